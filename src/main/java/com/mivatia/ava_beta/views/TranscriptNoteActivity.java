/*
 * Shows one saved transcript, found by the creation timestamp passed in the launching intent, with
 * a date, time and length header and a RecyclerView of its blocs. Pinch gestures on the list step
 * the text size through GroupFontSize and push the new sizes to the application before rebinding
 * rows. The leave, share and delete controls either finish the screen, export the blocs to a text
 * file and offer it through a chooser, or confirm deletion and return the timestamp as the result.
 * Two local broadcast receivers run alongside: a save-change signal writes the bloc list back, and
 * connect or merge actions close the screen.
 */
package com.mivatia.ava_beta.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.adapters.TranscriptBlocAdapter;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessTranscriptsHandler;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.GroupFontSize;
import com.mivatia.ava_beta.models.SimpleBlocItem;
import com.mivatia.ava_beta.models.TranscriptItem;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.core.content.ContextCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class TranscriptNoteActivity extends BasicActivity {
	/**
	 * Number of counted scale steps in one direction needed before the font moves one size.
	 */
	private static final int ZOOM_THRESHOLD = 5;
	/**
	 * Minimum change in the accumulated scale value between two events for that event to count as
	 * a step.
	 */
	private static final double SCALE_INTERVAL = 0.01;
	/**
	 * Static, so these sizes are shared by every instance of this activity;
	 * setScaleGestureDetector reloads them from InternalDBHandler, fontSize is an index into
	 * GroupFontSize.values(), and nameSize is kept 10 below blocSize.
	 */
	private static int blocSize;
	private static int fontSize;
	private static int nameSize;
	private AppCompatActivity mActivity;
	private Context mContext;
	private AvaApplication avaApplication;
	/**
	 * Replaced in onCreate by the item's own bloc list, so the adapter, the save listener and the
	 * export all work on the same list object.
	 */
	private ArrayList<SimpleBlocItem> blocItems = new ArrayList<>();
	private TypefaceTextView transcriptHeader;
	private RecyclerView transcriptBody;
	private TypefaceTextView transcriptNoteTitle;
	private TypefaceTextView transcriptNoteCreatedAtDate;
	private TypefaceTextView transcriptNoteCreatedAtTime;
	private TypefaceTextView transcriptNoteConvoLength;
	private AppCompatImageView transcript_note_divider_dot;
	private AppCompatImageView transcript_note_clock_icon;
	private LinearLayoutCompat transcriptLeaveLayout;
	private ImageView transcriptLeaveButton;
	private LinearLayoutCompat transcriptShareLayout;
	private ImageView transcriptShareButton;
	private LinearLayoutCompat transcriptDeleteLayout;
	private ImageView transcriptDeleteButton;
	private long transcriptCreatedAt;
	private TranscriptBlocAdapter transcriptBlocAdapter;
	private TranscriptItem transcriptItem;
	// leaves the note when a connect or merge request arrives
	private final BroadcastReceiver proceedConnectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doBackPressed();
		}
	};
	/**
	 * Registered in onCreate and removed in onDestroy, so unlike the connect receiver it stays
	 * active while the screen is stopped; it stores the whole bloc list under the "convoBlocs" key
	 * for this transcript's timestamp.
	 */
	protected BroadcastReceiver saveTranscriptListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			AccessTranscriptsHandler.update(mContext, transcriptCreatedAt, "convoBlocs", blocItems);
		}
	};
	private final View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doBackPressed();
		}
	};
	private final View.OnClickListener onShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			shareSavedTranscript();
		}
	};
	private final View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The Runnable given to the confirmation dialog hands the timestamp back with
			// RESULT_OK, so the launching screen can identify which transcript the user chose to
			// delete.
			AlertDialogHandler.confirmDeleteTranscript(mActivity, mContext, new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.putExtra("transcriptCreatedAt", transcriptCreatedAt);
					setResult(RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
				}
			});
		}
	};
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * currentScaleFactor accumulates (1 - scale factor) over one gesture, so it grows positive as
	 * fingers move together; the two counters tally counted steps in each direction.
	 */
	private float currentScaleFactor;
	private float previousScaleFactor = 0;
	private float zoomInThreshold = 0;
	private float zoomOutThreshold = 0;
	private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
			// Example: three events each reporting 0.98 add 0.02 apiece, giving 0.06.
			currentScaleFactor += (1 - scaleGestureDetector.getScaleFactor());

			// previousScaleFactor is updated on every event, so only events that move the total by
			// more than 0.01 on their own are counted; six counted positive steps push
			// zoomInThreshold past 5 and shrink the text by one size.
			if (Math.abs(currentScaleFactor - previousScaleFactor) > SCALE_INTERVAL) {
				if (currentScaleFactor > 0) {
					zoomInThreshold++;
				} else {
					zoomOutThreshold++;
				}

				if (zoomInThreshold > ZOOM_THRESHOLD) {
					// Stops at xSmall; updateFontSize still runs and the counter still resets when
					// the size is already at the bottom.
					if (blocSize > GroupFontSize.xSmall.getSize()) {
						fontSize--;
						nameSize = GroupFontSize.values()[fontSize].getSize() - 10;
						blocSize = GroupFontSize.values()[fontSize].getSize();
					}
					updateFontSize();
					zoomInThreshold = 0;
				} else if (zoomOutThreshold > ZOOM_THRESHOLD) {
					// Stops at ax5 and keeps the index at most 11 after the increment.
					if (blocSize < GroupFontSize.ax5.getSize() && fontSize < 11) {
						fontSize++;
						nameSize = GroupFontSize.values()[fontSize].getSize() - 10;
						blocSize = GroupFontSize.values()[fontSize].getSize();
					}
					updateFontSize();
					zoomOutThreshold = 0;
				}
			}
			previousScaleFactor = currentScaleFactor;
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
			// Counters and the accumulator restart with each gesture, so steps never carry over
			// between separate pinches.
			zoomOutThreshold = 0;
			zoomInThreshold = 0;
			currentScaleFactor = 0;
		}
	};
	private String transcriptText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transcript_note);

		mContext = this;
		mActivity = this;
		avaApplication = (AvaApplication) getApplicationContext();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		// Falls back to 0 when the extra is missing; if the lookup then finds nothing, a new empty
		// item takes its place so the code below can read it without null checks.
		transcriptCreatedAt = getIntent().getLongExtra("transcriptCreatedAt", 0);
		transcriptItem = AccessTranscriptsHandler.getTranscriptItemById(avaApplication.getTranscripts(), transcriptCreatedAt);
		if (transcriptItem == null) {
			transcriptItem = new TranscriptItem(new ArrayList<>(), 0, 0, System.currentTimeMillis(), "", "");
		}

		transcriptNoteTitle = findViewById(R.id.transcript_note_title);
		// The title comes from the intent extra rather than from the stored item.
		transcriptNoteTitle.setText(getIntent().getStringExtra("transcriptTitle"));

		transcriptNoteCreatedAtDate = findViewById(R.id.transcript_note_created_at_date);
		transcriptNoteCreatedAtTime = findViewById(R.id.transcript_note_created_at_time);
		transcriptNoteConvoLength = findViewById(R.id.transcript_note_convo_length);
		transcript_note_divider_dot = findViewById(R.id.transcript_note_divider_dot);
		transcript_note_divider_dot.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_transcript_note_date_time_divider_dot));
		transcript_note_clock_icon = findViewById(R.id.transcript_note_clock_icon);
		transcript_note_clock_icon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_transcript_note_clock_icon));

		Calendar createdAtCal = Calendar.getInstance();
		createdAtCal.setTimeInMillis(transcriptItem.getCreatedAt());
		Calendar todayCal = Calendar.getInstance();
		Calendar yesterdayCal = Calendar.getInstance();
		// Subtracting a day through Calendar rolls the year as well, so a transcript from December
		// 31 still reads as yesterday on January 1.
		yesterdayCal.add(Calendar.DATE, -1);
		if (todayCal.get(Calendar.YEAR) == createdAtCal.get(Calendar.YEAR)
				&& todayCal.get(Calendar.DAY_OF_YEAR) == createdAtCal.get(Calendar.DAY_OF_YEAR)) {
			transcriptNoteCreatedAtDate.setText(mContext.getString(R.string.transcript_history_date_today));
		} else if (yesterdayCal.get(Calendar.YEAR) == createdAtCal.get(Calendar.YEAR)
				&& yesterdayCal.get(Calendar.DAY_OF_YEAR) == createdAtCal.get(Calendar.DAY_OF_YEAR)) {
			transcriptNoteCreatedAtDate.setText(mContext.getString(R.string.transcript_history_date_yesterday));
		} else {
			// Older transcripts show a fixed US-style date, e.g. 03/07/2024.
			DateFormat dateFmt = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			transcriptNoteCreatedAtDate.setText(dateFmt.format(new Date(transcriptItem.getCreatedAt())));
		}
		DateFormat timeFmt = new SimpleDateFormat("hh:mm a", Locale.US);
		transcriptNoteCreatedAtTime.setText(timeFmt.format(new Date(transcriptItem.getCreatedAt())));

		// The length is in seconds: 3725 gives 1h 2m (seconds dropped once hours appear), while
		// 125 gives 2m 5s.
		int convoLengthHour = transcriptItem.getConvoLength() / 3600;
		int convoLengthMin = (transcriptItem.getConvoLength() / 60) % 60;
		int convoLengthSec = transcriptItem.getConvoLength() % 60;
		String transcriptNoteConvoLengthText;
		if (convoLengthHour > 0) {
			transcriptNoteConvoLengthText = convoLengthHour + "h " + convoLengthMin + "m";
		} else {
			transcriptNoteConvoLengthText = convoLengthMin + "m " + convoLengthSec + "s";
		}
		transcriptNoteConvoLength.setText(transcriptNoteConvoLengthText);

		transcriptLeaveLayout = findViewById(R.id.transcriptLeaveLayout);
		transcriptLeaveLayout.setOnClickListener(onBackClickListener);
		transcriptLeaveButton = findViewById(R.id.transcriptLeaveButton);
		transcriptLeaveButton.setOnClickListener(onBackClickListener);
		transcriptHeader = findViewById(R.id.transcriptHeader);
		transcriptHeader.setOnClickListener(onBackClickListener);
		transcriptShareLayout = findViewById(R.id.transcriptShareLayout);
		transcriptShareLayout.setOnClickListener(onShareClickListener);
		transcriptShareButton = findViewById(R.id.transcriptShareButton);
		transcriptShareButton.setOnClickListener(onShareClickListener);
		transcriptDeleteLayout = findViewById(R.id.transcriptDeleteLayout);
		transcriptDeleteLayout.setOnClickListener(onDeleteClickListener);
		transcriptDeleteButton = findViewById(R.id.transcriptDeleteButton);
		transcriptDeleteButton.setOnClickListener(onDeleteClickListener);

		transcriptBody = findViewById(R.id.transcriptBody);
		transcriptBody.setLayoutManager(new LinearLayoutManager(mContext));
		transcriptBody.setHasFixedSize(true);
		setScaleGestureDetector();
		// Every touch is fed to the scale detector, and returning false leaves scrolling and child
		// clicks to the RecyclerView.
		transcriptBody.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
			@Override
			public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
				mScaleGestureDetector.onTouchEvent(motionEvent);
				return false;
			}

			@Override
			public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean b) {
			}
		});
		if (transcriptItem != null) {
			blocItems = transcriptItem.getConvoBlocs();
		}
		// The adapter receives the same list reference, so changes the save listener writes are
		// the rows being shown.
		transcriptBlocAdapter = new TranscriptBlocAdapter(mContext, blocItems);
		transcriptBody.setAdapter(transcriptBlocAdapter);

		LocalBroadcastManager.getInstance(mContext).registerReceiver(saveTranscriptListener, new IntentFilter("AVA SAVE TRANSCRIPT CHANGE"));
		// Marks the transcript as opened now each time this screen is created.
		AccessTranscriptsHandler.update(mContext, transcriptCreatedAt, "fetchedAt", System.currentTimeMillis());
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; skipping it would leave the receiver holding
		// this destroyed activity.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(saveTranscriptListener);
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter actionListener = new IntentFilter();
		actionListener.addAction("connectRequest");
		actionListener.addAction("connectResponse");
		actionListener.addAction("mergeRequest");
		// Registered only between onStart and onStop, so connect or merge broadcasts close the
		// note only while it is visible.
		LocalBroadcastManager.getInstance(this).registerReceiver(proceedConnectReceiver, actionListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(proceedConnectReceiver);
	}

	@Override
	public void onBackPressed() {
		doBackPressed();
	}

	/**
	 * Shared by the back key, the header and leave controls and the connect receiver, so they all
	 * leave with the same slide animation.
	 */
	private void doBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right2, R.anim.slide_left2);
	}

	private void setScaleGestureDetector() {
		// The sizes are read from stored settings and passed to the application before the adapter
		// is created; the detector built here is what the list's touch listener feeds.
		fontSize = InternalDBHandler.getInt(mContext, "groupFontSize");
		nameSize = InternalDBHandler.getInt(mContext, "groupNameSize");
		blocSize = InternalDBHandler.getInt(mContext, "groupTranscriptSize");
		avaApplication.updateTranscriptNameSize(nameSize);
		avaApplication.updateTranscriptBlocSize(blocSize);
		mScaleGestureDetector = new ScaleGestureDetector(mContext, mScaleGestureListener);
	}

	private void updateFontSize() {
		avaApplication.updateTranscriptNameSize(nameSize);
		avaApplication.updateTranscriptBlocSize(blocSize);
		// Rebinds every row so the new name and bloc sizes from the application are applied.
		transcriptBlocAdapter.notifyDataSetChanged();
	}

	public void shareSavedTranscript() {
		// exportTranscript also rebuilds transcriptText as a side effect; the share sheet opens
		// only when the file was written and a URI came back.
		Uri uri = exportTranscript(avaApplication.getCurrentHostUsername(), avaApplication.getCurrentHostAvaName());
		if (uri != null && transcriptText != null) {
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, transcriptText);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivityForResult(Intent.createChooser(shareIntent, ""), 105);
		}
	}

	private Uri exportTranscript(String currentHostUsername, String currentHostAvaName) {
		// The name joins the prefix, the host's Ava name and the current save timestamp, and the
		// file goes under the app's private Transcripts folder.
		String fileName = getString(R.string.save_transcript_filename_prefix) + currentHostAvaName +" "+ AppRelated.getDateTimeForSaveTranscript() + ".txt";
		// A set keeps each speaker once; HashSet order is not fixed, so the speaker list in the
		// header may appear in any order.
		Set<String> speakers = Collections.synchronizedSet(new HashSet<>());
		for (SimpleBlocItem blocItem : blocItems) {
			speakers.add(blocItem.getSpeakerUsername());
		}
		// Cleared first so sharing twice does not append a second copy of the text.
		transcriptText = "";
		File dir = new File(mContext.getFilesDir(), "Transcripts");
		FileOutputStream f = null;
		try {
			dir.mkdirs();
			File file = new File(dir, fileName);
			f = new FileOutputStream(file);
			// The header template is filled placeholder by placeholder in order: date, then host
			// as "username (&avaName)", then the speaker list; quoteReplacement keeps a $ or \ in
			// a name from being read as a regex group reference.
			String contextNotes = getString(R.string.save_transcript_context_prefix).replaceFirst("%@", AppRelated.getDateForSaveTranscriptHeader());
			contextNotes = contextNotes.replaceFirst("%@",Matcher.quoteReplacement(currentHostUsername+" (&"+currentHostAvaName+")"));
			contextNotes = contextNotes.replaceFirst("%@", Matcher.quoteReplacement(TextUtils.join(", ", speakers))) + "\n\n";
			transcriptText += contextNotes;
			f.write(contextNotes.getBytes());

			String highlightNotes = "";
			// Highlighted blocs are gathered into their own section ahead of the full transcript,
			// with backtick and tilde characters stripped from the text.
			for (SimpleBlocItem blocItem : blocItems) {
				if (blocItem.isBlocHighlighted()) {
					String line = "[" + blocItem.getSpeakerUsername() + "] " + blocItem.getTranscript().replaceAll("`", "").replaceAll("~", "") + "\n";
					highlightNotes += line;
				}
			}
			// The highlight section and its header are written only when at least one bloc is
			// highlighted.
			if (!highlightNotes.equals("")) {
				highlightNotes = getString(R.string.save_transcript_highlight_header) + "\n" + highlightNotes + "\n\n";
				transcriptText += highlightNotes;
				f.write(highlightNotes.getBytes());
			}

			transcriptText +=getString(R.string.save_transcript_transcript_header) + "\n";
			f.write((getString(R.string.save_transcript_transcript_header) + "\n").getBytes());
			// Every bloc appears here in list order, highlighted or not, using the same line
			// format as the highlight section.
			for (SimpleBlocItem blocItem : blocItems) {
				String line = "[" + blocItem.getSpeakerUsername() + "] " + blocItem.getTranscript().replaceAll("`", "").replaceAll("~", "") + "\n";
				transcriptText += line;
				f.write(line.getBytes());
			}
			// The closing note is appended only when the item records at least one participant.
			if (transcriptItem.getParticipantsNum() > 0) {
				String postNotes = "\n" + getString(R.string.save_transcript_context_postfix);
				transcriptText +=postNotes;
				f.write(postNotes.getBytes());
			}
			// The finally block closes again for the exception path; closing a FileOutputStream a
			// second time has no effect.
			f.close();
			// The content URI lets the app picked in the chooser read the private file, using this
			// provider authority.
			return FileProvider.getUriForFile(mContext, "com.mivatia.ava_beta.provider", file);
		} catch (Exception e) {
			// Any failure is reported to Crashlytics and yields null, which makes
			// shareSavedTranscript skip the share sheet.
			FirebaseCrashlytics.getInstance().recordException(e);
			return null;
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	// Relays for TranscriptNoteClickListener: the back, share and delete click listeners.
	static void onFirstViewClick(TranscriptNoteActivity activity, View view) {
		// Calling the listener field directly gives the relay the same behaviour as tapping the
		// leave controls.
		activity.onBackClickListener.onClick(view);
	}

	static void onSecondViewClick(TranscriptNoteActivity activity, View view) {
		activity.onShareClickListener.onClick(view);
	}

	static void onThirdViewClick(TranscriptNoteActivity activity, View view) {
		activity.onDeleteClickListener.onClick(view);
	}
}

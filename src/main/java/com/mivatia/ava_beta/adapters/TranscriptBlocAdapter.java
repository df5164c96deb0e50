/*
 * Shows transcript blocs as editable text rows. Each row has a speaker header that appears only
 * where the speaker differs from the bloc above. Binding fills the header with a photo or letter
 * avatar and a colored name, then renders the transcript through performBlocTranscript. That
 * method strips the '~' and '`' markers and colors, bolds or strikes each word by the index maps
 * that updateDiscardEditMap builds. Finishing an edit with Done writes the new text into the bloc
 * item, marks it highlighted, sends a local broadcast and rebinds the row, so items of the list
 * passed to the constructor are changed in place.
 */
package com.mivatia.ava_beta.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.models.ColorPalette;
import com.mivatia.ava_beta.models.SimpleBlocItem;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.CircleRoundedTransform;
import com.mivatia.ava_beta.widgets.AvaInputEditText;
import com.mivatia.ava_beta.widgets.CustomTypefaceSpan;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.content.Intent;

public class TranscriptBlocAdapter extends RecyclerView.Adapter {
	// Context
	private final Context context;

	// Custom typefaces
	private final Typeface editBoldType;

	// Strings
	private final String editedStr;

	// AvaApplication class instance
	private final AvaApplication avaApplication;

	// Data arraylists
	private final ArrayList<SimpleBlocItem> blocItems;

	/**
	 * Casts the application context to AvaApplication, so the adapter only works inside that
	 * application. The semibold face and the edited label are loaded once here and reused on every
	 * render.
	 */
	public TranscriptBlocAdapter(Context context, ArrayList<SimpleBlocItem> blocItems) {
		this.context = context;
		avaApplication = (AvaApplication) context.getApplicationContext();
		this.blocItems = blocItems;

		editBoldType = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Semibold.otf");
		editedStr = context.getString(R.string.transcript_history_edited);
	}

	/**
	 * Sets the marker-free transcript, then gives every word a foreground color from the speaker's
	 * palette entry, adding bold and/or strikethrough for marked words. When blocSave is true and
	 * the bloc is highlighted, the edited label is appended. An exception is recorded and leaves
	 * whatever text was last set.
	 */
	private void performBlocTranscript(SimpleBlocItem blocItem, AvaInputEditText blocTranscript, boolean blocSave) {
		try {
			String transcript = blocItem.getTranscript().replaceAll("[\\~\\`]", "").trim();
			boolean isBlocHighlighted = blocItem.isBlocHighlighted();
			int userIdColor = avaApplication.getColorByUserId(blocItem.getSpeakerUserId());
			// Each map goes from token index to the marker-free word, filled from the marked
			// transcript.
			HashMap<Integer, String> discardMap = new HashMap<Integer, String>();
			HashMap<Integer, String> editMap = new HashMap<Integer, String>();
			HashMap<Integer, String> discardEditMap = new HashMap<Integer, String>();

			updateDiscardEditMap(blocItem, discardMap, editMap, discardEditMap);
			blocTranscript.setText(transcript, TextView.BufferType.SPANNABLE);
			Editable transcriptText = blocTranscript.getText();

			// Spans are built on a copy and applied with one final setText.
			SpannableStringBuilder ssb = new SpannableStringBuilder(transcriptText);

			// Tokens are counted over the stripped text, and a map entry applies only when both
			// index and word match. For example, "a `b` c" gives editMap {1: "b"}, and token 1
			// here is "b".
			String[] words = transcript.split("\\s+");
			int word_count = 0;
			int start_ofs = -1, end_ofs = 0;

			for (String word: words) {
				// Searching from the end of the previous match gives repeated words successive
				// offsets; end_ofs starting at 0 makes the first search begin at 0.
				start_ofs = transcript.indexOf(word, end_ofs);
				end_ofs = start_ofs + word.length();

				try {
					// Checked first, so a word both discarded and edited gets bold, discard color
					// and strikethrough together rather than only one of those styles.
					if (discardEditMap.containsKey(word_count) && discardEditMap.get(word_count).equals(word )) {
						CustomTypefaceSpan editBoldSpan = new CustomTypefaceSpan("", editBoldType);
						ssb.setSpan(editBoldSpan, start_ofs, end_ofs, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

						int textColor = context.getResources().getColor(ColorPalette.discard_colors[userIdColor]);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
						ssb.setSpan(colorSpan, start_ofs, end_ofs, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

						StrikethroughSpan discardSpan = new StrikethroughSpan();
						ssb.setSpan(discardSpan, start_ofs, end_ofs, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
					} else if (editMap.containsKey(word_count) && editMap.get(word_count).equals(word)) {
						CustomTypefaceSpan editBoldSpan = new CustomTypefaceSpan("", editBoldType);
						ssb.setSpan(editBoldSpan, start_ofs, end_ofs, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

						int textColor;
						if (isBlocHighlighted) {
							// Edited words in a highlighted bloc are drawn black (white by night)
							// instead of in the speaker color.
							textColor = context.getResources().getColor(R.color.bloc_highlighted_edit_text);
						} else {
							textColor = context.getResources().getColor(ColorPalette.text_colors[userIdColor]);
						}
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
						ssb.setSpan(colorSpan, start_ofs, end_ofs, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
					} else if (discardMap.containsKey(word_count) && discardMap.get(word_count).equals(word) ) {
						int textColor = context.getResources().getColor(ColorPalette.discard_colors[userIdColor]);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
						ssb.setSpan(colorSpan, start_ofs, end_ofs, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

						StrikethroughSpan discardSpan = new StrikethroughSpan();
						ssb.setSpan(discardSpan, start_ofs, end_ofs, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
					} else {
						int textColor = context.getResources().getColor(ColorPalette.text_colors[userIdColor]);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
						ssb.setSpan(colorSpan, start_ofs, end_ofs, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
					}
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}

				word_count++;
			}

			// The focus path passes false, so the label never becomes part of the text being
			// edited.
			if (blocSave) {
				if (blocItem.isBlocHighlighted()) {
					// After the loop, end_ofs is the end of the last word, which equals the length
					// of the trimmed text. The range end_ofs to end_ofs+length+1 therefore covers
					// the added space plus the label.
					ssb.append(" ").append(editedStr);

					// The label is 5 dip smaller than the transcript, for example 18 becomes 13
					// dip. It is converted to pixels because AbsoluteSizeSpan(int) takes pixels.
					int blocTranscriptSize = AppRelated.convertDipToPixels(context,
							avaApplication.getTranscriptBlocSize() - 5);
					AbsoluteSizeSpan editedSpan = new AbsoluteSizeSpan(blocTranscriptSize);
					ssb.setSpan(editedSpan, end_ofs, end_ofs + editedStr.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					int textColor = context.getResources().getColor(R.color.alto_font);
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
					ssb.setSpan(colorSpan, end_ofs, end_ofs + editedStr.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			blocTranscript.setText(ssb);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	// Words wrapped in "~`...`~" are discarded edits, "~...~" discarded and "`...`" edited
	private void updateDiscardEditMap(SimpleBlocItem blocItem, HashMap<Integer, String> discardMap, HashMap<Integer, String> editMap, HashMap<Integer, String> discardEditMap) {
		// Clears and refills the three maps from the marked transcript, keyed by token index with
		// markers stripped from the stored word. Unmarked words get no entry, and a failure is
		// recorded with the maps left partly filled.
		try {
			String transcript = blocItem.getTranscript().trim();

			discardMap.clear();
			editMap.clear();
			discardEditMap.clear();

			String[] words = transcript.split("\\s+");
			int word_count = 0;
			int start_pos = -1;
			int word_len;

			for (String word: words) {
				start_pos = transcript.indexOf(word, start_pos + 1);
				word_len = word.length();

				String cleanWord = word.replaceAll("[\\~\\`]", "");

				// Checked before the single '~' case because "~`x`~" also starts and ends with '~'
				// and would otherwise be stored in discardMap.
				if (word.startsWith("~`") && word.endsWith("`~")) {
					discardEditMap.put(word_count, cleanWord);
				} else if (word.startsWith("~") && word.endsWith("~")) {
					discardMap.put(word_count, cleanWord);
				} else if (word.startsWith("`") && word.endsWith("`")) {
					editMap.put(word_count, cleanWord);
				}

				word_count++;
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	@Override
	public int getItemCount() {
		return blocItems.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SimpleBlocItem blocItem;
		SimpleBlocItem blocItemPrev;
		boolean isUserBlocDifferent = false;

		// The first row always shows the header. For later rows, a null username on either bloc
		// leaves isUserBlocDifferent false, which hides the header.
		if (position > 0) {
			blocItem = (SimpleBlocItem) blocItems.get(position);
			blocItemPrev = (SimpleBlocItem) blocItems.get(position - 1);

			if (blocItem != null && blocItem.getSpeakerUsername() != null && blocItemPrev != null && blocItemPrev.getSpeakerUsername() != null) {
				isUserBlocDifferent = !blocItem.getSpeakerUsername()
						.equals(blocItemPrev.getSpeakerUsername());
			}
		} else {
			isUserBlocDifferent = true;
		}

		BlocViewHolder blocViewHolder = (BlocViewHolder) holder;

		// Visibility is set in both directions because recycled holders keep the state from the
		// position they showed before.
		if (isUserBlocDifferent) {
			if (blocViewHolder.blocNormalUserHeader.getVisibility() == View.GONE)
				blocViewHolder.blocNormalUserHeader.setVisibility(View.VISIBLE);
		} else {
			if (blocViewHolder.blocNormalUserHeader.getVisibility() == View.VISIBLE)
				blocViewHolder.blocNormalUserHeader.setVisibility(View.GONE);
		}

		blocViewHolder.blocNormalLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
		((BlocViewHolder) holder).bindView(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every row uses the same editable layout, and viewType is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.row_bloc_normal_editable, parent, false);
		return new BlocViewHolder(view);
	}

	public class BlocViewHolder extends RecyclerView.ViewHolder {
		LinearLayoutCompat blocNormalUserHeader;
		ImageView blocNormalUserPhoto;
		TypefaceTextView blocNormalUserName;
		AvaInputEditText blocNormalTranscript;
		RelativeLayout blocNormalLayout;

		public BlocViewHolder(View itemView) {
			super(itemView);

			blocNormalLayout = itemView.findViewById(R.id.bloc_normal_layout);
			blocNormalUserHeader = itemView.findViewById(R.id.bloc_normal_user_header);
			blocNormalUserPhoto = itemView.findViewById(R.id.bloc_normal_user_photo);
			blocNormalUserName = itemView.findViewById(R.id.bloc_normal_user_name);
			blocNormalTranscript = itemView.findViewById(R.id.bloc_normal_transcript);
		}

		/**
		 * The listeners set below capture this position and blocItem and are replaced on each
		 * bind, so they always act on the bloc bound last.
		 */
		public void bindView(int position) {
			SimpleBlocItem blocItem = blocItems.get(position);
			boolean hasUserNobilis = false;

			// Own blocs are found by comparing the speaker id with the "avaCode" value stored
			// through InternalDBHandler.
			boolean isUserBlocSelf = blocItem.getSpeakerUserId().equals(InternalDBHandler.getString(context, "avaCode"));
			int userIdColor = avaApplication.getColorByUserId(blocItem.getSpeakerUserId());

			if (isUserBlocSelf) {
				// With hasUsedLetterName set, own blocs show the anonymous avatar. Otherwise the
				// photo is read from "<speakerId>.png" in the app's private files directory.
				hasUserNobilis = InternalDBHandler.getBoolean(context, "hasUsedLetterName");
				if (hasUserNobilis) {
					blocNormalUserPhoto.setImageResource(R.drawable.anonymous_avatar);
				} else {
					File photoFile = context.getFileStreamPath(blocItem.getSpeakerUserId() + ".png");
					Uri photoUri = Uri.parse(Uri.fromFile(photoFile).toString());

					RequestCreator requestCreator = Picasso.get().load(photoUri);
					requestCreator.centerCrop();
					requestCreator.fit();
					requestCreator.tag(context);
					requestCreator.into(blocNormalUserPhoto, null);
				}
			} else {
				// The letter drawable is set first, and noPlaceholder keeps it visible while
				// Picasso loads the contact photo. The photo skips the memory cache and goes
				// through CircleRoundedTransform with the speaker's checked background color.
				String letterToPhoto = blocItem.getSpeakerUsername();
				blocNormalUserPhoto.setImageDrawable(AppRelated.getLetterDrawable(letterToPhoto));

				ArrayList<AvaContactsItem> avaContactsItems = avaApplication.getAvaContacts();
				AvaContactsItem avaContactsItem = AccessContactsHandler.getAvaContactsItemByUserId(avaContactsItems, blocItem.getSpeakerUserId());

				Uri blocUserPhotoUri = null;
				if (avaContactsItem != null && avaContactsItem.getPhotoUri() != null && !avaContactsItem.getPhotoUri().isEmpty()) {
					blocUserPhotoUri = Uri.parse(avaContactsItem.getPhotoUri());
				}

				RequestCreator requestCreator = Picasso.get().load(blocUserPhotoUri);
				requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
				requestCreator.noPlaceholder();
				requestCreator.fit();
				requestCreator.tag(context);
				requestCreator.transform(new CircleRoundedTransform(context.getResources()
						.getColor(ColorPalette.checked_background_colors[userIdColor])));
				requestCreator.into(blocNormalUserPhoto, null);
			}

			// Own blocs are labelled with the conversation_bloc_you string instead of the
			// username.
			String speakerUsername = context.getString(R.string.conversation_bloc_you);
			if (!isUserBlocSelf) {
				speakerUsername = blocItem.getSpeakerUsername();
			}
			blocNormalUserName.setText(speakerUsername);
			blocNormalUserName.setTextColor(ContextCompat.getColor(context, ColorPalette.username_colors[userIdColor]));
			blocNormalUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) avaApplication.getTranscriptNameSize());

			blocNormalTranscript.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.otf"));
			blocNormalTranscript.setSingleLine(false);
			// Multi-line text with a Done action and no fullscreen editor. setRawInputType sets
			// the input class without switching the view to single-line.
			blocNormalTranscript.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
			blocNormalTranscript.setRawInputType(InputType.TYPE_CLASS_TEXT);

			blocNormalTranscript.setOnEditorActionListener((v, actionId, event) -> {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Compares against the stored transcript with its '~' and '`' markers stripped,
					// as shown in the editor; any text saved from the editor replaces it in full.
					if (!blocItem.getTranscript().replaceAll("[\\~\\`]", "").trim().equals(blocNormalTranscript.getText().toString())) {
						// Saves the editor text as typed, so the old markers are gone. The bloc
						// then renders as plain words with the edited label, and the broadcast
						// carries no extras.
						blocItem.setTranscript(blocNormalTranscript.getText().toString());
						blocItem.updateBlocHighlightedStatus(true);
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("AVA SAVE TRANSCRIPT CHANGE"));
					}

					// Clearing focus and rebinding re-renders the row with spans. Returning false
					// also lets the default action handling run.
					blocNormalTranscript.clearFocus();
					notifyItemChanged(position);
				}
				return false;
			});

			// On focus the text is re-rendered without the edited label, so only the transcript
			// itself is edited.
			blocNormalTranscript.setFocusChangeListener((hasFocus, direction, previouslyFocusedRect) -> {
				if (hasFocus) {
					performBlocTranscript(blocItem, blocNormalTranscript, false);
				}
			});

			// Back while editing drops focus and rebinds, and the rebind restores the text from
			// blocItem, so unsaved typing is dropped. Enter is caught but does nothing.
			blocNormalTranscript.setKeyImeChangeListener((keyCode, event) -> {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					blocNormalTranscript.clearFocus();
					notifyItemChanged(position);
				} else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

				}
			});

			// The marked text is set first, then performBlocTranscript replaces it with the
			// stripped, styled version. The username color set below only shows where no word span
			// covers the text.
			blocNormalTranscript.setText(blocItem.getTranscript());
			blocNormalTranscript.setTextColor(ContextCompat.getColor(context, ColorPalette.username_colors[userIdColor]));
			blocNormalTranscript.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) avaApplication.getTranscriptBlocSize());
			performBlocTranscript(blocItem, blocNormalTranscript, true);
		}
	}
}

/*
 * Shows one saved transcript as a list of speech blocks, lets the user resize its text with a
 * pinch, and shares it as a text file. onCreate looks the transcript up among the application's
 * transcripts by the transcriptId extra, hands its blocs to TranscriptBlocAdapter and marks it
 * fetched. A pinch on the list feeds a ScaleGestureDetector, whose listener steps a shared font
 * index up or down, pushes the matching sizes to the application and refreshes the adapter.
 * Sharing writes a header, the highlighted blocks, all blocks and an optional footer both to a
 * file in the app's files directory and to transcriptText, then opens a send chooser with both.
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
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.adapters.TranscriptBlocAdapter;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessTranscriptsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.MixPanelHandler;
import com.mivatia.ava_beta.models.GroupFontSize;
import com.mivatia.ava_beta.models.SimpleBlocItem;
import com.mivatia.ava_beta.models.TranscriptItem;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class TranscriptActivity extends AppCompatActivity {

    public TypefaceTextView transcriptHeader;
    public RelativeLayout transcriptLeaveLayout, transcriptShareLayout;
    public ImageView transcriptLeaveButton, transcriptShareButton;
    public RecyclerView transcriptBody;
    public TranscriptBlocAdapter transcriptBlocAdapter;

    /**
     * Starts empty and is replaced by the transcript's blocs when the transcript is found; the
     * adapter, the save listener and the export all use this list.
     */
    public ArrayList<SimpleBlocItem> blocItems = new ArrayList<>();
    public Context mContext;
    public AvaApplication avaApplication;

    /**
     * Creation time of the transcript, read from the transcriptId extra and used as the key for
     * lookups and updates; it is 0 if the extra is absent.
     */
    public long transcriptCreatedAt;
    public TranscriptItem transcriptItem;

    // Scale Gesture Detector
    public ScaleGestureDetector mScaleGestureDetector;
    //Font Sizes
    public static int fontSize, nameSize, blocSize;

    @Override
    public void onStart() {
        super.onStart();

        // Registered in onStart and removed in onStop, so these three actions close the screen
        // only while it is visible.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("connectRequest");
        intentFilter.addAction("connectResponse");
        intentFilter.addAction("mergeRequest");
        LocalBroadcastManager.getInstance(this).registerReceiver(proceedConnectReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(proceedConnectReceiver);
    }

    /**
     * Any of connectRequest, connectResponse or mergeRequest closes the transcript with the exit
     * animation.
     */
    public final BroadcastReceiver proceedConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doBackPressed();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_transcript);
        mContext = TranscriptActivity.this;
        avaApplication = ((AvaApplication) getApplicationContext());
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        transcriptCreatedAt = getIntent().getLongExtra("transcriptId", 0);

        // Initialize views
        transcriptHeader = findViewById(R.id.groupTranscriptHeader);
        transcriptHeader.setText(getIntent().getStringExtra("transcriptHeader"));

        transcriptLeaveLayout = findViewById(R.id.groupTranscriptLeaveButtonLayout);
        transcriptLeaveLayout.setOnClickListener(onBackClickListener);
        transcriptLeaveButton = findViewById(R.id.groupTranscriptLeaveButton);
        transcriptLeaveButton.setOnClickListener(onBackClickListener);

        transcriptShareLayout = findViewById(R.id.groupTranscriptShareButtonLayout);
        transcriptShareLayout.setOnClickListener(onShareClickListener);
        transcriptShareButton = findViewById(R.id.groupTranscriptShareButton);
        transcriptShareButton.setOnClickListener(onShareClickListener);

        transcriptBody = findViewById(R.id.groupTranscriptChatRoom);
        transcriptBody.setLayoutManager(new LinearLayoutManager(mContext));
        transcriptBody.setHasFixedSize(true);

        // Must run after mContext and avaApplication are set, and before the touch listener below,
        // which calls mScaleGestureDetector on every touch.
        setScaleGestureDetector();

        // Add RunTime Font Scale Listener to Bloc Contents
        transcriptBody.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                // The detector only observes; returning false lets the RecyclerView keep scrolling
                // with the same touches.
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

        // A null result from an unknown id leaves blocItems empty, so the list shows nothing.
        transcriptItem = AccessTranscriptsHandler
                .getTranscriptItemById(avaApplication.getTranscripts(), transcriptCreatedAt);

        if(transcriptItem != null)
            blocItems = transcriptItem.getConvoBlocs(); // for first initialization

        transcriptBlocAdapter = new TranscriptBlocAdapter(mContext, blocItems);
        transcriptBody.setAdapter(transcriptBlocAdapter);

        // Unlike the connect receiver, this one lives from onCreate to onDestroy, so save requests
        // are heard even while the activity is stopped.
        LocalBroadcastManager.getInstance(mContext)
                .registerReceiver(saveTranscriptListener, new IntentFilter("AVA SAVE TRANSCRIPT CHANGE"));

        // Update `fetchedAt`
        AccessTranscriptsHandler.update(mContext, transcriptCreatedAt, "fetchedAt", System.currentTimeMillis());

    }

    @Override
    public void onDestroy() {

        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(saveTranscriptListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        doBackPressed();
    }

    /**
     * Shared by the back key, both leave controls and proceedConnectReceiver; the transition is
     * set after finish so the screen slides out to the right.
     */
    public final void doBackPressed(){

        finish();
        overridePendingTransition(R.anim.in_stay, R.anim.out_slide_right);
    }

    /**
     * Whenever the save action arrives, writes the current blocItems back under convoBlocs for
     * this transcript.
     */
    public BroadcastReceiver saveTranscriptListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Update transcript blocs (based on `createdAt`)
            AccessTranscriptsHandler.update(mContext, transcriptCreatedAt, "convoBlocs", blocItems);

        }
    };

    /**************************************************************************
    *************************Actions onClick***********************************
    ****************************************************************************/
    public View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            doBackPressed();
        }
    };
    /****************************************
     * *********Actions onScale**************
     ******************************************/
    // Current Scale Factor
    public float currentScaleFactor;
    /**
     * Value of currentScaleFactor after the last onScale, used to measure the change per event.
     */
    public float previousScaleFactor = 0.0f;
    // Limitation for zoom-in and zoom-out
    public float zoomInThreshold = 0.0f;
    /**
     * Together with zoomInThreshold, counts qualifying pinch steps in each direction within a
     * gesture; a count above 5 changes the size once and resets that counter.
     */
    public float zoomOutThreshold = 0.0f;
    // GestureListener
    public final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true makes the detector deliver onScale events for this gesture.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinching the fingers together gives a factor below 1 and adds to the sum, while
            // spreading subtracts; for example, a factor of 0.98 adds 0.02.
            currentScaleFactor += 1.0f - detector.getScaleFactor();

            // Because previousScaleFactor holds the last sum, this compares only this event's
            // change: 0.98 gives 0.02 and counts, while 0.995 gives 0.005 and is ignored.
            if (Math.abs(currentScaleFactor - previousScaleFactor) > 0.01) {
                // Is Zoom-In or Zoom-Out?
                if (currentScaleFactor > 0.0f) {
                    zoomInThreshold++;
                } else {
                    zoomOutThreshold++;
                }
                // Check Zoom-In or Zoom-Out Level
                if (zoomInThreshold > 5.0f) {
                    // Stops at xSmall; in both directions the name size is the bloc size minus 10
                    // for the chosen index into GroupFontSize.values().
                    if (blocSize > GroupFontSize.xSmall.getSize()) {
                        fontSize = fontSize - 1;
                        nameSize = GroupFontSize.values()[fontSize].getSize() - 10;
                        blocSize = GroupFontSize.values()[fontSize].getSize();
                    }
                    // Runs even at the limit, where the sizes are unchanged, and the counter
                    // resets so another six steps are needed.
                    updateFontSize();
                    zoomInThreshold = 0.0f;
                } else if (zoomOutThreshold > 5.0f) {
                    if (blocSize < GroupFontSize.ax5.getSize()) {
                        // Besides the ax5 size check, the index only steps up from below 11, so it
                        // never passes 11.
                        if (fontSize < 11) {
                            fontSize = fontSize + 1;
                            nameSize = GroupFontSize.values()[fontSize].getSize() - 10;
                            blocSize = GroupFontSize.values()[fontSize].getSize();
                        }
                    }
                    updateFontSize();
                    zoomOutThreshold = 0.0f;
                }
            }
            previousScaleFactor = currentScaleFactor;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Clears the counters and the sum so each pinch gesture starts counting from zero.
            zoomOutThreshold = 0.0f;
            zoomInThreshold = 0.0f;
            currentScaleFactor = 0.0f;
        }
    };

    /**
     * Loads the index and both sizes from storage into the static fields, which every instance
     * shares, and pushes the sizes to the application before creating the detector.
     */
    public final void setScaleGestureDetector() {
        fontSize = InternalDBHandler.getInt(mContext, "groupFontSize");
        nameSize = InternalDBHandler.getInt(mContext, "groupNameSize");
        blocSize = InternalDBHandler.getInt(mContext, "groupTranscriptSize");
        avaApplication.updateTranscriptNameSize(nameSize);
        avaApplication.updateTranscriptBlocSize(blocSize);

        mScaleGestureDetector = new ScaleGestureDetector(mContext, mScaleGestureListener);
    }

    /**
     * notifyDataSetChanged rebinds every row after the new sizes are stored on the application.
     */
    public final void updateFontSize() {
        avaApplication.updateTranscriptNameSize(nameSize);
        avaApplication.updateTranscriptBlocSize(blocSize);
        transcriptBlocAdapter.notifyDataSetChanged();
    }

    /**************************************************************************
     *************************Save Transcript***********************************
     ****************************************************************************/
    public String transcriptText = "";
    public View.OnClickListener onShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareSavedTranscript();
        }
    };

    /**
     * exportTranscript fills transcriptText and returns the file URI; a null URI means the export
     * failed, and nothing is shared or tracked.
     */
    public void shareSavedTranscript(){

        Uri uri = exportTranscript(avaApplication.getCurrentHostUsername(), avaApplication.getCurrentHostAvaName());
        if(uri == null || transcriptText == null)
            return;

        // MIXPANEL: Transcript has been saved
        MixPanelHandler.savedTranscript(TranscriptActivity.this, InternalDBHandler.getString(TranscriptActivity.this, "avaCode"));

        // The chooser gets the transcript both as text and as the attached file; 105 is the
        // request code.
        Intent activityIntent = new Intent(Intent.ACTION_SEND);
        activityIntent.setType("text/plain");
        activityIntent.putExtra(Intent.EXTRA_TEXT, transcriptText);
        activityIntent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivityForResult(Intent.createChooser(activityIntent, ""), 105);
    }

    public final Uri exportTranscript(String currentUsername, String currentHostAvaName){

        // The name is a resource prefix followed by the host's Ava name and the current date and
        // time.
        String transcriptFileName = getString(R.string.group_activity_export_transcript_filename) +
                currentHostAvaName + " " + AppRelated.getDateTimeForSaveTranscript()+ ".txt";

        // A set keeps each speaker once, but HashSet order is unspecified, so the names may appear
        // in the header in any order.
        Set<String> speakerNamesSet = Collections.synchronizedSet(new HashSet<>());
        for (SimpleBlocItem simpleBloc : blocItems) {
            speakerNamesSet.add(simpleBloc.getSpeakerUsername());
        }

        // Cleared on each export so a second share does not repeat the first text.
        transcriptText = "";

        // Files go to a Transcripts folder in internal storage; the FileProvider below must expose
        // this folder, or getUriForFile throws and the method returns null.
        File path = new File(mContext.getFilesDir(), "Transcripts");

        FileOutputStream fileOutputStream = null;
        try {
            path.mkdirs();
            File file = new File(path, transcriptFileName);

            // Opening the stream truncates any existing file with the same name.
            fileOutputStream = new FileOutputStream(file);

            // Header
            String transcriptFileHeader = getString(R.string.group_activity_export_transcript_header)
                    .replaceFirst("%%@", AppRelated.getDateForSaveTranscriptHeader())
                    .replaceFirst("%%@", currentUsername + " (&" + currentHostAvaName + ")")
                    .replaceFirst("%%@", TextUtils.join(", ", speakerNamesSet)) + "\n\n";


            // The header above fills the resource's three %%@ markers in order with the date, the
            // username with the host Ava name, and the speaker list.
            transcriptText += transcriptFileHeader;
            // Every section goes both to transcriptText and to the file, in the same order, so the
            // shared text matches the attachment.
            fileOutputStream.write((transcriptFileHeader).getBytes());

            //Highlight
            String transcriptFileHighlight = "";
            for(SimpleBlocItem simpleBlocItem : blocItems){

                if(simpleBlocItem.isBlocHighlighted()) {
                    // Backtick and tilde characters are stripped from the text; neither has a
                    // special meaning in the regex.
                    String highlightedBloc = "[" + simpleBlocItem.getSpeakerUsername() + "] " +
                            simpleBlocItem.getTranscript().replaceAll(Character.toString('`'), "").replaceAll(Character.toString('~'), "") + "\n";
                    transcriptFileHighlight += highlightedBloc;
                }
            }
            // The highlight title and section are written only when at least one block is
            // highlighted.
            if(!transcriptFileHighlight .equals("")) {
                transcriptFileHighlight = getString(R.string.group_activity_export_transcript_highlight) + "\n" + transcriptFileHighlight + "\n\n";
                transcriptText += transcriptFileHighlight;
                fileOutputStream.write((transcriptFileHighlight).getBytes());
            }

            // Blocs
            transcriptText += getString(R.string.group_activity_export_transcript_content) + "\n";
            fileOutputStream.write((getString(R.string.group_activity_export_transcript_content) + "\n").getBytes());
            // Every block, highlighted or not, is written again in list order under the content
            // title.
            for(SimpleBlocItem simpleBlocItem : blocItems){

                String transcriptBlocs =  "[" + simpleBlocItem.getSpeakerUsername() + "] " +
                        simpleBlocItem.getTranscript().replaceAll(Character.toString('`'), "").replaceAll(Character.toString('~'), "")+"\n";

                transcriptText += transcriptBlocs;
                fileOutputStream.write((transcriptBlocs).getBytes());
            }

            // The by footer is added only when the transcript was found and has at least one
            // participant.
            if(transcriptItem != null && transcriptItem.getParticipantsNum() > 0) {
                // by
                String transcriptBy = "\n" + getString(R.string.group_activity_export_transcript_by);
                transcriptText += transcriptBy;
                fileOutputStream.write((transcriptBy).getBytes());
            }

            fileOutputStream.close();
            // The authority must match the provider declared for the app; the stream is closed
            // first so the file is complete.
            return FileProvider.getUriForFile(mContext, "com.mivatia.ava_beta.fileprovider", file);

        } catch (Exception e) {
            // Any failure is recorded, the stream is closed if it was opened, and null is
            // returned; transcriptText may then hold partial text, but sharing stops on the null
            // URI.
            FirebaseCrashlytics.getInstance().recordException(e);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            }
        }

        return null;
    }

}

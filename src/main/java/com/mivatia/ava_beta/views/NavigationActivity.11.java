package com.mivatia.ava_beta.views;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.Slide;
import androidx.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.FirebaseAnalyticsHandler;
import com.mivatia.ava_beta.handlers.FirestoreHandler;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.singletons.AudioRecordSingleton;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.TypefaceTextView;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import broadcast.BroadcastRegistry;
import compat.PermissionCompat;
import receivers.ContextInfo;
import reporting.ErrorReporter;
import transitions.TransitionStarter;

public class NavigationActivity extends BasicActivity implements RecognitionListener, ProfileFragment.OnProfileFragmentInteractionListener,
        ContactsFragment.OnContactsFragmentInteractionListener, DiscoverFragment.OnDiscoverFragmentInteractionListener,
        TranscriptsFragment.OnTranscriptsFragmentInteractionListener, ConversationFragment.OnConversationFragmentInteractionListener,
        RatingFragment.OnRatingPopupListener, PopupFragment.OnPopupFragmentListener, IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener,
        MigrationFragment.OnMigrationPopupListener, TouchCommunication {
    // view
    private BottomNavigationView navigationBar;
    private ConstraintLayout navigationContainer;
    private TypefaceTextView navigationReminderText;
    private Chronometer navigationReminderTime;
    private ImageButton mic_button;
    private FrameLayout conversationHolder;
    private FrameLayout popupHolder;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private boolean isClickedByApp = false;
    // ava application
    private AvaApplication avaApplication;
    // app compat activity
    private AppCompatActivity mActivity;
    // fragments
    private ContactsFragment contactsFragment;
    private ConversationFragment conversationFragment;
    private RatingFragment ratingFragment;
    private PopupFragment popupFragment;
    private MigrationFragment migrationFragment;
    // fragment manager
    private androidx.fragment.app.FragmentManager fragmentManager;
    // fragment index
    private int currentFragmentIndex = 3;
    /**
     * -1 means no previous fragment has been recorded yet.
     */
    private int previousFragmentIndex = -1;
    private int previousConvoFragmentIndex = 0;
    // speech recognizer
    private SpeechRecognizer speechRecognizer;
    private AudioManager mAudioManager;
    private int volumeLevel;
    private int ringLevel;
    private WifiManager mWifiManager;
    // conversation timer
    private static boolean hasRemindedConvoLeaver = false;
    private static int convoTimeInSec = 0;
    // for store transcript consent
    private String closeReasonBeforeSaveTranscriptsConsent;
    // whether the screen is dimmed right now
    private boolean isDimRightNow;
    // dismiss progress dialog
    protected BroadcastReceiver dismissProgressDialogListener;
    private InputMethodManager imm;

    private void showConversationFragment(boolean shouldShowAnimation) {
        // Dimming is skipped when the screen is already dim, so repeated calls don't re-trigger
        // it.
        if (!isDimRightNow) {
            triggerDimBrightness(true, 120);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        conversationHolder.setVisibility(View.VISIBLE);
        if (shouldShowAnimation) {
            // The holder starts one container-height below its place and slides up over 300 ms.
            // fillAfter keeps it at the end position.
            Animation transition = new TranslateAnimation(0, 0, navigationContainer.getHeight(), 0);
            transition.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    getConversationFragment(NavigationActivity.this).hideMiniConvoBar();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            transition.setDuration(300);
            transition.setFillAfter(true);
            conversationHolder.startAnimation(transition);
        } else {
            // Only the non-animated path sets the indexes here; the animated path leaves them to
            // the caller. 2 is the conversation index and 3 the contacts index, matching the
            // checks elsewhere in this class.
            currentFragmentIndex = 2;
            previousFragmentIndex = 2;
            previousConvoFragmentIndex = 3;
        }
        // The keyboard tutorial is only considered once audio recording permission is granted.
        if (PermissionCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            onTriggerKeyboardTutorial();
        }
    }

    private void showConversationSettings() {
        if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
            conversationFragment.leaveFullScreen();
            popupHolder.setVisibility(View.VISIBLE);
            popupFragment = PopupFragment.newInstance("conversation_settings");
            androidx.fragment.app.a_2 aTramsc = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
            aTramsc.d(R.id.popup_fragment_holder, popupFragment, null);
            aTramsc.g(true);
        }
    }

    private void showDefaultView() {
        // Users who haven't signed up get the contacts screen and the join flow. Signed-up users
        // go straight to the conversation with a programmatic mic click, and offline users also
        // get a disconnected ribbon.
        if (!InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
            currentFragmentIndex = 0;
            switchFragment(3);
            contactsFragment.onTriggerJoin();
        } else {
            if (!avaApplication.isInternetAvailable()) {
                showConversationFragment(false);
                conversationFragment.updateConversationRibbon(getString(R.string.conversation_ribbon_connectivity_disconnected), true, R.color.silver_chalice_color, null, null);
                onReflectMicStatus();
                isClickedByApp = true;
                mic_button.performClick();
            } else {
                showConversationFragment(false);
                onReflectMicStatus();
                isClickedByApp = true;
                mic_button.performClick();
            }
        }
    }

    private void showKeyboard(EditText inputField) {
        imm.showSoftInput(inputField, 1);
        inputField.requestFocus();
    }

    private void showKeyboardTutorial() {
        conversationFragment.leaveFullScreen();
        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("show_keyboard_tutorial");
        androidx.fragment.app.a_2 aTramsc = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        aTramsc.d(R.id.popup_fragment_holder, popupFragment, null);
        aTramsc.g(true);
        conversationFragment.beforeShowKeyboardTutorial();
        // This is recorded as soon as the popup is committed, not when the user finishes it.
        InternalDBHandler.putBoolean(mContext, "hasShownKeyboardTutorial", true);
    }

    private void showNavigation() {
        // Returns early so an already visible bar doesn't replay the slide transition.
        if (navigationBar.getVisibility() == View.VISIBLE) {
            return;
        }
        Transition transition = new Slide(Gravity.BOTTOM);
        transition.setDuration(500);
        transition.addTarget(navigationBar);
        TransitionStarter.begin(navigationContainer, transition);
        navigationBar.setVisibility(View.VISIBLE);
    }

    private void showProgressDialog(String progressDialogMessage) {
        // The dialog is built once, so its message is fixed by the first call. Later calls with a
        // different message still show the original text.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage(progressDialogMessage);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
        // The dismiss receiver is registered on every show, not only when the dialog is first
        // created.
        BroadcastRegistry.register("AVA DISMISS PROGRESS DIALOG", ContextInfo.of(mContext), dismissProgressDialogListener);
    }

    private void showRatingPopup() {
        boolean isFirstConvo = AvaApplication.getInstance().isFirstConvo();
        boolean isGuestScribeRequester = AvaApplication.getInstance().getConversation().isScribeRequester();
        // A rating popup appears for a first conversation, a guest scribe requester, or a
        // conversation of at least 60 s. For example, a 45 s repeat conversation skips the popup
        // and submits directly.
        if(isFirstConvo || isGuestScribeRequester || convoTimeInSec >= 60) {
            // show rating popup
            conversationFragment.hideKeyboardProperly();
            conversationFragment.leaveFullScreen();
            popupHolder.setVisibility(View.VISIBLE);
            ratingFragment = RatingFragment.newInstance();
            androidx.fragment.app.a_2 aTramsc = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
            aTramsc.d(R.id.popup_fragment_holder, ratingFragment, null);
            aTramsc.g(true);
        } else {
            // submit had conversation
            submitHadConversation();
        }
    }

    private void showReferringInAppNotification(ArrayList<String> contacts, ArrayList<String> guestNames) {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if(currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();
        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("referring_notification", contacts, guestNames);
        androidx.fragment.app.a_2 aTramsc = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        aTramsc.d(R.id.popup_fragment_holder, popupFragment, null);
        aTramsc.g(true);
    }

    private void showSaveTranscriptsConsent(String closeReason) {
        // The close reason is kept in a field because the popup's answer is handled outside this
        // method.
        closeReasonBeforeSaveTranscriptsConsent = closeReason;
        conversationFragment.leaveFullScreen();
        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("save_transcript_consent");
        androidx.fragment.app.a_2 aTramsc = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        aTramsc.d(R.id.popup_fragment_holder, popupFragment, null);
        aTramsc.g(true);
        // This is recorded when the consent popup is committed, regardless of the answer.
        InternalDBHandler.putBoolean(mContext, "hasShownStoreTranscriptConsent", true);
    }

    private void showSmartMicTroubleshoot() {
        conversationFragment.leaveFullScreen();
        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("show_smart_mic_troubleshoot");
        androidx.fragment.app.a_2 aTramsc = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        aTramsc.d(R.id.popup_fragment_holder, popupFragment, null);
        aTramsc.g(true);
    }

    private void showTapEditTutorial(int viewId) {
        // Posted to the UI thread, so this may be called from any thread.
        runOnUiThread(new androidx.media3.exoplayer.b_2(this, viewId, 1));
    }

    private void startChronometer() {
        // Setting the base to now makes the display count from 00:00.
        navigationReminderTime.setBase(SystemClock.elapsedRealtime());
        navigationReminderTime.start();
    }

    private void startGroupConvo() {
        AvaApplication.getInstance().setHasOngoingConversation(true);
        avaApplication.resetConvoStartTimestamp();
        navigationReminderText.setText(getString(R.string.navigation_convo_mini_bar_status_group));
        startChronometer();
        if(isEligibleForAnnoyingPopups()) {
            avaApplication.resetHitAnnoyingPopupsCount();
            scheduleShowAnnoyingPopups();
        }
        // When the conversation is already showing, only the status text, chronometer and popup
        // scheduling are refreshed.
        if (currentFragmentIndex != 2) {
            switchFragment(2);
            hideNavigation();
            enableMicrophone();
            // With audio permission the mic turns on directly, and unnamed guests are asked for a
            // name. Without permission the mic button is clicked programmatically instead.
            if (PermissionCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                turnOnMic();
                if (AppRelated.isGuest(mContext)) {
                    if (!AppRelated.isGuestHasName(mContext)) {
                        AlertDialogHandler.askInputName(mActivity, mContext, true, new StaticActionRunnable(13));
                    }
                }
            } else {
                isClickedByApp = true;
                mic_button.performClick();
            }
            mic_button.postDelayed(new NavigationActionRunner(this, 6), 200);
        }
    }

    private void startSoloConvo() {
        AvaApplication.getInstance().setCurrentUserRole(4);
        AvaApplication.getInstance().setHasOngoingConversation(true);
        AvaApplication.getInstance().resetConvoStartTimestamp();
        switchFragment(2);
        navigationReminderText.setText(getString(R.string.navigation_convo_mini_bar_status_solo));
        startChronometer();
        if(isEligibleForAnnoyingPopups()) {
            avaApplication.resetHitAnnoyingPopupsCount();
            scheduleShowAnnoyingPopups();
        }
        hideNavigation();
        enableMicrophone();
        // show migration popup
        if (fragmentManager != null && migrationFragment != null) {
            SegmentHandler.Companion.androidMigrationPopupShown(mContext);
            new Handler(Looper.getMainLooper()).postDelayed(new NavigationRunnable(this, 2), 2000);
        }
    }

    private void startSoloConvoOnboarding() {
        isClickedByApp = true;
        mic_button.performClick();
    }

    private void startSpeechRecognizer(boolean shouldCheckGeniusLog) {
        boolean isSuccess = true;
        String message = null;
        try {
            AudioRecordSingleton.getInstance().stopRecording();
            if (speechRecognizer != null) {
                speechRecognizer.destroy();
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        } finally {
            try {
                // Both levels are saved before muting, so stopSpeechRecognizer and the failure
                // path below can restore them.
                volumeLevel = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                ringLevel = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                // Changing the ring stream can be refused with a SecurityException. That is
                // ignored so the recognizer still starts.
                try { mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0); } catch (SecurityException ignored) {}
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
                speechRecognizer.setRecognitionListener(this);
                speechRecognizer.startListening(createSpeechRecognizerIntent());
                Log.d("SpeechRecognizer", "startSpeechRecognizer");
            } catch (Exception e) {
                // If start fails, the saved volumes are restored at once rather than waiting for a
                // stop.
                isSuccess = false;
                message = e.getMessage();
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                try { mAudioManager.setStreamVolume(AudioManager.STREAM_RING, ringLevel, 0); } catch (SecurityException ignored) {}
                ErrorReporter.getInstance().report(e);
            }
            // The log entry is written after either outcome, carrying the exception message only
            // on failure.
            if (shouldCheckGeniusLog) {
                GeniusLogsHandler.offlineASR(mContext, "start", isSuccess, message);
            }
        }
    }

    private void stopChronometer() {
        navigationReminderTime.stop();
        navigationReminderTime.setText("00:00");
    }

    private void stopSpeechRecognizer(boolean keepMicOff, boolean shouldCheckGeniusLog) {
        boolean isSuccess = true;
        String message = null;
        Log.d("SpeechRecognizer", "stopSpeechRecognizer");
        try {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
                speechRecognizer.cancel();
            }
        } catch (Exception e) {
            isSuccess = false;
            message = e.getMessage();
            ErrorReporter.getInstance().report(e);
        } finally {
            if (shouldCheckGeniusLog) {
                GeniusLogsHandler.offlineASR(mContext, "stop", isSuccess, message);
            }
            // Cleared in every case, even when stop or cancel threw, so the next start always
            // builds a fresh recognizer.
            speechRecognizer = null;
            // With keepMicOff the music and ring streams stay muted at 0.
            if (!keepMicOff) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                try { mAudioManager.setStreamVolume(AudioManager.STREAM_RING, ringLevel, 0); } catch (SecurityException ignored) {}
                // new Handler() binds to the calling thread's Looper, so this method must run on a
                // thread that has one, such as the UI thread.
                new Handler().postDelayed(new NavigationRunnable(this, 1), 300);
            }
        }
    }

    private void submitHadConversation() {
        FirestoreHandler.hadFirstConvo(mContext);
        SegmentHandler.Companion.rated(mContext);
        SegmentHandler.Companion.hadConversation(mContext);
        FirebaseAnalyticsHandler.Companion.appHadConversation(mContext);
        AvaApplication.getInstance().destroyConversation();
        // Ending here always moves to role 1 on a freshly generated room id, so switchRoleAndMode
        // sees a channel change and resubscribes.
        switchRoleAndMode(1, AppRelated.generateRoomId(mContext));
    }

    private void switchRoleAndMode(int nextRole, String convoChannel) {
        String previousConvoChannel = avaApplication.getCurrentConvoChannel();
        int previousRole = avaApplication.getCurrentUserRole();
        // This is checked against the role held before the switch, not the new one.
        if(previousRole == 2 || previousRole == 3) {
            InternalDBHandler.putBoolean(mContext, "feedbackHasConnectedSuccessfully", true);
        }
        if(previousRole != nextRole) {
            avaApplication.setCurrentUserRole(nextRole);
        }
        // The current channel must be non-null here, since equals is called on it.
        if (!previousConvoChannel.equals(convoChannel)) {
            avaApplication.setCurrentConvoChannel(convoChannel);
            PubNubHandler.subscribeConversationChannel(mContext, AvaApplication.getInstance().getPubNub(), convoChannel, "switchRoleAndMode");
            // The new channel is subscribed first and the old one is dropped about 1 s later on a
            // Timer thread, so for that second both are subscribed. The old channel is captured in
            // a local because the application's current channel has already been replaced.
            new Timer().schedule(new TimerTask(){
                @Override
                public void run(){
                    PubNubHandler.unsubscribeConversationChannel(getContext(NavigationActivity.this), AvaApplication.getInstance().getPubNub(), previousConvoChannel, "switchRoleAndMode");
                }
            }, 1000L);
            // The reminder flag is reset only when the channel actually changes. It is static, so
            // every instance of this activity shares it.
            hasRemindedConvoLeaver = false;
        }
        if(previousRole == 3) {
            ConnectHandler.updateIsMerging(false);
        }
        // Only one mic-disabling path runs. When data saver is on, Wi-Fi is off and internet is
        // still available, code 4 wins over the role 2, host mode 3 case.
        if (InternalDBHandler.getBoolean(mContext, "dataSaverHasEnabled") && !mWifiManager.isWifiEnabled() && avaApplication.isInternetAvailable()) {
            disableMic(4);
        } else {
            if (avaApplication.getCurrentUserRole() == 2 && avaApplication.getCurrentHostConvoMode() == 3) {
                disableMic(2);
            }
        }
        // Because && binds tighter than ||, the channel-change test applies only to the role 2 to
        // role 2 case. Leaving role 1 for any other role always resets the conversation and starts
        // a group conversation, even on the same channel.
        if ((previousRole == 1 && avaApplication.getCurrentUserRole() != 1) || (previousRole == 2 && avaApplication.getCurrentUserRole() == 2) && !previousConvoChannel.equals(avaApplication.getCurrentConvoChannel())) {
            conversationFragment.resetConversation();
            startGroupConvo();
        }
    }
}

package com.mivatia.ava_beta.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.FacebookHandler;
import com.mivatia.ava_beta.handlers.FirebaseAuthHandler;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import com.mivatia.ava_beta.handlers.IntercomHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.handlers.QRCodeHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.models.PlaceItem;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.RoundPulsingFrameLayout;
import com.mivatia.ava_beta.widgets.TypefaceTextView;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import options.ModalOption;

public class NavigationActivity extends BasicActivity implements RecognitionListener, ProfileFragment.OnProfileFragmentInteractionListener, ContactsFragment.OnContactsFragmentInteractionListener, DiscoverFragment.OnDiscoverFragmentInteractionListener, TranscriptsFragment.OnTranscriptsFragmentInteractionListener, ConversationFragment.OnConversationFragmentInteractionListener, RatingFragment.OnRatingPopupListener, PopupFragment.OnPopupFragmentListener, IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener, MigrationFragment.OnMigrationPopupListener, TouchCommunication {
    private FragmentManager fragmentManager;
    private ConstraintLayout navigationContainer;
    private ImageButton mic_button;
    private RoundPulsingFrameLayout mic_layout;
    private CardView mic_shadow;

    private FrameLayout conversationHolder, popupHolder;
    private ContactsFragment contactsFragment;
    private ConversationFragment conversationFragment;
    private RatingFragment ratingFragment;
    private PopupFragment popupFragment;
    private IntroOrgPlanStatusFragment introOrgPlanStatusFragment;
    private MigrationFragment migrationFragment;

    /**
     * These static fields are shared by all instances and outlive a recreated activity while the
     * process lives.
     */
    private static long offlineBlocTimestamp;
    private static int soloConvoCreditToDate;
    private static Boolean isPubNubConnected;
    private boolean isClickedByApp = false;
    private boolean isPutBackgroundForStartNewActivity = false;
    private boolean hasPassedOnNewIntent = false;

    private final Handler recordCreditHandler = new Handler();

    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new NavigationBillingListener(this, 3);

    private AppCompatActivity mActivity;
    private Context mContext;
    private AvaApplication avaApplication;
    private MenuItem profileItem, transcriptsItem, conversationItem, contactsItem, discoverItem;
    private BottomNavigationView navigationBar;
    private Menu navigationMenu;
    private FirebaseAuth mAuth;
    private AlertDialog askInstallOfflineLanguageFileDialog;
    private final Handler disconnectedHandler, leaveConvoHandler, dimBrightnessHandler, dismissTapEditOnboardingHandler, showConnectTutorialHandler, showKeyboardTutorialHandler;
    private final Handler showEditTutorialHandler;
    private final Runnable disconnectedRunnable;
    private final Runnable leaveConvoRunnable;
    private final Runnable showConnectTutorialRunnable;
    private final Runnable showKeyboardTutorialRunnable;
    private final Runnable dismissTapEditOnboardingRunnable;
    private final Runnable dimBrightnessRunnable;
    com.muddassir.connection_checker.d_2 connectivityListener;
    private RelativeLayout navigationReminderLayout;
    private ImageView navigationReminderRedDot;
    private ImageButton navigationReminderCrossButton;
    private TypefaceTextView navigationReminderText;
    private Chronometer navigationReminderTime;

    private RelativeLayout tutorialConversationPopup;

    private final View.OnClickListener micOnClickListener;
    private final EditRunnable showEditTutorialRunnable;

    @Override
    public boolean onCheckAnyPopupShow() {
        // A popup counts as shown whenever popupHolder is visible. Otherwise only a tutorial popup
        // that exists and is visible counts, so a null tutorial gives false. popupHolder is
        // assigned late in onCreate, so this must not be called before that point.
        if (popupHolder.getVisibility() != View.VISIBLE) {
            return tutorialConversationPopup != null && tutorialConversationPopup.getVisibility() == View.VISIBLE;
        }
        return true;
    }

    @Override
    public void onChooseCase(String caseName, Boolean isOtherSelected) {

    }

    @Override
    public void onChooseIndividualSituation() {

    }

    @Override
    public void onChooseOrganization(PlaceItem organizationItem) {

    }

    @Override
    public void onChooseOrganizationSituation() {

    }

    @Override
    public void onChooseRole(Boolean isTalker) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        IntercomHandler.updateLanguageOverride();

        List<String> listOfSpeechLanguageCode = Arrays.asList(getResources().getStringArray(R.array.speechLanguageCodes));
        // Only a language listed in speechLanguageCodes becomes the speech language. Any other
        // language leaves the stored value unchanged.
        if (listOfSpeechLanguageCode.contains(AppRelated.getCurrentLanguage(mContext))) {
            avaApplication.updateLangLocale(AppRelated.getCurrentLanguage(mContext));
            InternalDBHandler.putString(mContext, "speechLanguage", AppRelated.getCurrentLanguage(mContext));
        }
    }

    @Override
    public void onConfirmHearingProfile() {

    }

    @Override
    public void onContactsFragmentHideKeyboard(EditText se) {
        hideKeyboard(se);
    }

    @Override
    public void onContactsFragmentShowKeyboard(EditText se) {
        showKeyboard(se);
    }

    @Override
    public void onConversationClickMicPopover() {
        mic_button.performClick();

    }

    @Override
    public void onConversationCloseButton() {
        beforeAskStoreTranscriptAndShowExitDialog();
    }

    @Override
    public void onConversationConnectButton() {
        switchFragment(3);
    }

    @Override
    public void onConversationDisableMic(int reason, int extra) {
        disableMic(reason);
    }

    @Override
    public void onConversationEnableMic(int reason) {
        enableMic();
    }

    @Override
    public void onConversationIsOver(int reason) {
        Log.d("Navigation", "onConversationIsOver " + reason);
        // runOnUiThread makes the end-of-conversation action run on the main thread. If already on
        // it, the action runs at once.
        runOnUiThread(new NavigationActionRunner(this, 26));
    }

    @Override
    public void onConversationKeyboardButton() {
        conversationFragment.enableInputMode(0);
    }

    @Override
    public void onConversationProfileButton() {
        switchFragment(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        // Set first because later steps in this method pass mContext and mActivity along.
        mContext = this;
        mActivity = this;
        new com.muddassir.connection_checker.a_2(this, Lifecycle.State.RESUMED).a(connectivityListener);
        calibrateClock();
        // The application object must be an AvaApplication, or this cast throws
        // ClassCastException.
        avaApplication = (AvaApplication) getApplicationContext();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_RING);

        initSystemServices(savedInstanceState);

        // One-time work runs only on a fresh start. When the activity is recreated from saved
        // state, transcripts and contacts are not imported again and the popover flags keep their
        // values.
        if (savedInstanceState == null) {

            importTranscripts();

            importContacts();

            getBluetoothHeadsetInstance();

            // The mic popover flags start over on every fresh launch.
            InternalDBHandler.putBoolean(mContext, "hasReachedMicPopoverMilestone", false);
            InternalDBHandler.putBoolean(mContext, "hasShownMicOffPopoverPerConvo", false);
        }

        loadVariables(savedInstanceState);

        setupLocalBroadcastReceivers();


        OnBackPressedDispatcher onBackPressedDispatcher = this.getOnBackPressedDispatcher();

        // The callback is enabled from the start, so every back press goes to
        // invokeHandleBackPressed instead of the default finish.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                NavigationActivity.invokeHandleBackPressed(NavigationActivity.this);
            }
        };

        onBackPressedDispatcher.addCallback(backPressedCallback);

        navigationContainer = findViewById(R.id.navigation_container);
        navigationBar = findViewById(R.id.navigation);
        navigationBar.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigationMenu = navigationBar.getMenu();
        profileItem = navigationMenu.findItem(R.id.navigation_profile);
        transcriptsItem = navigationMenu.findItem(R.id.navigation_transcripts);
        conversationItem = navigationMenu.findItem(R.id.navigation_conversations);
        contactsItem = navigationMenu.findItem(R.id.navigation_contacts);
        discoverItem = navigationMenu.findItem(R.id.navigation_discover);


        // This runs before conversationHolder and popupHolder are looked up, so both are still
        // null inside it.
        buildFragments(savedInstanceState);

        conversationHolder = findViewById(R.id.conversation_fragment_holder);
        popupHolder = findViewById(R.id.popup_fragment_holder);



        // Only signed-up users see the conversation holder at once; others keep the layout's
        // default visibility.
        if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
            conversationHolder.setVisibility(View.VISIBLE);
        }

        navigationReminderLayout = findViewById(R.id.navigationReminderLayout);
        navigationReminderLayout.setOnClickListener(new NavigationClickListener(this, 2));

        navigationReminderRedDot = findViewById(R.id.navigationReminderRedDot);
        // The red dot fades from 1.0 to 0.0 alpha in 1000 ms, then reverses, forever. One full
        // blink takes 2 s.
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        navigationReminderRedDot.startAnimation(animation);

        navigationReminderCrossButton = findViewById(R.id.navigationReminderButton);
        navigationReminderCrossButton.setOnClickListener(new NavigationClickListener(this, 3));
        navigationReminderText = findViewById(R.id.navigationReminderText);
        navigationReminderTime = findViewById(R.id.navigationReminderTime);

        initChronometer();

        mic_layout = findViewById(R.id.mic_layout);
        mic_shadow = findViewById(R.id.mic_shadow);
        mic_button = findViewById(R.id.mic_button);
        mic_layout.setOnClickListener(micOnClickListener);
        mic_layout.setVisibility(View.VISIBLE);
        // Pulsing starts hidden. invalidate forces a redraw with that state.
        mic_layout.hidePulsing(true);
        mic_layout.invalidate();
        mic_button.setOnClickListener(micOnClickListener);



        // Tutorials are set up only for users who are not signed in.
        if (!AppRelated.isUserSignedIn(mContext)) {
            initConversationTutorials();
            initTapEditTutorial();
        }

        initConvoTimeCreditRecord();
        // The first credit record runs 1000 ms after creation. onDestroy removes this callback so
        // it cannot fire on a finished activity.
        recordCreditHandler.postDelayed(recordCreditRunnable, 1000);

        // getString must not return null here, because isEmpty is called on its result. The QR
        // file is only made when an avaId exists and hasNewQRCode is false.
        if (!InternalDBHandler.getString(mContext, "avaId").isEmpty() && !InternalDBHandler.getBoolean(mContext, "hasNewQRCode")) {
            QRCodeHandler.generateQRCodeFile(mContext, "https://share.example/&" + InternalDBHandler.getString(mContext, "avaId"));
        }

        if (savedInstanceState == null) {


            ParseHandler.fetchLatestEmpowerGridMetrics();


            // An inviter channel in the launch intent wins over everything else. The
            // view-redirect, onboarding and organization-trial extras are then never looked at.
            if (getIntent().hasExtra("inviterConvoChannel") && getIntent().getStringExtra("inviterConvoChannel") != null) {
                switchToNewConvoChannel(getIntent().getStringExtra("inviterConvoChannel"), "Connect Request");
            }
            else {
                switchRoleAndMode(1, AvaApplication.getInstance().getCurrentConvoChannel());


                // Routing priority is a view redirect other than "contacts", then the muted public
                // onboarding convo, then the solo onboarding convo, then the default action. A
                // redirect of "contacts" falls through to the onboarding checks. The redirect
                // waits 1000 ms; the others wait 500 ms.
                if (avaApplication.getViewRedirect() != null && !avaApplication.getViewRedirect().equals("contacts")) {
                    new Handler().postDelayed(new NavigationActionRunner(this, 1), 1000);
                }
                else if (getIntent().getBooleanExtra("onboardingPublicMutedConvo", false)) {
                    showConversationFragment(false);
                    new Handler().postDelayed(new NavigationActionRunner(this, 2), 500);
                }
                else if (getIntent().getBooleanExtra("onboardingSoloConvo", false)) {
                    showConversationFragment(false);
                    new Handler().postDelayed(new NavigationActionRunner(this, 3), 500);
                }
                else {
                    new Handler().postDelayed(new NavigationActionRunner(this, 4), 500);
                }

                // hasExtra separates a missing extra from false. A missing extra shows no dialog,
                // while false shows the failure dialog.
                if (getIntent().hasExtra("startOrganizationTrialResult")) {
                    if (getIntent().getBooleanExtra("startOrganizationTrialResult", false)) {
                        AlertDialogHandler.notifyOrgTrialSuccessfully(mActivity, mContext);
                    }
                    else {
                        AlertDialogHandler.notifyOrgTrialFailed(mActivity, mContext);
                    }
                }
            }

            // Facebook contacts are fetched only when the signed-in account has the facebook.com
            // provider.
            if (FirebaseAuthHandler.getProviders(mAuth).contains("facebook.com")) {
                FacebookHandler.doFetchFacebookContacts(mContext);
            }
        }


    }
    @Override
    public void onDestroy() {

        // Pending callbacks are removed before super.onDestroy so none of them run against a
        // destroyed activity.
        recordCreditHandler.removeCallbacks(recordCreditRunnable);
        disconnectedHandler.removeCallbacks(disconnectedRunnable);
        leaveConvoHandler.removeCallbacks(leaveConvoRunnable);
        dimBrightnessHandler.removeCallbacks(dimBrightnessRunnable);
        dismissTapEditOnboardingHandler.removeCallbacks(dismissTapEditOnboardingRunnable);

        unregisterLocalBroadcastReceivers();

        super.onDestroy();
    }

    @Override
    public void onDismissIntroOrgPlanStatus() {
        // commitAllowingStateLoss lets the removal go ahead even after state was saved. The
        // removal can then be lost if the activity is restored.
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.stay, R.anim.slide_out_down, 0, 0).remove(introOrgPlanStatusFragment).commitAllowingStateLoss();
        popupHolder.setVisibility(View.GONE);
    }

    @Override
    public void onDismissPopup(Runnable dismissRunnable, Boolean toRunRating) {
        // The popup is removed and hidden before dismissRunnable runs, and the rating popup comes
        // last. A null toRunRating counts as false.
        fragmentManager.beginTransaction().remove(popupFragment).commitAllowingStateLoss();
        popupHolder.setVisibility(View.GONE);
        if (dismissRunnable != null) {
            dismissRunnable.run();
        }
        if (toRunRating != null && toRunRating) {
            showRatingPopup();
        }
    }

    @Override
    public void onDismissRatingPopup(Runnable dismissRunnable) {
        fragmentManager.beginTransaction().remove(ratingFragment).commitAllowingStateLoss();
        popupHolder.setVisibility(View.GONE);
        if (dismissRunnable != null) {
            dismissRunnable.run();
        }
    }

    @Override
    public void onDisruptInactivity() {


        // Any user activity cancels the tutorials still waiting to be shown.
        showConnectTutorialHandler.removeCallbacks(showConnectTutorialRunnable);
        showKeyboardTutorialHandler.removeCallbacks(showKeyboardTutorialRunnable);
        showEditTutorialHandler.removeCallbacks(showEditTutorialRunnable);
    }

    @Override
    public void onEndOfSpeech() {
        Log.d("SpeechRecognizer", "onEndOfSpeech");
    }
    @Override
    public void onError(int error) {
        String message;
        // Stays -1 for codes not listed below. Only the message and the failure log use it then.
        int errorCode = -1;
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                message = getString(R.string.error_audio);
                errorCode = SpeechRecognizer.ERROR_AUDIO;
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = getString(R.string.error_client);
                errorCode = SpeechRecognizer.ERROR_CLIENT;
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = getString(R.string.error_permission);
                errorCode = SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS;
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = getString(R.string.error_network);
                errorCode = SpeechRecognizer.ERROR_NETWORK;
                break;
            // A network timeout shares the network error message but keeps its own code.
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = getString(R.string.error_network);
                errorCode = SpeechRecognizer.ERROR_NETWORK_TIMEOUT;
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = getString(R.string.error_no_match);
                errorCode = SpeechRecognizer.ERROR_NO_MATCH;
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = getString(R.string.error_recognizer_busy);
                errorCode = SpeechRecognizer.ERROR_RECOGNIZER_BUSY;
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = getString(R.string.error_server);
                // The dialog is built once and reused. It is only shown when not already on
                // screen, so repeated server errors do not stack dialogs.
                if (askInstallOfflineLanguageFileDialog == null) {
                    askInstallOfflineLanguageFileDialog = AlertDialogHandler.askInstallOfflineLanguageFile(mActivity, mContext, new NavigationActionRunner(this, 25), new StaticActionRunnable(17));
                }
                if (!askInstallOfflineLanguageFileDialog.isShowing()) {
                    askInstallOfflineLanguageFileDialog.show();
                    // The button colors are set after show, since an AlertDialog's buttons are not
                    // available before it is shown.
                    askInstallOfflineLanguageFileDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                    askInstallOfflineLanguageFileDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                }
                errorCode = SpeechRecognizer.ERROR_SERVER;
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = getString(R.string.error_no_input);
                errorCode = SpeechRecognizer.ERROR_SPEECH_TIMEOUT;
                break;
            default:
                message = getString(R.string.error_undefined);
                break;
        }
        Log.d("SpeechRecognizer", "onError: " + errorCode + ", " + message);
        // A silence timeout or a missing match restarts recognition instead of being logged as a
        // failed start.
        if (errorCode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT || errorCode == SpeechRecognizer.ERROR_NO_MATCH) {
            restartOfflineSpeechRecognizer();
        }
        else {
            GeniusLogsHandler.offlineASR(mContext, "start", false, message);
        }
    }


    @Override
    public void onEvent(int eventType, Bundle params) {}

    @Override
    public void onGetLicensePressed(String licenseType) {
        // The finally block opens the license page even if dismissing throws. The exception still
        // propagates afterwards.
        try {
            onDismissIntroOrgPlanStatus();
        }
        finally {
            try {
                String url = AppRelated.getTypeFormUrl(mContext, licenseType, "trial-up", null);
                AppRelated.goWebViewWithRedirect(mActivity, url, 116);
            }
            catch (UnsupportedEncodingException e) {

            }
        }
    }

    /**
     * Reads the static credit total, which is the same for every instance.
     */
    public int onGetSoloHasCaptionedTime() {
        return soloConvoCreditToDate;
    }

    @Override
    public void onInvitePressed() {
        try {
            onDismissIntroOrgPlanStatus();
        }
        finally {
            AppRelated.goShare(mContext, mActivity);
        }
    }

    @Override
    public void onJoinConnectPanel(String inviterConvoChannel) {
        contactsFragment.onReflectJoinConversation(inviterConvoChannel);
    }

    @Override
    public void onLeaveConnectPanel(String convoChannelToLeave) {
        contactsFragment.onReflectLeaveConversation(convoChannelToLeave);
    }

    @Override
    public void onLeaveOrganizationFork(boolean toLicense) {
    }

    @Override
    public void onMigrationPopupDismiss() {
        SegmentHandler.Companion.androidMigrationPopupDismissed(mContext);
        fragmentManager.beginTransaction().remove(migrationFragment).commitAllowingStateLoss();
    }

    @Override
    public void onMigrationPopupDownload() {
        SegmentHandler.Companion.androidMigrationPopupCtaTapped(mContext);
        fragmentManager.beginTransaction().remove(migrationFragment).commitAllowingStateLoss();
        // Waits 300 ms after the fragment removal is committed before the follow-up action.
        new Handler(Looper.getMainLooper()).postDelayed(new NavigationActionRunner(this, 10), 300);
    }


    public void onModalOptionSelected(String questionId, ModalOption optionItem) {
        throw null;
    }

    @Override
    public void onMoveTapEditTutorial(BlocItem item) {
        moveTapEditTutorial(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this newest intent, not the one that first
        // started the activity.
        setIntent(intent);


        hasPassedOnNewIntent = true;

        ConnectHandler.proceedIntentConnect(mContext, mActivity, intent);

        // A leaver notification tap is handled by itself. Every other new intent is checked for a
        // link.
        if (intent.getBooleanExtra("AVA CONVO LEAVER NOTIFICATION OPENED", false)) {
            postConvoLeaverNotificationOpened();
        }
        else {
            parseBranchLink(null);
        }
    }

    @Override
    public void onOpenSettings() {
        // The flag is set before launching settings, so the coming pause is known to be caused by
        // the app. 123 is the request code for the result.
        isPutBackgroundForStartNewActivity = true;
        startActivityForResult(new Intent(mContext, SettingsActivity.class), 123);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // "results_recognition" is the key SpeechRecognizer uses for its result list. Only the
        // first, best candidate is shown.
        ArrayList<String> matches = partialResults.getStringArrayList("results_recognition");
        if (matches != null && matches.size() > 0) {
            String text = matches.get(0);
            // Every partial result of one utterance carries the timestamp taken in
            // onReadyForSpeech, so they share one bloc timestamp.
            conversationFragment.onRoomBroadcastLocally(offlineBlocTimestamp, text, true, isPubNubConnected, true);
            Log.d("SpeechRecognizer", "onPartialResults: " + text);
        }
        else {
            // An empty or missing list is treated as no match, which restarts recognition.
            onError(SpeechRecognizer.ERROR_NO_MATCH);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPerformClickMicButton() {
        isClickedByApp = true;
        mic_button.performClick();
    }

    @Override
    public void onPromptSignUp() {
        promptSignUp("mic");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d("SpeechRecognizer", "onReadyForSpeech");
        // Marks the start of a new utterance. Partial results use this timestamp until the
        // recognizer is ready again.
        offlineBlocTimestamp = System.currentTimeMillis();
    }
}

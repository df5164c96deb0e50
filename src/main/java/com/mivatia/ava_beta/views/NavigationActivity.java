package com.mivatia.ava_beta.views;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.pubnub.api.PubNub;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.adapters.EditTutorialAdapter;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.NotificationHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.utils.StringUtils;
import com.mivatia.ava_beta.widgets.RoundPulsingFrameLayout;
import com.mivatia.ava_beta.widgets.TypefaceTextView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class NavigationActivity extends BasicActivity
        implements RecognitionListener, ProfileFragment.OnProfileFragmentInteractionListener,
        ContactsFragment.OnContactsFragmentInteractionListener, DiscoverFragment.OnDiscoverFragmentInteractionListener,
        TranscriptsFragment.OnTranscriptsFragmentInteractionListener,
        ConversationFragment.OnConversationFragmentInteractionListener, RatingFragment.OnRatingPopupListener,
        PopupFragment.OnPopupFragmentListener, IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener,
        MigrationFragment.OnMigrationPopupListener, TouchCommunication {

    // Shows the edit tutorial for the given transcript position while the conversation screen is open
    public class EditRunnable implements Runnable {
        /**
         * Defaults to 0 until updatePos is called.
         */
        private int position;

        @Override
        public void run() {
            if (getCurrentFragmentIndex(NavigationActivity.this) == 2) {
                showEditTutorial(NavigationActivity.this, position);
            }
        }

        /**
         * The position is read when run() executes, not when the runnable is posted. An update
         * while a run is pending changes which transcript position it uses.
         */
        public void updatePos(int position) {
            this.position = position;
        }
    }

    public static final int DIM_BRIGHTNESS_TIMEOUT_GENERAL = 2 * 60;
    public static final int DIM_BRIGHTNESS_TIMEOUT_NO_SPEECH = 5;
    private static final int DISCONNECTED_TIMEOUT = 5;
    private static final int REMIND_CONVO_LEAVER_COUNTDOWN_TIMER = 8000;
    /**
     * Compared with >= after THRESHOLD_2 is checked, so this covers 1 to 59 words.
     */
    private static final int REMIND_CONVO_LEAVER_WORDS_THRESHOLD_1 = 1;
    private static final int REMIND_CONVO_LEAVER_WORDS_THRESHOLD_2 = 60;
    private static final int RECORD_CREDIT_INTERVAL = 1000; // ms
    private static final int LEAVE_CONVO_TIMEOUT = 4 * 60;
    private static final int SHOW_EDIT_TUTORIAL_TIMEOUT = 10000;
    private static final int DISMISS_TAP_EDIT_TUTORIAL_TIMEOUT = 5000;
    private static final int MAX_RESULT_COUNT = 6;
    private static final String TAG_BILLING = "BillingClient";
    private static final String TAG_FRAGMENT_CONTACTS = "tag_frag_contacts";
    private static final String TAG_FRAGMENT_CONVERSATION = "tag_frag_conversation";
    private static final String TAG_FRAGMENT_DISCOVER = "tag_frag_discover";
    private static final String TAG_FRAGMENT_MIGRATION = "tag_frag_migration";
    private static final String TAG_FRAGMENT_PROFILE = "tag_frag_profile";
    private static final String TAG_FRAGMENT_TRANSCRIPTS = "tag_frag_transcripts";
    private static final String LOG_OFFLINE_ASR_TAG = "SpeechRecognizer";
    private static final String LOG_TAG = "Navigation";
    private static final String LOG_TAG_BLUETOOTH = "BluetoothHeadset";
    private static final String LOG_TAG_MIC = "AVA MIC";
    private static final String LOG_TAG_SMART_MIC = "Smart Mic";
    private static final String LOG_SWITCH_MIC_TAG = "SwitchMicrophone";
    private static final String LOG_CONNECTIVITY_TAG = "Connectivity";

    public static final int WORD_THRESHOLD_SHOW_CONNECT_TUTORIAL = 20;
    public static final int WORD_THRESHOLD_SHOW_TAP_EDIT = 30;

    /**
     * Static, so these values are shared by every instance and survive recreation of the activity
     * within the same process.
     */
    private static String avaCode;
    /**
     * The credit and duration counters grow by 1 for each run of recordCreditRunnable.
     */
    private static int groupConvoCreditToDate;
    private static int groupConvoDurationToDate;
    private static int soloConvoCreditToDate;
    private static int soloConvoDurationToDate;
    /**
     * Set through markConvoLeaverReminded after a reminder has been handled.
     */
    private static boolean hasRemindedConvoLeaver;

    /**
     * Boxed Booleans, initialised to false so that they are not null before the first connection
     * update.
     */
    private static Boolean isWebSocketConnected = false;
    private static Boolean isPubNubConnected = false;
    private static Boolean isSlowConnection = false;
    private static Boolean isSlowService = false;
    private androidx.fragment.app.FragmentManager fragmentManager;
    private AppCompatActivity mActivity;
    private com.android.billingclient.api.BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private WebSocketHandler webSocketHandler;
    private WifiManager.WifiLock mWifiLock;
    private PubNub pubNub;
    private Menu navigationMenu;
    private CountDownTimer convoTimeLimitReachedCountdownTimer;

    private boolean isClickedByApp = false;

    private List<androidx.fragment.app.Fragment> fragments;
    /**
     * Starts on index 3 with -1 meaning no previous screen. Because switching to the current index
     * returns early, an initial switchFragment(3) does not apply the orientation and keyboard mode
     * below.
     */
    private int currentFragmentIndex = 3, previousFragmentIndex = -1;
    private ContactsFragment contactsFragment;
    private DiscoverFragment discoverFragment;
    private ProfileFragment profileFragment;
    private MenuItem profileItem;
    private RatingFragment ratingFragment;
    private MigrationFragment migrationFragment;
    private PopupFragment popupFragment;
    private IntroOrgPlanStatusFragment introOrgPlanStatusFragment;
    private TranscriptsFragment transcriptsFragment;
    private ConversationFragment conversationFragment;
    private MenuItem conversationItem;
    private BottomNavigationView navigationBar;
    private ConstraintLayout navigationContainer;
    private RelativeLayout navigationReminderLayout;
    private TypefaceTextView navigationReminderText;
    private Chronometer navigationReminderTime;
    private ImageView navigationReminderRedDot;
    private ImageButton navigationReminderCrossButton;
    private CardView mic_shadow;
    private RoundPulsingFrameLayout mic_layout;
    private ImageButton mic_button;
    private MenuItem contactsItem;
    private MenuItem discoverItem;
    private MenuItem transcriptsItem;
    private FrameLayout conversationHolder;
    private FrameLayout popupHolder;
    private ArrayList<String> referredUsers;
    private int previousConvoFragmentIndex = 0;
    private boolean isPutBackgroundForStartNewActivity = false;
    private boolean hasPassedOnNewIntent = false;
    private boolean activityHasFocus = false;
    private InputMethodManager imm;
    private AudioManager mAudioManager;
    private WifiManager mWifiManager;
    private NotificationManager notificationManager;
    private FirebaseAuth mAuth;
    private y6.j_2 mCallbackManager;
    private ProgressDialog mProgressDialog;
    private int volumeLevel;
    private int ringLevel;
    private SpeechRecognizer speechRecognizer;
    private int originalBrightness;
    private boolean fastStartCaption;
    private boolean useOfflineASRManually;

    private AvaApplication avaApplication;
    private Context mContext;
    private final Handler recordCreditHandler = new Handler();
    /**
     * Runs once per RECORD_CREDIT_INTERVAL and adds 1 to each counter it touches, so after 90 runs
     * the solo duration is 90 higher. Role 4 always adds solo duration but adds solo credit only
     * while the mic is on. Roles 2 and 3 add group duration, but only role 3 without individual
     * paid ASR adds group credit. Any other role changes nothing and still reschedules.
     */
    private final Runnable recordCreditRunnable = new Runnable() {
        @Override
        public void run() {
            if (getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 4) {
                setSoloConvoDurationToDate(getSoloConvoDurationToDate() + 1);
                if (getAvaApplication(NavigationActivity.this).getMicStatus()) {
                    setSoloConvoCreditToDate(getSoloConvoCreditToDate() + 1);
                }
            } else if (getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 3 ||
                    getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 2) {
                setGroupConvoDurationToDate(getGroupConvoDurationToDate() + 1);
                if (getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 3 &&
                        !getAvaApplication(NavigationActivity.this).isIndividualPaidASR()) {
                    setGroupConvoCreditToDate(getGroupConvoCreditToDate() + 1);
                }
            }

            // The runnable reposts itself on every run with no exit condition, so the only way to
            // stop counting is to remove its callbacks from this handler.
            getRecordCreditHandler(NavigationActivity.this).postDelayed(this, RECORD_CREDIT_INTERVAL);
        }
    };
    private final Handler remindConvoLeaverHandler = new Handler();
    /**
     * Acts only for role 4 with the mic off. The word count picks one reminder, checking the
     * higher threshold first. From 60 words up it is the save-transcript reminder, from 1 to 59
     * words the middle reminder, and at 0 words the not-voicing or voicing reminder.
     */
    private final Runnable remindConvoLeaverRunnable = new Runnable() {
        @Override
        public void run() {
            if (AvaApplication.getInstance().getCurrentUserRole() == 4 &&
                    !AvaApplication.getInstance().getMicStatus()) {
                int allBlocsTotalWords = getConversationFragment(NavigationActivity.this).getAllBlocsTotalWords();
                if (allBlocsTotalWords >= REMIND_CONVO_LEAVER_WORDS_THRESHOLD_2) {
                    // At 60 words or more, a notification is posted only if saving transcripts is
                    // enabled or this is the first conversation. Otherwise none is posted, yet the
                    // analytics event and the reminded mark still follow.
                    if (AvaApplication.getInstance().hasEnabledSaveTranscript()) {
                        NotificationHandler.remindConvoLeaverNotification(getContext(NavigationActivity.this),
                                getString(R.string.notify_convo_leaver_title_3),
                                null, false,
                                getConversationFragment(NavigationActivity.this).getFirstSentence(), null);
                    } else if (AvaApplication.getInstance().isFirstConvo()) {
                        // Sets the flag before posting, so the save-transcript consent is already
                        // required when the user comes back from the notification.
                        InternalDBHandler.putBoolean(getContext(NavigationActivity.this),
                                "mandatoryShowSaveTranscriptConsent", true);
                        NotificationHandler.remindConvoLeaverNotification(getContext(NavigationActivity.this),
                                getString(R.string.notify_convo_leaver_title_3),
                                getString(R.string.notify_convo_leaver_subtitle_4),
                                true, null, null);
                    }
                } else if (allBlocsTotalWords >= REMIND_CONVO_LEAVER_WORDS_THRESHOLD_1) {
                    NotificationHandler.remindConvoLeaverNotification(getContext(NavigationActivity.this),
                            getString(R.string.notify_convo_leaver_title_2),
                            getString(R.string.notify_convo_leaver_subtitle_3),
                            false, null, null);
                } else {
                    // With no words yet, this reminder applies only on the conversation screen and
                    // only if the user has never had a 60-word conversation. This return also
                    // skips the analytics event and the reminded mark below.
                    if (getCurrentFragmentIndex(NavigationActivity.this) != 2 || AvaApplication.getInstance().hasGTE60WordsConvoMobile()) {
                        return;
                    }
                    // A hearing profile other than 2 combined with the notVoicing flag selects
                    // subtitle 2. Every other case falls through to subtitle 1.
                    if (InternalDBHandler.getInt(getContext(NavigationActivity.this),
                            "hearingProfile") != 2 && InternalDBHandler.getBoolean(getContext(NavigationActivity.this),
                            "notVoicing")) {
                        if (InternalDBHandler.getBoolean(getContext(NavigationActivity.this),
                                "notVoicing")) {
                            NotificationHandler.remindConvoLeaverNotification(getContext(NavigationActivity.this),
                                    getString(R.string.notify_convo_leaver_title_1),
                                    getString(R.string.notify_convo_leaver_subtitle_2),
                                    false, null, getString(R.string.notify_convo_leaver_subtitle_2));
                        }
                    } else {
                        NotificationHandler.remindConvoLeaverNotification(getContext(NavigationActivity.this),
                                getString(R.string.notify_convo_leaver_title_1),
                                getString(R.string.notify_convo_leaver_subtitle_1),
                                false, null, getString(R.string.notify_convo_leaver_subtitle_1));
                    }
                }
                // Records the word count that triggered the reminder, so 0, 1 to 59 and 60 or more
                // can be told apart in analytics.
                SegmentHandler.Companion.leaverNotificationScheduled(getContext(NavigationActivity.this), allBlocsTotalWords);
                NavigationActivity.markConvoLeaverReminded();
            }
        }
    };
    private final Handler showAddPhotoReminderHandler;
    private final Runnable showAddPhotoReminderRunnable;
    private final Handler showAnnoyingPopupsHandler;
    private final Runnable showAnnoyingPopupsRunnable;
    private String closeReasonBeforeSaveTranscriptsConsent;
    private final int SHOW_ADD_PHOTO_REMINDER_TIMEOUT;
    private static final int INDICATE_QUALITY_NORMAL_TIMEOUT = 2000;
    private static final int INDICATE_QUALITY_WARNING_TIMEOUT = 5000;
    private Boolean wasWebSocketConnected, wasPubNubConnected, wasSlowConnection, wasSlowService;
    private static long offlineBlocTimestamp;
    private String slowServiceReason;
    private static int convoTimeInSec = 0;
    /**
     * Only roles 3 and 4 get the warning. It leaves full screen, stores the shown flag and counts
     * a timeout-wall metric, then runs a countdown on the conversation ribbon.
     */
    private final BroadcastReceiver convoTimeLimitWarningListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 3 ||
                    getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 4) {
                getConversationFragment(NavigationActivity.this).leaveFullScreen();
                InternalDBHandler.putBoolean(getContext(NavigationActivity.this), "hasShownLimitedConvoMaxTime", true);
                ParseHandler.incrementFeedbackMetrics(getAvaCode(), new HashSet<>(
                        Collections.singletonList("Hit_Timeoutwall")), null);
                // The timer is stored on the activity because the limit-reached receiver has to
                // cancel it. Each warning replaces the stored reference.
                setConvoTimeLimitReachedCountdownTimer(NavigationActivity.this, new CountDownTimer(getAvaApplication(
                        NavigationActivity.this).getConvoWarningCountdownTimerMs(), 500) {
                    @Override
                    public void onTick(long l) {
                        // The cast binds to l before the division, so the remaining milliseconds
                        // are truncated to whole seconds. For example, 59,700 ms shows 59 seconds.
                        getConversationFragment(NavigationActivity.this).updateConvoRibbonForLimitedConvoTime(
                                StringUtils.getTimeString((int) l / 1000));
                    }

                    @Override
                    public void onFinish() {
                    }
                });
                getConvoTimeLimitReachedCountdownTimer(NavigationActivity.this).start();
                getConversationFragment(NavigationActivity.this).hideKeyboardProperly();
                getConversationFragment(NavigationActivity.this).showConvoRibbonForLimitedConvoTime();
            }
        }
    };
    /**
     * The countdown may be null if no warning arrived first, hence the null check before
     * cancelling.
     */
    private final BroadcastReceiver convoTimeLimitReachedListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 3 ||
                    getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 4) {
                if (getConvoTimeLimitReachedCountdownTimer(NavigationActivity.this) != null) {
                    getConvoTimeLimitReachedCountdownTimer(NavigationActivity.this).cancel();
                }
                getConversationFragment(NavigationActivity.this).dismissConvoRibbonForLimitedConvoTime();
                NavigationActivity.forwardRemindLimitedConvoTime(NavigationActivity.this);
            }
            // Runs for every role. Only the ribbon and the reminder above are limited to roles 3
            // and 4.
            callEndConversationMaxTime(NavigationActivity.this);
        }
    };
    private final BroadcastReceiver mBluetoothHeadsetReceiver;
    private final BroadcastReceiver mBluetoothScoReceiver;

    /**
     * The no-argument form always passes true.
     */
    private void turnOnMic() {
        turnOnMic(true);
    }

    private final v8.b_2 mOnNavigationItemSelectedListener = new NavigationBillingListener(this,3);

    protected BroadcastReceiver switchMicrophoneListener;
    protected BroadcastReceiver wiredHeadsetPlugListener;
    private boolean hasSignedUp;
    private final BroadcastReceiver connectivityReceiver;
    private boolean hasDismissedSlowConnection;
    com.muddassir.connection_checker.d_2 connectivityListener;
    private final Handler disconnectedHandler;
    private final Runnable disconnectedRunnable;
    private final Handler leaveConvoHandler;
    private final Runnable leaveConvoRunnable;
    protected BroadcastReceiver showConversationSettingsPopupListener;
    private final BroadcastReceiver showAdjustPhoneVolumePopupListener;
    private final BroadcastReceiver showKeyboardTutorialListener;
    private final BroadcastReceiver showAccuracyPopupListener;
    private final BroadcastReceiver showSmartMicTroubleshootPopupListener;
    private final BroadcastReceiver reflectMicrophoneStatusListener;
    private final BroadcastReceiver forceMicrophoneMutedListener;
    protected BroadcastReceiver showTranslationCommunityListener;
    protected BroadcastReceiver showRequestBoostListener;
    protected BroadcastReceiver showRequestScribeListener;
    private final BroadcastReceiver notifyPaidASRCreditDepletedListener;
    private final BroadcastReceiver showRemindNewVersionListener;
    private final BroadcastReceiver notifyUpdateConvoModeListener;
    private final BroadcastReceiver switchNewConvoListener;
    private final BroadcastReceiver unsubscribeConvoListener;
    private final BroadcastReceiver scribeReadyListener;
    private final BroadcastReceiver scribeLeftListener;
    protected BroadcastReceiver updateHeaderColorListener;
    protected BroadcastReceiver showUpgradePlanPopupListener;
    protected BroadcastReceiver showReferringNotificationListener;
    protected BroadcastReceiver notifyOrgTrialResultListener;
    protected BroadcastReceiver viewRedirectListener;
    protected BroadcastReceiver dismissEditOnboarding;
    protected BroadcastReceiver promptShowSignUpListener;
    protected BroadcastReceiver showYourselfConvoListener;
    protected BroadcastReceiver needResetAll;
    protected BroadcastReceiver showPublishFailedListener;
    protected BroadcastReceiver micResponsiveListener;
    private String previousSpeechQuality;
    private final Handler speechQualityHandler;
    private int prevBrightnessTimeout;
    private boolean isDimRightNow;
    private final Handler dimBrightnessHandler;
    private final Runnable dimBrightnessRunnable;
    protected BroadcastReceiver triggerDataSaver;
    protected BroadcastReceiver reflectDataSaverListener;
    protected BroadcastReceiver reflectAudioQualityListener;
    private final BroadcastReceiver resetSmartMicStatusListener;
    protected BroadcastReceiver offMicNotificationReceiver;
    protected BroadcastReceiver onMicNotificationReceiver;
    protected BroadcastReceiver muteOngoingNotificationReceiver;
    protected BroadcastReceiver reflectLatestSubscriptionListener;
    protected BroadcastReceiver activateOrgTrialListener;
    protected BroadcastReceiver accountUpdateSubscribeListener;
    protected BroadcastReceiver proceedConnectReceiver;
    private final View.OnClickListener micOnClickListener;
    private final View.OnClickListener disabledMicListener;
    private boolean readyPurchase;
    protected BroadcastReceiver disruptInactivityListener;
    private RelativeLayout tutorialKeyboardLayout;
    private ImageButton tutorialKeyboardButton;
    private RelativeLayout tutorialKeyboardPopover;
    private ImageButton tutorialVoicingButton;
    private RelativeLayout tutorialConnectPopover;
    private RelativeLayout tutorialConnectLayout;
    private ImageButton tutorialConnectButton;
    private TypefaceTextView tutorialKeyboardPopoverText;
    private TypefaceTextView tutorialKeyboardText;
    private final Handler showConnectTutorialHandler;
    private final Runnable showConnectTutorialRunnable;
    private final Handler showKeyboardTutorialHandler;
    private final Runnable showKeyboardTutorialRunnable;
    private RelativeLayout tapEditTutorialPopup;
    private RelativeLayout tapEditTutorialPopover;
    private RecyclerView tapEditTutorialView;
    private RelativeLayout tutorialConversationPopup;
    private EditTutorialAdapter editTutorialAdapter;
    private final Handler showEditTutorialHandler;
    private final EditRunnable showEditTutorialRunnable;
    private final Handler dismissTapEditOnboardingHandler;
    private final Runnable dismissTapEditOnboardingRunnable;
    private String feedbackHostUserId;
    private final List<AvaContactsItem> feedbackParticipants;
    private androidx.appcompat.app.m_2 soloExitDialog, groupExitDialog, askInstallOfflineLanguageFileDialog,
            askSaveTranscriptDialog;

    protected BroadcastReceiver dismissProgressDialogListener;
    protected BroadcastReceiver askFacebookPermissionListener;

    /**
     * The conversation screen is index 2. It alone may rotate and resizes for the keyboard. Index
     * 3 pans and all other screens leave the layout unchanged.
     */
    private void switchFragment(int fragmentIndex) {
        // Returning early keeps previousFragmentIndex pointing at a different screen, never at the
        // current one.
        if (fragmentIndex == currentFragmentIndex) {
            return;
        }
        // The previous index must be saved before currentFragmentIndex is overwritten.
        previousFragmentIndex = currentFragmentIndex;
        currentFragmentIndex = fragmentIndex;
        setRequestedOrientation(fragmentIndex == 2 ? ActivityInfo.SCREEN_ORIENTATION_FULL_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (currentFragmentIndex == 3) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if (currentFragmentIndex == 2) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        // Settings are applied before the no-argument switchFragment runs, so it sees the new
        // index.
        switchFragment();
    }

    @Override
    public void onTriggerUpgrading() {
        // An upgrade request from a popup is handled as an organization fork with "popup" as its
        // source.
        onTriggerOrganizationFork("popup");
    }
}

/*
 * Runs the app's main screen: a bottom navigation bar over five fragments kept in a list by index
 * (0 profile, 1 transcripts, 2 conversation, 3 contacts, 4 discover), plus the microphone button,
 * popups, tutorials and the life of a conversation up to endConversation. Receivers registered in
 * setupLocalBroadcastReceivers turn app-wide broadcasts into calls on the fragments and on the
 * shared AvaApplication state, such as mic status and user role. turnOnMic and turnOffMic keep
 * that state, the button look drawn by onReflectMicStatus and the platform SpeechRecognizer in
 * step. Billing is wired in initSystemServices, Handlers post delayed work that onDestroy removes,
 * and static forwarders let outside helper classes reach private members.
 */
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
import java.util.regex.Matcher;
import android.util.Log;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import com.muddassir.connection_checker.ConnectionState;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.FirebaseAuthHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.singletons.AudioRecordSingleton;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.NetworkUtil;
import org.json.JSONException;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.Task;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.singletons.CalibrateClockSingleton;
import android.speech.RecognizerIntent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import androidx.annotation.NonNull;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.facebook.FacebookException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.AuthResult;
import com.mivatia.ava_beta.audio.AudioSystem;
import com.mivatia.ava_beta.handlers.FacebookHandler;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import androidx.transition.Slide;
import com.google.common.collect.ImmutableList;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.AccessTranscriptsHandler;
import com.mivatia.ava_beta.helpers.AvaContactsDBHelper;
import com.mivatia.ava_beta.helpers.TranscriptsDBHelper;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.AnimationUtils;
import com.android.billingclient.api.PurchaseHistoryRecord;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import com.mivatia.ava_beta.models.SimpleBlocItem;
import com.mivatia.ava_beta.models.TranscriptItem;
import android.content.IntentFilter;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.os.Looper;
import androidx.transition.Transition;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.FirebaseAnalyticsHandler;
import com.mivatia.ava_beta.handlers.FirestoreHandler;
import android.content.res.Configuration;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import com.mivatia.ava_beta.handlers.IntercomHandler;
import com.mivatia.ava_beta.handlers.QRCodeHandler;
import com.mivatia.ava_beta.models.PlaceItem;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import com.mivatia.ava_beta.asynctask.SendConnectLandingBatch;
import io.intercom.android.sdk.Intercom;
import org.json.JSONObject;
import org.json.JSONArray;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import androidx.transition.TransitionManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import com.muddassir.connection_checker.ConnectionChecker;
import com.muddassir.connection_checker.ConnectivityListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Implements the platform RecognitionListener for the offline recognizer and the listener
 * interfaces of the fragments and popups it hosts, so those fragments and popups call back into
 * this activity directly instead of broadcasting.
 */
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
         * Transcript position for the tutorial; updatePos writes it and run reads it when the
         * Handler fires, both on the thread that owns the Handler.
         */
        private int position;

        @Override
        public void run() {
            // The delayed run may fire after the user has left the conversation, so the tutorial
            // is shown only while index 2 is still the current screen.
            if (getCurrentFragmentIndex(NavigationActivity.this) == 2) {
                showTapEditTutorial(position);
            }
        }

        public void updatePos(int position) {
            this.position = position;
        }
    }

    /**
     * Seconds; 2 * 60 = 120, the same value showConversationFragment passes literally to
     * triggerDimBrightness.
     */
    public static final int DIM_BRIGHTNESS_TIMEOUT_GENERAL = 2 * 60;
    public static final int DIM_BRIGHTNESS_TIMEOUT_NO_SPEECH = 5;
    /**
     * Seconds before a reconnect attempt is treated as a disconnect; onConnectivityReconnecting
     * posts the matching 5000 ms delay literally.
     */
    private static final int DISCONNECTED_TIMEOUT = 5;
    /**
     * Milliseconds onStop waits before remindConvoLeaverRunnable runs; onStop passes the same 8000
     * literally.
     */
    private static final int REMIND_CONVO_LEAVER_COUNTDOWN_TIMER = 8000;
    /**
     * Word-count bands for remindConvoLeaverRunnable: 0 words gives the first-run reminder, 1 to
     * 59 words the middle one, and 60 or more the save-transcript one. Example: 45 words is at
     * least 1 but below 60, so the middle text is sent.
     */
    private static final int REMIND_CONVO_LEAVER_WORDS_THRESHOLD_1 = 1;
    private static final int REMIND_CONVO_LEAVER_WORDS_THRESHOLD_2 = 60;
    /**
     * recordCreditRunnable reposts itself with this period, so each run adds exactly one second to
     * the counters it touches.
     */
    private static final int RECORD_CREDIT_INTERVAL = 1000; // ms
    /**
     * 4 * 60 = 240 seconds; onConnectivityDisconnected posts leaveConvoRunnable after the same 4 *
     * 60 * 1000 ms.
     */
    private static final int LEAVE_CONVO_TIMEOUT = 4 * 60;
    private static final int SHOW_EDIT_TUTORIAL_TIMEOUT = 10000;
    /**
     * Milliseconds; _lambda$showTapEditTutorial$79 posts dismissTapEditOnboardingRunnable after
     * the same 5000 literally.
     */
    private static final int DISMISS_TAP_EDIT_TUTORIAL_TIMEOUT = 5000;
    /**
     * Six alternatives, the count createSpeechRecognizerIntent puts into EXTRA_MAX_RESULTS;
     * onResults and onPartialResults only ever use the first one.
     */
    private static final int MAX_RESULT_COUNT = 6;
    /**
     * Log tags; the methods pass the same strings as literals, so renaming a constant here does
     * not change what the logs show.
     */
    private static final String TAG_BILLING = "BillingClient";
    /**
     * Fragment tags; buildFragments uses the same literal strings both when adding the fragments
     * and when finding them again after recreation.
     */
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
     * Loaded in loadVariables. Static, so getAvaCode works without an instance;
     * prepareHadConversation compares each bloc's speaker id against it to split the user's own
     * words from the group's.
     */
    private static String avaCode;
    /**
     * Per-conversation seconds, advanced by recordCreditRunnable and zeroed by
     * initConvoTimeCreditRecord. Static, so they survive a recreated activity in the same process;
     * the duration counters total the conversation time, while the credit counters count only the
     * seconds that use up credit.
     */
    private static int groupConvoCreditToDate;
    private static int groupConvoDurationToDate;
    private static int soloConvoCreditToDate;
    private static int soloConvoDurationToDate;

    /**
     * Latest connectivity flags, written by connectivityReceiver through the static setters; the
     * was* instance fields keep the previous broadcast's values so that only changes trigger work.
     */
    private static Boolean isWebSocketConnected = false;
    private static Boolean isPubNubConnected = false;
    private static Boolean isSlowConnection = false;
    private static Boolean isSlowService = false;
    // fragment manager
    // Others
    // fragment manager
    private androidx.fragment.app.FragmentManager fragmentManager;
    // app compat activity
    private AppCompatActivity mActivity;
  // For Billing
    private com.android.billingclient.api.BillingClient billingClient;
    // updates for Play Billing Library
    private PurchasesUpdatedListener purchasesUpdatedListener;
    // Instances
    //Real-time Channels
    private WebSocketHandler webSocketHandler;
    /**
     * High-performance Wi-Fi lock, acquired in initSystemServices and released in onDestroy if
     * still held.
     */
    private WifiManager.WifiLock mWifiLock;
    /**
     * The application's PubNub client; unsubscribeConvoListener passes it when leaving an old
     * conversation channel.
     */
    private PubNub pubNub;
    private Menu navigationMenu;
    /**
     * Class Variables
     */
    private CountDownTimer convoTimeLimitReachedCountdownTimer;

    /**
     * True while the mic button is pressed by code rather than by the user. afterTapMic then skips
     * the microphone permission request and clears the flag, so the next real tap is checked
     * again.
     */
    private boolean isClickedByApp = false;

    // list of fragments
    private List<androidx.fragment.app.Fragment> fragments;
    // current fragment index
    /**
     * The activity starts on index 3, the contacts tab.
     */
    // Utility
    /**
     * Index 3 is the screen where popups clear contactsFragment's search focus, and index 2 the
     * one where they hide conversationFragment's keyboard.
     */
    // fragment index
    private int currentFragmentIndex = 3, previousFragmentIndex = -1;
    // fragments
    private ContactsFragment contactsFragment;
    private DiscoverFragment discoverFragment;
    // Fragment
    private ProfileFragment profileFragment;
    // menu items associated with bottom navigation buttons
    private MenuItem profileItem;
    /**
     * Set by showRatingPopup; onDismissRatingPopup removes it from the popup holder again.
     */
    private RatingFragment ratingFragment;
    private MigrationFragment migrationFragment;
    /**
     * The popup last put into popup_fragment_holder. Each prompt method replaces it with a new
     * instance; onDismissPopup removes it, endConversation and handleBackPressed dismiss it when
     * visible, and onSaveInstanceState reads its type.
     */
    private PopupFragment popupFragment;
    /**
     * Created by showIntroOrgPlanStatus and removed by onDismissIntroOrgPlanStatus;
     * handleBackPressed checks it before any other popup.
     */
    private IntroOrgPlanStatusFragment introOrgPlanStatusFragment;
    private TranscriptsFragment transcriptsFragment;
    //UI
    private ConversationFragment conversationFragment;
    private MenuItem conversationItem;
    // view
    private BottomNavigationView navigationBar;
    private ConstraintLayout navigationContainer;
    /**
     * Mini bar shown over the tabs while a conversation is minimised; its click and its cross
     * button get NavigationClickListener codes 2 and 3 in onCreate.
     */
    private RelativeLayout navigationReminderLayout;
    private TypefaceTextView navigationReminderText;
    /**
     * Shows the conversation time in the mini bar; updateChronometerText rewrites its text on
     * every tick.
     */
    private Chronometer navigationReminderTime;
    private ImageView navigationReminderRedDot;
    private ImageButton navigationReminderCrossButton;
    private CardView mic_shadow;
    /**
     * Pulsing frame around the mic button; micResponsiveListener sizes the pulse from the
     * microphone level, and onReflectMicStatus sets its colors.
     */
    private RoundPulsingFrameLayout mic_layout;
    private ImageButton mic_button;
    private MenuItem contactsItem;
    private MenuItem discoverItem;
    private MenuItem transcriptsItem;
    /**
     * Holder of the conversation fragment; its visibility, not the fragment's, decides whether the
     * conversation covers the tabs.
     */
    private FrameLayout conversationHolder;
    // UI
    private FrameLayout popupHolder;
    /**
     * Ids of referred users still waiting for a notification, loaded from InternalDBHandler and
     * never null after loadVariables.
     */
    private ArrayList<String> referredUsers;
    /**
     * The tab the conversation was opened from; leaving the conversation hides this fragment, and
     * back press inside a conversation with words returns to it.
     */
    private int previousConvoFragmentIndex = 0;
    /**
     * Set before starting the settings or organization fork screen, so onStop does not schedule
     * the convo leaver reminder for that move.
     */
    private boolean isPutBackgroundForStartNewActivity = false;
    /**
     * Set by onNewIntent, which already handled the new intent; onResume then skips its own Branch
     * link and leaver notification handling.
     */
    private boolean hasPassedOnNewIntent = false;
    /**
     * Mirrors onWindowFocusChanged for isActivityHasFocus.
     */
    private boolean activityHasFocus = false;
    private InputMethodManager imm;
    private AudioManager mAudioManager;
    // Connectivity
    private WifiManager mWifiManager;
    private NotificationManager notificationManager;
    private FirebaseAuth mAuth;
    private CallbackManager mCallbackManager;
    private ProgressDialog mProgressDialog;
    // speech recognizer
    private SpeechRecognizer speechRecognizer;
    // screen brightness fields
    private int originalBrightness;

    // Other Classes
    // ava application
    private AvaApplication avaApplication;
    // global app context
    // Variables
    private Context mContext;
    /**
     * new Handler() binds to the looper of the thread that builds the activity, the main thread,
     * so the counters are only touched there.
     */
    private final Handler recordCreditHandler = new Handler();
    /**
     * Counts conversation seconds by role. Role 4 adds duration on every run and credit only while
     * the mic is on; roles 2 and 3 add group duration, and only role 3 without individually paid
     * recognition adds group credit. Example: a role 3 user with isIndividualPaidASR false for 90
     * runs adds 90 to both group counters.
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

            // Reposting at the end keeps exactly one pending run; prepareHadConversation removes
            // it before reading the totals and posts it again after zeroing them.
            recordCreditHandler.postDelayed(this, RECORD_CREDIT_INTERVAL);
        }
    };
    /**
     * Posted by onStop after 8000 ms and removed by onStart, so the reminder only runs when the
     * app stayed in the background that long.
     */
    private final Handler remindConvoLeaverHandler = new Handler();
    /**
     * Acts only for solo users (role 4) whose mic is off, choosing the notification from the
     * transcript's word count; apart from the zero-word early return, it logs the schedule and
     * marks the reminder as done.
     */
    private final Runnable remindConvoLeaverRunnable = new Runnable() {
        @Override
        public void run() {
            if (AvaApplication.getInstance().getCurrentUserRole() == 4 &&
                    !AvaApplication.getInstance().getMicStatus()) {
                int allBlocsTotalWords = getConversationFragment(NavigationActivity.this).getAllBlocsTotalWords();
                // 60 words or more: with saving enabled the notification quotes the first
                // sentence; otherwise, on the first conversation, the mandatory consent flag is
                // stored and the notification asks for consent. With neither, nothing is sent, but
                // the reminder is still marked.
                if (allBlocsTotalWords >= REMIND_CONVO_LEAVER_WORDS_THRESHOLD_2) {
                    if (AvaApplication.getInstance().hasEnabledSaveTranscript()) {
                        NotificationHandler.remindConvoLeaverNotification(getContext(NavigationActivity.this),
                                getString(R.string.notify_convo_leaver_title_3),
                                null, false,
                                getConversationFragment(NavigationActivity.this).getFirstSentence(), null);
                    } else if (AvaApplication.getInstance().isFirstConvo()) {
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
                    // Zero words: nothing is sent when the user has left the conversation screen
                    // or has already had a 60-word conversation, and in that case the reminder is
                    // not marked either.
                    if (getCurrentFragmentIndex(NavigationActivity.this) != 2 || AvaApplication.getInstance().hasGTE60WordsConvoMobile()) {
                        return;
                    }
                    // Users with notVoicing set and a hearingProfile other than 2 get the
                    // subtitle_2 text; every other user gets subtitle_1.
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
                // Marking the reminder makes onStop stop scheduling it until switchRoleAndMode
                // moves to a new channel and clears the flag.
                SegmentHandler.Companion.leaverNotificationScheduled(getContext(NavigationActivity.this), allBlocsTotalWords);
                NavigationActivity.markConvoLeaverReminded();
            }
        }
    };
    private static final int INDICATE_QUALITY_NORMAL_TIMEOUT = 2000;
    private static final int INDICATE_QUALITY_WARNING_TIMEOUT = 5000;
    /**
     * These static fields are shared by all instances and outlive a recreated activity while the
     * process lives.
     */
    //Offline ASR
    private static long offlineBlocTimestamp;
    // Conversation
    private static int convoTimeInSec = 0;
    /**
     * For hosts (3) and solo users (4) only: records that the limit warning was shown, counts the
     * Hit_Timeoutwall metric, and starts a countdown of getConvoWarningCountdownTimerMs with a 500
     * ms tick that writes the remaining time into the ribbon.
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
                setConvoTimeLimitReachedCountdownTimer(NavigationActivity.this, new CountDownTimer(getAvaApplication(
                        NavigationActivity.this).getConvoWarningCountdownTimerMs(), 500) {
                    @Override
                    public void onTick(long l) {
                        // (int) l / 1000 casts first, then divides: l = 59,500 gives 59 seconds.
                        getConversationFragment(NavigationActivity.this).updateConvoRibbonForLimitedConvoTime(
                                StringUtils.getTimeString((int) l / 1000));
                    }

                    @Override
                    public void onFinish() {
                    }
                });
                // The timer is read back through the accessor, so convoTimeLimitReachedListener
                // later cancels this same instance.
                getConvoTimeLimitReachedCountdownTimer(NavigationActivity.this).start();
                getConversationFragment(NavigationActivity.this).hideKeyboardProperly();
                getConversationFragment(NavigationActivity.this).showConvoRibbonForLimitedConvoTime();
            }
        }
    };
    /**
     * Hosts and solo users get the countdown cancelled, the ribbon removed and the time-limit
     * upgrade popup; every role then has its conversation ended with reason
     * max_convo_time_reached, which endConversation treats as submit-now.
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
                remindLimitedConvoTime();
            }
            accessEndConversationOnTimeLimit(NavigationActivity.this);
        }
    };

    /**
     * A turn-on from a tap also brings the conversation to the front; onStart uses
     * turnOnMic(false) to restore the mic without changing screens.
     */
    private void turnOnMic() {
        turnOnMic(true);
    }
    /**
     * Loaded once in loadVariables and read through getHasSignedUp; most methods re-read the
     * stored hasSignedUp value instead of this copy.
     */
    private boolean hasSignedUp;
    /**
     * The tutorial views are looked up only when the user was not signed in at onCreate, and stay
     * null otherwise.
     */
    private RelativeLayout tutorialKeyboardLayout;
    private ImageButton tutorialKeyboardButton;
    private RelativeLayout tutorialKeyboardPopover;
    private ImageButton tutorialVoicingButton;
    private RelativeLayout tutorialConnectPopover;
    private RelativeLayout tutorialConnectLayout;
    private ImageButton tutorialConnectButton;
    private TypefaceTextView tutorialKeyboardPopoverText;
    private TypefaceTextView tutorialKeyboardText;
    private RelativeLayout tapEditTutorialPopup;
    // Tap Edit Tutorial
    private RelativeLayout tapEditTutorialPopover;
    private RecyclerView tapEditTutorialView;
    // Views
    private RelativeLayout tutorialConversationPopup;
    private EditTutorialAdapter editTutorialAdapter;
    // Rating
    private String feedbackHostUserId;

    // dismiss progress dialog
    protected BroadcastReceiver dismissProgressDialogListener;
    protected BroadcastReceiver askFacebookPermissionListener;

    /**
     * Records the move, then sets orientation and keyboard handling for the target: only the
     * conversation may rotate, contacts pans the window for its search field, the conversation
     * resizes for its input, and the other tabs leave the window as it is. Choosing the current
     * index does nothing at all.
     */
    private void switchFragment(int fragmentIndex) {
        if (fragmentIndex == currentFragmentIndex) {
            return;
        }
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

        switchFragment();
    }

    /**
     * Opens the organization fork screen with source "popup".
     */
    @Override
    public void onTriggerUpgrading() {
        onTriggerOrganizationFork("popup");
    }

    /**
     * Applies a move already recorded in currentFragmentIndex and previousFragmentIndex: mini bar,
     * screen-on flag, fragment hide and show, hand-made lifecycle calls, the checked navigation
     * item, a one-time add-contacts prompt and a subscription refresh.
     */
    private void switchFragment() {

        if (currentFragmentIndex == 2) {

            navigationReminderLayout.setVisibility(View.GONE);

            hideNavigation();
        }

        // if the add-photo reminder has not been shown yet, schedule it on the 'profile' fragment
        if (!InternalDBHandler.getBoolean(mContext, "hasRemindedAddPhoto")) {
            // The reminder waits 2 seconds on the profile tab and is cancelled whenever another
            // screen is chosen first; showAddPhotoReminder stores hasRemindedAddPhoto, which ends
            // this scheduling.
            if (currentFragmentIndex == 0) {
                showAddPhotoReminderHandler.postDelayed(showAddPhotoReminderRunnable, 2000);
            } else {
                showAddPhotoReminderHandler.removeCallbacks(showAddPhotoReminderRunnable);
            }
        }

        // Keeps the screen on for the whole conversation, also while it is minimised behind a tab.
        if (AvaApplication.getInstance().hasOngoingConversation())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Nothing to swap when both indices are the conversation; the lifecycle calls and item
        // checks below are skipped too.
        if (previousFragmentIndex == 2 && currentFragmentIndex == 2) {
            return;
        } else if (previousFragmentIndex != 2 && currentFragmentIndex == 2) {
            previousConvoFragmentIndex = previousFragmentIndex;
            showConversationFragment(true);
        } else if (previousFragmentIndex == 2) {
            restoreBrightness();

            // minimize the conversation if it is still ongoing, otherwise close it
            if (AvaApplication.getInstance().hasOngoingConversation()) {
                minConversationFragment();
            } else {
                closeConversationFragment();
            }

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(fragments.get(previousConvoFragmentIndex));
            fragmentTransaction.show(fragments.get(currentFragmentIndex));
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(fragments.get(previousFragmentIndex));
            fragmentTransaction.show(fragments.get(currentFragmentIndex));
            fragmentTransaction.commitAllowingStateLoss();
        }

        // pause previous fragment and resume current
        fragments.get(previousFragmentIndex).onPause();
        fragments.get(previousFragmentIndex).onStop();
        fragments.get(currentFragmentIndex).onStart();
        fragments.get(currentFragmentIndex).onResume();

        // Index 2 has no item to check here; the navigation bar is hidden while the conversation
        // is shown.
        switch (currentFragmentIndex) {
            case 0:
                profileItem.setChecked(true);
                break;
            case 1:
                transcriptsItem.setChecked(true);
                break;
            case 3:
                contactsItem.setChecked(true);
                break;
            case 4:
                discoverItem.setChecked(true);
                break;
        }

        // The add-contacts popup appears once, on arriving at contacts from another screen with no
        // conversation ongoing, for a signed-up user who has never denied contact access;
        // promptAddContacts then stores hasShownAddContacts.
        if(previousFragmentIndex != 3 && currentFragmentIndex == 3 &&
                !AvaApplication.getInstance().hasOngoingConversation() &&
                !InternalDBHandler.getBoolean(mContext, "hasShownAddContacts") &&
                !InternalDBHandler.isKeyExisted(mContext, "hasDeniedReadContactPermission")&&
                InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
            promptAddContacts();
        }

        // fetch latest subscription
        ParseHandler.fetchLatestSubscription(mContext, false);
    }


    /**
     * Does nothing while the mic is disabled or already on. Starts the offline recognizer when
     * shouldStartSpeechRecognizer asks for it, brings the conversation forward unless
     * isKeepExistingConversation is false, then stores the on state and redraws the button.
     */
    private void turnOnMic(boolean isKeepExistingConversation) {

        if (avaApplication.getMicDisabledStatus()) {
            return;
        }

        if (avaApplication.getMicStatus()) {
            return;
        }

        if (shouldStartSpeechRecognizer()) {
            startSpeechRecognizer(true);
        }

        // The switch happens before the status update, so switchFragment still sees the mic as
        // off.
        if (currentFragmentIndex != 2 && isKeepExistingConversation)
            switchFragment(2);

        avaApplication.updateMicStatus(true);
        onReflectMicStatus();


        // stop connect tutorial from displaying when mic is on
        showConnectTutorialHandler.removeCallbacks(showConnectTutorialRunnable);

        // record user action
        Log.d("AVA MIC", "Turn on Mic");
        GeniusLogsHandler.actionOnMicrophone(mContext, "turn_on", true, null);

    }

    @Override
    public void onTriggerUpgrading(String fork) {
        onTriggerOrganizationFork(fork);
    }

    /**
     * The reason only appears in the log line: 1 from onStop, 2 from initMicrophone, 3 for a
     * forced mute, 5 from the notification, 6 from a tap.
     */
    private void turnOffMic(int reason) {

        // Does nothing when the mic is already off; the offline recognizer is stopped with it.
        if (!avaApplication.getMicStatus()) {
            return;
        }

        if (speechRecognizer != null) {
            stopSpeechRecognizer(false, true);
        }

        avaApplication.updateMicStatus(false);
        onReflectMicStatus();

        Log.d("AVA MIC", "Turn off Mic, reason = " + reason);
        GeniusLogsHandler.actionOnMicrophone(mContext, "turn_off", true, null);
    }

  /**
   * Milliseconds; switchFragment posts the reminder after the same 2000 literally.
   */
  private final int SHOW_ADD_PHOTO_REMINDER_TIMEOUT = 2000;
  private final Handler showAddPhotoReminderHandler = new Handler();
  private final Runnable showAddPhotoReminderRunnable = new NavigationActionRunner(this, 18);
  private final Handler showAnnoyingPopupsHandler = new Handler();
  /**
   * Stops for good once the user is no longer eligible. Shows the popup only on the conversation
   * screen with no popup visible; otherwise it tries again after get_annoying_interval seconds.
   * After showing, nothing here reposts it; onScheduleNewAnnoyingPopup does.
   */
  private final Runnable showAnnoyingPopupsRunnable = new Runnable() {
    @Override
    public void run() {
      if (!callIsEligibleForAnnoyingPopups(NavigationActivity.this)) {
        return;
      }
      if (getCurrentFragmentIndex(NavigationActivity.this) == 2 &&
        (getPopupFragment(NavigationActivity.this) == null || !getPopupFragment(NavigationActivity.this).isVisible())) {
        accessShowAnnoyingPopups(NavigationActivity.this);
      } else {
        showAnnoyingPopupsHandler.postDelayed(this, getAvaApplication(NavigationActivity.this).get_annoying_interval() * 1000L);
      }
    }
  };
  /** receivers, etc. common components */
  protected BroadcastReceiver switchMicrophoneListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      accessDoSwitchMicrophone(NavigationActivity.this);
    }
  };
  /**
   * HEADSET_PLUG carries state 1 when plugged in; any other value, a missing extra (-1) included,
   * counts as unplugged. On unplug the mic is switched only if the wired headset was the current
   * one; on plug it always becomes current.
   */
  protected BroadcastReceiver wiredHeadsetPlugListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
        if (intent.getIntExtra("state", -1) != 1) {
          // meaning disconnected, either from headphone/headset
          Log.d("SwitchMicrophone", "Wired Headset Disconnected");
          getAvaApplication(NavigationActivity.this).updateWiredHeadsetConnectionStatus(false);
          if (InternalDBHandler.getString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier").
            equals(getString(R.string.microphone_uuid_wired_headset))) {
            InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier",
              getString(R.string.microphone_uuid_builtin));
            getAvaApplication(NavigationActivity.this).getMicrophoneMap().remove(getString(R.string.microphone_uuid_wired_headset));
            accessDoSwitchMicrophone(NavigationActivity.this);
          }
        } else {
          Log.d("SwitchMicrophone", "Wired Headset Connected");
          getAvaApplication(NavigationActivity.this).updateWiredHeadsetConnectionStatus(true);
          InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier",
            getString(R.string.microphone_uuid_wired_headset));
          getAvaApplication(NavigationActivity.this).getMicrophoneMap().put(getString(R.string.microphone_uuid_wired_headset),
            getString(R.string.settings_speech_category_set_microphone_headset));
          accessDoSwitchMicrophone(NavigationActivity.this);
        }
      }
    }
  };
  /**
   * On Android 12 and later the BLUETOOTH_CONNECT permission is needed to read device names and
   * addresses, so without it the broadcast is ignored. Nothing happens before
   * getBluetoothHeadsetInstance has stored the headset proxy.
   */
  private final BroadcastReceiver mBluetoothHeadsetReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&  ContextCompat.checkSelfPermission(getContext(NavigationActivity.this), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      int state = intent.getIntExtra(
        BluetoothHeadset.EXTRA_STATE, -1);
      BluetoothDevice device = null;
      if (intent.hasExtra(BluetoothDevice.EXTRA_DEVICE)) {
        device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      }
      if (state != -1 && device != null && getAvaApplication(NavigationActivity.this).getBluetoothHeadsetInstance() != null) {
        switch (state) {
          // A newly connected headset becomes the current mic and is added to the map under its
          // address.
          case BluetoothHeadset.STATE_CONNECTED:
            Log.d("BluetoothHeadset", "Connected " + device.getName() + ", " + device.getAddress());
            InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier", device.getAddress());
            getAvaApplication(NavigationActivity.this).getMicrophoneMap().put(device.getAddress(), device.getName());
            accessDoSwitchMicrophone(NavigationActivity.this);
            break;
          // A disconnect resets to the built-in mic when no headset is left or the lost one was
          // current; a different headset leaving stays in the map.
          case BluetoothHeadset.STATE_DISCONNECTED:
            Log.d("BluetoothHeadset", "Disconnected " + device.getName() + ", " + device.getAddress());
            if (getAvaApplication(NavigationActivity.this).getBluetoothHeadsetInstance().getConnectedDevices().size() == 0 ||
              device.getAddress().equals(InternalDBHandler.getString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier"))) {
              // reset to built-in if no devices connected or the current microphone went away
              InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier", getContext(NavigationActivity.this).getString(R.string.microphone_uuid_builtin));
              getAvaApplication(NavigationActivity.this).getMicrophoneMap().remove(device.getAddress());
              accessDoSwitchMicrophone(NavigationActivity.this);
            }
            break;
        }
      }
    }
  };
  /**
   * SCO is the audio link that carries a headset's mic. When it connects, the first connected
   * headset becomes current and listeners learn the new type; when it drops, the built-in mic is
   * current again.
   */
  private final BroadcastReceiver mBluetoothScoReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (getAvaApplication(NavigationActivity.this).getBluetoothHeadsetInstance() == null) {
        return;
      }
      int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
      switch (state) {
        case AudioManager.SCO_AUDIO_STATE_CONNECTED:
          Log.d("BluetoothHeadset", "Connected SCO");
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(getContext(NavigationActivity.this), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
          }
          if (getAvaApplication(NavigationActivity.this).getBluetoothHeadsetInstance().getConnectedDevices().size() > 0) {
            InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier",
              getAvaApplication(NavigationActivity.this).getBluetoothHeadsetInstance().getConnectedDevices().get(0).getAddress());
            LocalBroadcastManager.getInstance(getContext(NavigationActivity.this)).sendBroadcast(new Intent("AVA REFLECT BT SCO STATUS").
              putExtra("btSCOConnectionStatus", true));
            LocalBroadcastManager.getInstance(getContext(NavigationActivity.this)).sendBroadcast(new Intent("AVA UPDATE MICROPHONE TYPE"));
          }
          break;
        case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
          Log.d("BluetoothHeadset", "Disconnected SCO");
          InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier",
            getString(R.string.microphone_uuid_builtin));
          LocalBroadcastManager.getInstance(getContext(NavigationActivity.this)).sendBroadcast(new Intent("AVA REFLECT BT SCO STATUS").
            putExtra("btSCOConnectionStatus", false));
          LocalBroadcastManager.getInstance(getContext(NavigationActivity.this)).sendBroadcast(new Intent("AVA UPDATE MICROPHONE TYPE"));
          break;
      }
    }
  };
  /** end of receivers */
  private int volumeLevel = 0;
  private int ringLevel = 0;
  private boolean hasMutedStreams = false;

  /**
   * True until the first web socket connection, so the offline recognizer captions from the first
   * tap; onConnectivityConnected clears it.
   */
  private boolean fastStartCaption = true;
  /**
   * Loaded from enableOfflineASRManually and toggled while a scribe this user requested is
   * present; shouldStartSpeechRecognizer reads it.
   */
  private boolean useOfflineASRManually = false;
    // for store transcript consent
  private String closeReasonBeforeSaveTranscriptsConsent = "closed";

  /** connectivity functions etc. */
  private Boolean wasWebSocketConnected = null;
  private Boolean wasPubNubConnected = null;
  private Boolean wasSlowConnection = null;
  private Boolean wasSlowService = null;
  /**
   * Reason of the current slow-service broadcast, logged with its speed change; null when the
   * extra is absent.
   */
  private String slowServiceReason = null;
  /**
   * Holds disconnectedRunnable, posted 5 s after a reconnect starts and removed when the socket
   * comes back or the activity is destroyed.
   */
  private final Handler disconnectedHandler = new Handler();
  private final Runnable disconnectedRunnable = new NavigationActionRunner(this, 19);
  /**
   * Holds leaveConvoRunnable, posted 4 minutes after a disconnect in a group conversation and
   * removed on reconnect or destroy.
   */
  private final Handler leaveConvoHandler = new Handler();
    // Runnable
  private final Runnable leaveConvoRunnable = new NavigationActionRunner(this, 20);
  /** end of connectivity functions etc. */

  private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // missing extras fall back to the last known state
      setIsWebSocketConnected(intent.hasExtra("AVA WEBSOCKET CONNECTIVITY")
        ? intent.getBooleanExtra("AVA WEBSOCKET CONNECTIVITY", false)
        : getWasWebSocketConnected(NavigationActivity.this) != null
        ? getWasWebSocketConnected(NavigationActivity.this) : false);
      setPubNubConnected(intent.hasExtra("AVA PUBNUB CONNECTIVITY")
        ? intent.getBooleanExtra("AVA PUBNUB CONNECTIVITY", false)
        : getWasPubNubConnected(NavigationActivity.this) != null
        ? getWasPubNubConnected(NavigationActivity.this) : false);
      setIsSlowService(intent.hasExtra("AVA SLOW SERVICE")
        ? intent.getBooleanExtra("AVA SLOW SERVICE", false)
        : getWasSlowService(NavigationActivity.this) != null
        ? getWasSlowService(NavigationActivity.this) : false);
      setIsSlowConnection(intent.hasExtra("AVA SLOW CONNECTION")
        ? intent.getBooleanExtra("AVA SLOW CONNECTION", false)
        : getWasSlowConnection(NavigationActivity.this) != null
        ? getWasSlowConnection(NavigationActivity.this) : false);
      // The reason is not carried over: a broadcast without it sets null.
      setSlowServiceReason(NavigationActivity.this, intent.hasExtra("AVA SLOW SERVICE REASON")
        ? intent.getStringExtra("AVA SLOW SERVICE REASON") : null);

      // Unchanged status ends here; the was* values already equal the current ones, so nothing
      // needs storing.
      if (callIsSameConnectivityStatus(NavigationActivity.this)) {
        return;
      }

      Log.d("Connectivity", String.format("WEBSOCKET_CONNECTIVITY=%b, PUBNUB_CONNECTIVITY=%b, SLOW_CONNECTION=%b, SLOW_SERVICE=%b",
        getIsWebSocketConnected(), getIsPubNubConnected(), getIsSlowConnection(), getIsSlowService()));
      // A disconnected first broadcast is start-up; a connected one cancels pending leave and
      // disconnect checks and runs onConnectivityConnected when the socket was down or unknown; a
      // disconnected one after being connected starts the reconnect wait. Disconnected after
      // disconnected does nothing.
      if (!getIsWebSocketConnected() && getWasWebSocketConnected(NavigationActivity.this) == null) {
        onConnectivityInitializing();
      } else if (getIsWebSocketConnected()) {
        getLeaveConvoHandler(NavigationActivity.this).removeCallbacks(getLeaveConvoRunnable(NavigationActivity.this));
        getDisconnectedHandler(NavigationActivity.this).removeCallbacks(getDisconnectedRunnable(NavigationActivity.this));
        if (getWasWebSocketConnected(NavigationActivity.this) == null || !getWasWebSocketConnected(NavigationActivity.this)) {
          forwardConnectivityConnected(NavigationActivity.this);
        }
      } else {
        if (getWasWebSocketConnected(NavigationActivity.this)) {
          onConnectivityReconnecting();
        }
      }

      // Slow-connection changes count only against a known previous value, so the first broadcast
      // just sets the baseline. The slow ribbon stays hidden if the user dismissed it in this
      // conversation.
      if (getIsSlowConnection() && (getWasSlowConnection(NavigationActivity.this) != null &&
        !getWasSlowConnection(NavigationActivity.this))) {
        GeniusLogsHandler.serviceSpeed(getContext(NavigationActivity.this), "internet", "slow");
        if (!getHasDismissedSlowConnection(NavigationActivity.this)) {
          onConnectivityShowSlowConnection();
        }
      } else if ((getWasSlowConnection(NavigationActivity.this) != null &&
        getWasSlowConnection(NavigationActivity.this)) && !getIsSlowConnection()) {
        GeniusLogsHandler.serviceSpeed(getContext(NavigationActivity.this), "internet", "normal");
        hideSlowConnection(NavigationActivity.this);
      }
      // Slow service is only logged, with slowServiceReason, in both directions.
      if (getIsSlowService() && (getWasSlowService(NavigationActivity.this) != null &&
        !getWasSlowService(NavigationActivity.this))) {
        GeniusLogsHandler.serviceSpeed(getContext(NavigationActivity.this), slowServiceReason, "slow");
      } else if ((getWasSlowService(NavigationActivity.this) != null &&
        getWasSlowService(NavigationActivity.this)) && !getIsSlowService()) {
        GeniusLogsHandler.serviceSpeed(getContext(NavigationActivity.this), slowServiceReason, "normal");
      }

      // Stored last, so the checks above compare this broadcast with the one before it.
      setWasWebSocketConnected(NavigationActivity.this, getIsWebSocketConnected());
      setWasPubNubConnected(NavigationActivity.this, getIsPubNubConnected());
      setWasSlowConnection(NavigationActivity.this, getIsSlowConnection());
      setWasSlowService(NavigationActivity.this, getIsSlowService());
    }
  };
  /**
   * Set when the user closes the slow-connection ribbon and cleared by endConversation, so the
   * ribbon can return in the next conversation.
   */
  private boolean hasDismissedSlowConnection = false;
  /**
   * Called by the ConnectionChecker created in onCreate for the RESUMED state. CONNECTED reloads
   * the account, re-requests the web socket URL when the previous status was not connected, and
   * broadcasts a connection that is not slow; SLOW broadcasts slow and reports "initialized";
   * anything else reports "disconnected" without a broadcast. connectivityReceiver keeps the other
   * flags.
   */
  ConnectivityListener connectivityListener = new ConnectivityListener() {
    @Override
    public void onConnectionState(ConnectionState state) {
      String connectionStatus;
      String connectionType;
      switch (state) {
        case CONNECTED:
          ParseHandler.reloadAccountWithOthers(getContext(NavigationActivity.this));
          if (!AvaApplication.getInstance().getCurrentNetworkStatus().equals("connected")) {
            // The requested flag is cleared before requesting, as onConnectivityDisconnected also
            // does.
            AvaApplication.getInstance().setHasRequestedWebSocketUrl(false);
            AvaApplication.getInstance().getWebSocketHandler().requestWebSocketUrl();
          }
          connectionType = NetworkUtil.getNetworkClass(getContext(NavigationActivity.this));
          // not slow connection then clear it
          LocalBroadcastManager.getInstance(getContext(NavigationActivity.this)).sendBroadcast(new Intent("AVA CONNECTIVITY")
            .putExtra("AVA SLOW CONNECTION", false));
          connectionStatus = "connected";
          break;
        case SLOW:
          connectionType = "Unknown";
          LocalBroadcastManager.getInstance(getContext(NavigationActivity.this)).sendBroadcast(new Intent("AVA CONNECTIVITY")
            .putExtra("AVA SLOW CONNECTION", true));
          connectionStatus = "initialized";
          break;
        default:
          connectionType = "Unknown";
          connectionStatus = "disconnected";
          break;
      }
      AvaApplication.getInstance().setCurrentNetworkStatus(connectionStatus);
      GeniusLogsHandler.internetStatus(getContext(NavigationActivity.this), connectionStatus, connectionType);
    }
  };
  /** end of connectivity stuff */

  protected BroadcastReceiver showConversationSettingsPopupListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      accessShowConversationSettings(NavigationActivity.this);
    }
  };
  private final BroadcastReceiver showAdjustPhoneVolumePopupListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      accessShowAdjustPhoneVolumePopup(NavigationActivity.this);
    }
  };
  /**
   * On the conversation screen with the keyboard hidden: the first time, for users who are neither
   * host (3) nor guest (2), the keyboard tutorial popup opens and input mode is left alone;
   * otherwise input mode 0 starts right away.
   */
  private final BroadcastReceiver showKeyboardTutorialListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (getCurrentFragmentIndex(NavigationActivity.this) == 2
        && !getConversationFragment(NavigationActivity.this).isShownKeyboard()) {
        if (!InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "hasShownKeyboardTutorial")
          && getAvaApplication(NavigationActivity.this).getCurrentUserRole() != 3
          && getAvaApplication(NavigationActivity.this).getCurrentUserRole() != 2) {
          accessShowKeyboardTutorial(NavigationActivity.this);
          return;
        }
        getConversationFragment(NavigationActivity.this).doEnableInputMode(0);
      }
    }
  };
  private final BroadcastReceiver showAccuracyPopupListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      accessShowAccuracyLevel(NavigationActivity.this);
    }
  };
  private final BroadcastReceiver showSmartMicTroubleshootPopupListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      accessShowSmartMicTroubleshoot(NavigationActivity.this);
    }
  };
  private final BroadcastReceiver reflectMicrophoneStatusListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      NavigationActivity.this.onReflectMicStatus();
    }
  };
  private final BroadcastReceiver forceMicrophoneMutedListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Reason 3 in turnOffMic's log.
      accessTurnOffMic(NavigationActivity.this, 3);
    }
  };
  protected BroadcastReceiver showTranslationCommunityListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      promptRequestTranslation();
    }
  };
  protected BroadcastReceiver showRequestBoostListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      promptRequestBoost();
    }
  };
  protected BroadcastReceiver showRequestScribeListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      promptRequestScribe();
    }
  };
  private final BroadcastReceiver notifyPaidASRCreditDepletedListener = new PremiumRefillReceiver(this);
  private final BroadcastReceiver showRemindNewVersionListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      remindNewVersion();
    }
  };
  private final BroadcastReceiver notifyUpdateConvoModeListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      NavigationActivity activity = NavigationActivity.this;
      activity.onUpdateConvoModePerRoomStatus(getAvaApplication(activity).getConversationModeOfRoomStatus());
    }
  };
  /**
   * Needs both extras. A guest or host first ends the current conversation with reason "merging"
   * and logs that it ends; every role then joins the new channel through switchToNewConvoChannel's
   * account lookup.
   */
  private final BroadcastReceiver switchNewConvoListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && intent.hasExtra("newConvoChannel") && intent.hasExtra("joinMethod")) {
        if (getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 2
          || getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 3) {
          AvaApplication.getInstance().getConversation().setCloseReason("merging");
          endConversation(0, "merging");
          try {
            Context activityContext = getContext(NavigationActivity.this);
            JSONObject roomStatus = getAvaApplication(NavigationActivity.this).getRoomStatus();
            JSONObject endReason = new JSONObject();
            endReason.put("reason", "merging");
            GeniusLogsHandler.convoWillEnd(activityContext, roomStatus, endReason);
          } catch (JSONException ignored) {}
        }
        accessSwitchToNewConvoChannel(NavigationActivity.this, intent.getStringExtra("newConvoChannel"),
          intent.getStringExtra("joinMethod"));
      }
    }
  };
  /**
   * Unsubscribes the PubNub channel named by oldConvoId; without the extra nothing happens.
   */
  private final BroadcastReceiver unsubscribeConvoListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && intent.hasExtra("oldConvoId")) {
        PubNubHandler.unsubscribeConversationChannel(getContext(NavigationActivity.this),
          pubNub, intent.getStringExtra("oldConvoId"),
          "unsubscribeConvoListener");
      }
    }
  };
  /**
   * Marks the conversation as having a scribe. When this user asked for it, the user becomes the
   * scribe requester, WebSocketHandler.holdingScribe is set, and a manually chosen offline
   * recognizer is switched off and stopped.
   */
  private final BroadcastReceiver scribeReadyListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      AvaApplication.getInstance().getConversation().setScribe(true);
      if (getAvaApplication(NavigationActivity.this).getScribeRequesterId() != null
        && getAvaApplication(NavigationActivity.this).getScribeRequesterId()
        .equals(InternalDBHandler.getString(getContext(NavigationActivity.this), "avaCode"))) {
        AvaApplication.getInstance().getConversation().setScribeRequester(true);
        WebSocketHandler.holdingScribe = true;
        if (isUseOfflineASRManually(NavigationActivity.this)) {
          setUseOfflineASRManually(NavigationActivity.this, false);
          stopSpeechRecognizer(false, true);
        }
      }
    }
  };
  /**
   * When the scribe this user requested leaves and enableOfflineASRManually is set, manual offline
   * recognition returns and the recognizer restarts if the device offers recognition and the mic
   * is on.
   */
  private final BroadcastReceiver scribeLeftListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (getAvaApplication(NavigationActivity.this).getScribeRequesterId() != null
        && getAvaApplication(NavigationActivity.this).getScribeRequesterId()
        .equals(InternalDBHandler.getString(getContext(NavigationActivity.this), "avaCode"))
        && InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "enableOfflineASRManually")) {
        setUseOfflineASRManually(NavigationActivity.this, true);
        if (SpeechRecognizer.isRecognitionAvailable(getContext(NavigationActivity.this)) && AvaApplication.getInstance().getMicStatus()) {
          startSpeechRecognizer(true);
        }
      }
    }
  };
  protected BroadcastReceiver updateHeaderColorListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && intent.hasExtra("AVA HEADER COLOR CODE")) {
        // The extra is a hex code without '#'; Color.parseColor throws IllegalArgumentException
        // for a malformed code.
        int parseColor = Color.parseColor("#" + intent.getStringExtra("AVA HEADER COLOR CODE"));
        accessDoUpdateHeaderColor(NavigationActivity.this, parseColor);
      }
    }
  };
  protected BroadcastReceiver showUpgradePlanPopupListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      promptUpgradeAccuracy();
    }
  };
  /**
   * Reloads the referred ids, looks up their accounts with Parse, keeps those with both a code and
   * a name, and shows one popup with two parallel lists. If the query finds accounts but none
   * qualify, the popup still opens with empty lists.
   */
  protected BroadcastReceiver showReferringNotificationListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      NavigationActivity activity = NavigationActivity.this;
      setReferredUsers(activity, InternalDBHandler.getArrayList(getContext(activity), "referredUsers"));
      // An empty or null list skips the query entirely.
      if (referredUsers != null
        && referredUsers.size() != 0) {
        ParseQuery<Account> query = ParseQuery.getQuery("Account");
        query.whereContainedIn("avaId", referredUsers);
        // Parse passes a null list with an error; only a non-empty result goes on.
        query.findInBackground((List<Account> list, ParseException e) -> {
          if (list != null && list.size() > 0) {
            ArrayList<String> avaCodes = new ArrayList<>();
            ArrayList<String> userNames = new ArrayList<>();
            for (Account account : list) {
              if (account.getAvaCode() != null && !account.getAvaCode().isEmpty()
                && account.getUserName() != null && !account.getUserName().isEmpty()) {
                avaCodes.add(account.getAvaCode());
                userNames.add(account.getUserName());
              }
            }
            accessShowReferringInAppNotification(NavigationActivity.this, avaCodes, userNames);
          }
        });
      }
    }
  };
  /**
   * Which dialog opens depends on the stored startOrgTrialSuccessfully flag, not on the
   * broadcast's contents.
   */
  protected BroadcastReceiver notifyOrgTrialResultListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "startOrgTrialSuccessfully")) {
        AlertDialogHandler.notifyOrgTrialSuccessfully(getActivity(NavigationActivity.this),
          getContext(NavigationActivity.this));
      } else {
        AlertDialogHandler.notifyOrgTrialFailed(getActivity(NavigationActivity.this),
          getContext(NavigationActivity.this));
      }
    }
  };
  protected BroadcastReceiver viewRedirectListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      accessExecuteViewRedirect(NavigationActivity.this);
    }
  };
  protected BroadcastReceiver dismissEditOnboarding = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      dismissTapEditTutorial();
    }
  };
  protected BroadcastReceiver promptShowSignUpListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      promptSignUp(intent.getStringExtra("SIGN UP HELPER TYPE"));
    }
  };
  protected BroadcastReceiver showYourselfConvoListener = new ContactsSearchReceiver(this);
  protected BroadcastReceiver needResetAll = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Finishing leads to onDestroy, which removes the handlers and receivers of this instance.
      NavigationActivity.this.finish();
    }
  };
  protected BroadcastReceiver showPublishFailedListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      AlertDialogHandler.showPublishFailedDialog(getActivity(NavigationActivity.this),
        getContext(NavigationActivity.this));
    }
  };
  /**
   * Applies the level sent by onRmsChanged to the pulse radius, only while the mic is on;
   * onRmsChanged sends 0 for quiet input, and a missing extra also counts as 0.
   */
  protected BroadcastReceiver micResponsiveListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      float micVolume = intent.getFloatExtra("micVolume", 0.0F);
      if (getAvaApplication(NavigationActivity.this).getMicStatus()) {
        mic_layout.hidePulsing(false);
        mic_layout.updateRadius(micVolume);
        mic_layout.invalidate();
      }
    }
  };
  private String previousSpeechQuality = "info";
  private final Handler speechQualityHandler = new Handler();
  protected BroadcastReceiver reflectAudioQualityListener = new SpeechQualityReceiver(this);
  private final BroadcastReceiver resetSmartMicStatusListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      resetSmartMicStatus();
    }
  };
  /**
   * Stops the AudioRecord, turns the mic off with reason 5 and rebuilds the ongoing notification
   * to match.
   */
  protected BroadcastReceiver offMicNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      AudioRecordSingleton.getInstance().stopRecording();
      accessTurnOffMic(NavigationActivity.this, 5);
      NotificationHandler.showOngoingNotification(getContext(NavigationActivity.this));
    }
  };
  /**
   * Does nothing without RECORD_AUDIO, so the notification cannot turn on a mic the user has not
   * allowed.
   */
  protected BroadcastReceiver onMicNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        accessTurnOnMic(NavigationActivity.this);
        NotificationHandler.showOngoingNotification(context);
      }
    }
  };
  /**
   * Stores the choice to mute group messages in the background and removes the notification with
   * id 101.
   */
  protected BroadcastReceiver muteOngoingNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      InternalDBHandler.putBoolean(getContext(NavigationActivity.this), "notificationNoBackgroundGroupMessage", true);
      notificationManager.cancel(101);
    }
  };
  protected BroadcastReceiver reflectLatestSubscriptionListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (!readyPurchase) {
        getAvaApplication(NavigationActivity.this).getCurrentUserRole();
      }
    }
  };
  /**
   * When the plan is organization and not lite, the limited-time ribbon is removed.
   */
  protected BroadcastReceiver activateOrgTrialListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (SubscriptionHandler.isOrgNotLite(getContext(NavigationActivity.this))) {
        getConversationFragment(NavigationActivity.this).dismissConvoRibbonForLimitedConvoTime();
      }
    }
  };
  protected BroadcastReceiver accountUpdateSubscribeListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        // The MESSAGE extra is a JSON object; malformed JSON is ignored.
        onConnectUpdateAccount(new JSONObject(intent.getStringExtra("MESSAGE")));
      } catch (JSONException ignored) {}
    }
  };
  protected BroadcastReceiver proceedConnectReceiver = new ConnectRequestReceiver(this);
  /**
   * A user who has not signed up, unless a guest (role 2), gets the sign-up popup instead of the
   * mic. Otherwise the conversation item's title is cleared and the tap goes on to afterTapMic.
   */
  private final View.OnClickListener micOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (!InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "hasSignedUp")
        && getAvaApplication(NavigationActivity.this).getCurrentUserRole() != 2) {
        promptSignUp("mic");
      } else {
        conversationItem.setTitle("");
        // For role 1, only while the key has never been written is the tap consumed without
        // toggling. The check is on key existence, not on its value.
        if (getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 1) {
          // the first tap only completes the mic onboarding
          if (!InternalDBHandler.isKeyExisted(getContext(NavigationActivity.this), "hasOnboardedMic")) {
            InternalDBHandler.putBoolean(getContext(NavigationActivity.this), "hasOnboardedMic", true);
            return;
          }
        }
        accessAfterTapMic(NavigationActivity.this);
      }
    }
  };
  private final View.OnClickListener disabledMicListener = new MicButtonClickListener(this);
  /**
   * True once either product details query succeeds; purchase methods return silently until then,
   * and a billing disconnect resets it.
   */
  private boolean readyPurchase = false;
  protected BroadcastReceiver disruptInactivityListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      NavigationActivity.this.onDisruptInactivity();
    }
  };
  /**
   * Connect tutorial, posted by onTriggerConnectTutorial and cancelled when the mic turns on,
   * inactivity is disrupted or the activity is destroyed.
   */
  private final Handler showConnectTutorialHandler = new Handler();
  private final Runnable showConnectTutorialRunnable = new NavigationActionRunner(this, 21);
  /**
   * Keyboard tutorial, posted 8 s later by onTriggerKeyboardTutorial.
   */
  private final Handler showKeyboardTutorialHandler = new Handler();
  private final Runnable showKeyboardTutorialRunnable = new NavigationActionRunner(this, 22);
  private final Handler showEditTutorialHandler = new Handler();
  private final EditRunnable showEditTutorialRunnable = new EditRunnable();
  /**
   * Posted 5 s after the tap-edit tutorial shows.
   */
  private final Handler dismissTapEditOnboardingHandler = new Handler();
  private final Runnable dismissTapEditOnboardingRunnable = new NavigationActionRunner(this, 23);

  /** feedback mode */
  private final List<AvaContactsItem> feedbackParticipants = new ArrayList<>();
  /** end of feedback stuff */

  /** brightness for dim function */
  private int prevBrightnessTimeout = 0; // device's original brightness off time
    // whether the screen is dimmed right now
  private boolean isDimRightNow = false; // flag indicating whether we are in dim brightness right now
  /**
   * triggerDimBrightness removes any pending dim before posting through restoreBrightness, so at
   * most one dim is pending.
   */
  private final Handler dimBrightnessHandler = new Handler();
  private final Runnable dimBrightnessRunnable = new Runnable() {
    @Override
    public void run() {
      accessDimBrightness(NavigationActivity.this);
    }
  };
  /** end of brightness stuff */

  /** data saver related */
  protected BroadcastReceiver triggerDataSaver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (!InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "dataSaverHasEnabled")) {
        // if it's not in data saver mode, ignore it
        return;
      }
      int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
      switch (wifiState) {
        case WifiManager.WIFI_STATE_ENABLED:
          accessEnableMic(NavigationActivity.this);
          break;
        case WifiManager.WIFI_STATE_DISABLED:
          if (getAvaApplication(NavigationActivity.this).isInternetAvailable()) {
            accessDisableMic(NavigationActivity.this);
          }
          break;
        default:
          break;
      }
    }
  };
  /**
   * Data saver switched on disables the mic at once when Wi-Fi is off and the internet is
   * reachable; switched off, the mic is enabled again.
   */
  protected BroadcastReceiver reflectDataSaverListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && intent.hasExtra("dataSaverEnable")) {
        if (intent.getBooleanExtra("dataSaverEnable", false)) {
          if (!getWifiManager(NavigationActivity.this).isWifiEnabled() &&
            getAvaApplication(NavigationActivity.this).isInternetAvailable()) {
            accessDisableMic(NavigationActivity.this);
          }
        } else {
          accessEnableMic(NavigationActivity.this);
        }
      }
    }
  };

  /**
   * Receivers that call back into NavigationActivity.this are built here; they do nothing until
   * registered.
   */
  public NavigationActivity() {
    /** social/fb related */
    askFacebookPermissionListener = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Steps toward Facebook friends in order: no account means sign-up; no Facebook provider
        // offers linking; linked without friends permission asks for it. The cancel runnables do
        // nothing.
        if (!InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "hasSignedUp")) {
          AppRelated.goSignUp(getContext(NavigationActivity.this), getActivity(NavigationActivity.this));
        } else if (!FirebaseAuthHandler.getProviders(getAuth(NavigationActivity.this)).contains("facebook.com")) {
          AlertDialogHandler.linkFacebookAccount(getActivity(NavigationActivity.this), getContext(NavigationActivity.this), new Runnable() {
            @Override
            public void run() {
              accessDoLinkFacebookAccount(NavigationActivity.this);
            }
          }, new Runnable() {
            @Override
            public void run() {
            }
          });
        } else if (!getAvaApplication(NavigationActivity.this).isGrantedFacebookFriends()) {
          AlertDialogHandler.askGrantFriendsPermission(getActivity(NavigationActivity.this), getContext(NavigationActivity.this), new Runnable() {
            @Override
            public void run() {
              accessDoAskFacebookPermission(NavigationActivity.this);
            }
          }, new Runnable() {
            @Override
            public void run() {
            }
          });
        }
      }
    };
    dismissProgressDialogListener = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        accessDismissProgressDialog(NavigationActivity.this);
      }
    };
  }


    /**
     * Static accessors
     */
    public static boolean isUseOfflineASRManually(NavigationActivity navigationActivity) {
        // Static accessors take the activity as an argument so helper classes outside this one can
        // read and set private state; none of them adds logic.
        return navigationActivity.useOfflineASRManually;
    }

    public static boolean checkShouldStartSpeechRecognizer(NavigationActivity navigationActivity) {
        return navigationActivity.shouldStartSpeechRecognizer();
    }

    public static Boolean getWasWebSocketConnected(NavigationActivity navigationActivity) {
        return navigationActivity.wasWebSocketConnected;
    }

    public static Boolean getWasPubNubConnected(NavigationActivity navigationActivity) {
        return navigationActivity.wasPubNubConnected;
    }

    public static Boolean getWasSlowConnection(NavigationActivity navigationActivity) {
        return navigationActivity.wasSlowConnection;
    }

    public static Boolean getWasSlowService(NavigationActivity navigationActivity) {
        return navigationActivity.wasSlowService;
    }

    public static int getCurrentFragmentIndex(NavigationActivity navigationActivity) {
        return navigationActivity.currentFragmentIndex;
    }

    public static String getAvaCode() {
        return avaCode;
    }

    public static MenuItem getConversationItem(NavigationActivity navigationActivity) {
        return navigationActivity.conversationItem;
    }

    public static AvaApplication getAvaApplication(NavigationActivity navigationActivity) {
        return navigationActivity.avaApplication;
    }

    public static ContactsFragment getContactsFragment(NavigationActivity navigationActivity) {
        return navigationActivity.contactsFragment;
    }

    public static ConversationFragment getConversationFragment(NavigationActivity navigationActivity) {
        return navigationActivity.conversationFragment;
    }

    public static CountDownTimer getConvoTimeLimitReachedCountdownTimer(NavigationActivity navigationActivity) {
        return navigationActivity.convoTimeLimitReachedCountdownTimer;
    }

    public static void setConvoTimeLimitReachedCountdownTimer(NavigationActivity navigationActivity, CountDownTimer countDownTimer) {
        navigationActivity.convoTimeLimitReachedCountdownTimer = countDownTimer;
    }

    public static Boolean getIsWebSocketConnected() {
        return isWebSocketConnected;
    }

    public static Boolean getIsPubNubConnected() {
        return isPubNubConnected;
    }

    public static Boolean getIsSlowConnection() {
        return isSlowConnection;
    }

    public static Boolean getIsSlowService() {
        return isSlowService;
    }

    public static int getSoloConvoCreditToDate() {
        return soloConvoCreditToDate;
    }

    public static int getSoloConvoDurationToDate() {
        return soloConvoDurationToDate;
    }

    public static int getGroupConvoCreditToDate() {
        return groupConvoCreditToDate;
    }

    public static int getGroupConvoDurationToDate() {
        return groupConvoDurationToDate;
    }

    public static void setUseOfflineASRManually(NavigationActivity navigationActivity, boolean mUseOfflineASRManually) {
        navigationActivity.useOfflineASRManually = mUseOfflineASRManually;
    }

    public static void setReferredUsers(NavigationActivity navigationActivity, ArrayList<String> mReferredUsers) {
        navigationActivity.referredUsers = mReferredUsers;
    }

    public static void setWasWebSocketConnected(NavigationActivity navigationActivity, Boolean mWasWebSocketConnected) {
        navigationActivity.wasWebSocketConnected = mWasWebSocketConnected;
    }

    public static void setWasPubNubConnected(NavigationActivity navigationActivity, Boolean mWasPubNubConnected) {
        navigationActivity.wasPubNubConnected = mWasPubNubConnected;
    }

    public static void setWasSlowConnection(NavigationActivity navigationActivity, Boolean mWasSlowConnection) {
        navigationActivity.wasSlowConnection = mWasSlowConnection;
    }

    public static void setWasSlowService(NavigationActivity navigationActivity, Boolean mWasSlowService) {
        navigationActivity.wasSlowService = mWasSlowService;
    }

    public static void setSlowServiceReason(NavigationActivity navigationActivity, String mSlowServiceReason) {
        navigationActivity.slowServiceReason = mSlowServiceReason;
    }

    public static void setPreviousSpeechQuality(NavigationActivity navigationActivity, String mPreviousSpeechQuality) {
        navigationActivity.previousSpeechQuality = mPreviousSpeechQuality;
    }

    public static void setGroupConvoCreditToDate(int mGroupConvoCreditToDate) {
        NavigationActivity.groupConvoCreditToDate = mGroupConvoCreditToDate;
    }

    public static void setGroupConvoDurationToDate(int mGroupConvoDurationToDate) {
        NavigationActivity.groupConvoDurationToDate = mGroupConvoDurationToDate;
    }

    public static void resetReadyPurchase(NavigationActivity navigationActivity) {
        // Called on billing disconnect so no purchase starts until product details load again.
        navigationActivity.readyPurchase = false;
    }

    public static void accessShowAccuracyLevel(NavigationActivity navigationActivity) {
        navigationActivity.showAccuracyLevel();
    }

    public static void accessShowAdjustPhoneVolumePopup(NavigationActivity navigationActivity) {
        navigationActivity.showAdjustPhoneVolumePopup();
    }

    public static void accessShowAnnoyingPopups(NavigationActivity navigationActivity) {
        navigationActivity.showAnnoyingPopups();
    }

    public static void accessShowConversationSettings(NavigationActivity navigationActivity) {
        navigationActivity.showConversationSettings();
    }

    public static void accessShowKeyboardTutorial(NavigationActivity navigationActivity) {
        navigationActivity.showKeyboardTutorial();
    }

    public static void accessShowNavigation(NavigationActivity navigationActivity) {
        navigationActivity.showNavigation();
    }

    public static void accessShowProgressDialog(NavigationActivity navigationActivity, String message) {
        navigationActivity.showProgressDialog(message);
    }

    public static void accessExecuteViewRedirect(NavigationActivity navigationActivity) {
        navigationActivity.executeViewRedirect();
    }

    public static void requestViewRedirect(NavigationActivity navigationActivity) {
        // Same call as accessExecuteViewRedirect.
        navigationActivity.executeViewRedirect();
    }

    public static void accessShowReferringInAppNotification(NavigationActivity navigationActivity, ArrayList firstList, ArrayList secondList) {
        navigationActivity.showReferringInAppNotification(firstList, secondList);
    }

    public static void accessShowSmartMicTroubleshoot(NavigationActivity navigationActivity) {
        navigationActivity.showSmartMicTroubleshoot();
    }

    public static void accessShowTapEditTutorial(NavigationActivity navigationActivity, int position) {
        navigationActivity.showTapEditTutorial(position);
    }

    public static void accessStartSoloConvo(NavigationActivity navigationActivity) {
        navigationActivity.startSoloConvo();
    }

    public static void accessStartSpeechRecognizer(NavigationActivity navigationActivity) {
        navigationActivity.startSpeechRecognizer(true);
    }

    public static void accessStopSpeechRecognizer(NavigationActivity navigationActivity) {
        navigationActivity.stopSpeechRecognizer(false, true);
    }

    public static void accessSubmitHadConversation(NavigationActivity navigationActivity) {
        navigationActivity.submitHadConversation();
    }

    public static void accessAfterTapMic(NavigationActivity navigationActivity) {
        navigationActivity.afterTapMic();
    }

    public static void accessSwitchToNewConvoChannel(NavigationActivity navigationActivity, String first, String second) {
        navigationActivity.switchToNewConvoChannel(first, second);
    }

    public static void accessConnectGooglePlayForBilling(NavigationActivity navigationActivity) {
        navigationActivity.connectGooglePlayForBilling();
    }

    public static void accessTurnOffMic(NavigationActivity navigationActivity, int reason) {
        navigationActivity.turnOffMic(reason);
    }

    public static void accessDimBrightness(NavigationActivity navigationActivity) {
        navigationActivity.dimBrightness();
    }

    public static void accessTurnOnMic(NavigationActivity navigationActivity) {
        navigationActivity.turnOnMic();
    }

    public static void accessDisableMic(NavigationActivity navigationActivity) {
        // Reason 4, which onReflectMicStatus shows as forbidden and onUpdateConvoModePerRoomStatus
        // leaves disabled.
        navigationActivity.disableMic(4);
    }

    public static void accessDismissProgressDialog(NavigationActivity navigationActivity) {
        navigationActivity.dismissProgressDialog();
    }

    public static void accessDismissTapEditTutorial(NavigationActivity navigationActivity) {
        navigationActivity.dismissTapEditTutorial();
    }

    public static void accessDoAskFacebookPermission(NavigationActivity navigationActivity) {
        navigationActivity.doAskFacebookPermission();
    }

    public static void accessDoLinkFacebookAccount(NavigationActivity navigationActivity) {
        navigationActivity.doLinkFacebookAccount();
    }

    public static void accessDoLinkFacebookAndImport(NavigationActivity navigationActivity, Task task) {
        navigationActivity.doLinkFacebookAndImport(task);
    }

    public static void accessDoSwitchMicrophone(NavigationActivity navigationActivity) {
        navigationActivity.doSwitchMicrophone();
    }

    public static void accessDoUpdateHeaderColor(NavigationActivity navigationActivity, int color) {
        navigationActivity.doUpdateHeaderColor(color);
    }

    public static void accessEnableMic(NavigationActivity navigationActivity) {
        navigationActivity.enableMic();
    }

    public static void accessEndConversationOnTimeLimit(NavigationActivity navigationActivity) {
        // Code 1 and reason max_convo_time_reached, which endConversation handles by submitting at
        // once.
        navigationActivity.endConversation(1, "max_convo_time_reached");
    }

    /**
     * Lambda bridges
     */
    public static void lambdaShowExitDialogForGroup30(DialogInterface dialog, int which) {
        // Each bridge forwards unchanged to the private handler with the same number; for example
        // lambdaShowExitDialogForGroup31 stores the transcript permission as true and ends with
        // code 11. Handlers without a body, such as 30 and 33, only let the dialog close.
        _lambda$showExitDialogForGroup$30(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup31(NavigationActivity navigationActivity, DialogInterface dialog, int which) {
        navigationActivity._lambda$showExitDialogForGroup$31(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup32(NavigationActivity navigationActivity, DialogInterface dialog, int which) {
        navigationActivity._lambda$showExitDialogForGroup$32(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup33(DialogInterface dialog, int which) {
        _lambda$showExitDialogForGroup$33(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup34(NavigationActivity navigationActivity, DialogInterface dialog, int which) {
        navigationActivity._lambda$showExitDialogForGroup$34(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup36(NavigationActivity navigationActivity, DialogInterface dialog, int which) {
        navigationActivity._lambda$showExitDialogForGroup$36(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup37(DialogInterface dialog, int which) {
        _lambda$showExitDialogForGroup$37(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup38(NavigationActivity navigationActivity, DialogInterface dialog, int which) {
        navigationActivity._lambda$showExitDialogForGroup$38(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup39(DialogInterface dialog, int which) {
        _lambda$showExitDialogForGroup$39(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup40(NavigationActivity navigationActivity, DialogInterface dialog, int which) {
        navigationActivity._lambda$showExitDialogForGroup$40(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup44(DialogInterface dialog, int which) {
        _lambda$showExitDialogForGroup$44(dialog, which);
    }

    public static void lambdaShowExitDialogForGroup45(NavigationActivity navigationActivity, DialogInterface dialog, int which) {
        navigationActivity._lambda$showExitDialogForGroup$45(dialog, which);
    }

    public static void lambdaShowExitDialogForSolo25(NavigationActivity navigationActivity, DialogInterface dialog, int which) {
        navigationActivity._lambda$showExitDialogForSolo$25(dialog, which);
    }

    public static void lambdaShowAskSaveTranscriptDialog47(NavigationActivity navigationActivity, String value, DialogInterface dialog, int which) {
        navigationActivity._lambda$showAskSaveTranscriptDialog$47(value, dialog, which);
    }

    public static void lambdaShowAskSaveTranscriptDialog48(NavigationActivity navigationActivity, String value, DialogInterface dialog, int which) {
        navigationActivity._lambda$showAskSaveTranscriptDialog$48(value, dialog, which);
    }

    public static void lambdaOnResume5(NavigationActivity navigationActivity) {
        // Joins the referral named by the launch intent's referralAvaname from the contacts tab.
        navigationActivity.joinReferralFromIntent();
    }

    public static void lambdaOnResume6(NavigationActivity navigationActivity) {
        navigationActivity._lambda$onResume$6();
    }

    public static void lambdaOnResume7(NavigationActivity navigationActivity, String value) {
        navigationActivity._lambda$onResume$7(value);
    }

    public static void lambdaOnResume8(NavigationActivity navigationActivity, String value) {
        navigationActivity._lambda$onResume$8(value);
    }

    public static void lambdaOnResume9(NavigationActivity navigationActivity, String value, Account account, ParseException e) {
        navigationActivity._lambda$onResume$9(value, account, e);
    }

    public static void lambdaOnResume10(NavigationActivity navigationActivity, String value) {
        navigationActivity.joinReferralFromResume(value);
    }

    public static void lambdaOnCreate3(NavigationActivity navigationActivity, View view) {
        navigationActivity.onExitClick(view);
    }

    public static void lambdaOnCreate4(NavigationActivity navigationActivity) {
        navigationActivity.broadcastNewConvoModeAndStart();
    }

    public static void lambdaQueryPurchases63(NavigationActivity navigationActivity, BillingResult billingResult, List list) {
        // In-app purchase results: each product of each purchase goes to
        // handleNonConsumedOneTimePurchase.
        navigationActivity._lambda$queryPurchases$63(billingResult, list);
    }

    public static void lambdaQueryPurchasesHistory64(BillingResult billingResult, ArrayList list) {
        lambda$queryPurchasesHistory$64(billingResult, list);
    }

    public static void lambdaFetchProductConsumableDetails61(NavigationActivity navigationActivity, BillingResult billingResult, ArrayList list) {
        navigationActivity.onConsumableDetailsFetched(billingResult, list);
    }

    public static void lambdaHandleNonConsumedOneTimePurchase57(NavigationActivity navigationActivity, String first, Purchase purchase,
            BillingResult billingResult, String second) {
        navigationActivity.onNonConsumedPurchaseHandled(first, purchase, billingResult, second);
    }

    public static void lambdaInitTapEditTutorial75(NavigationActivity navigationActivity, View view) {
        navigationActivity.onTapEditPopupClick(view);
    }

    public static void lambdaInitTapEditTutorial76(NavigationActivity navigationActivity, View view) {
        navigationActivity.onTapEditPopoverClick(view);
    }

    public static void lambdaInitTapEditTutorial77(NavigationActivity navigationActivity, View view) {
        navigationActivity.onTapEditViewClick(view);
    }

    public static void lambdaShowTapEditTutorial79(NavigationActivity navigationActivity, int position) {
        navigationActivity._lambda$showTapEditTutorial$79(position);
    }

    public static void lambdaMoveTapEditTutorial81(NavigationActivity navigationActivity, BlocItem item) {
        navigationActivity.repositionTapEditTutorial(item);
    }

    public static void lambdaInitConversationTutorials66(NavigationActivity navigationActivity, View view) {
        navigationActivity.finishConnectTutorialClick(view);
    }

    public static void lambdaInitConversationTutorials68(NavigationActivity navigationActivity, View view) {
        navigationActivity.finishConnectTutorialClickAgain(view);
    }

    public static void lambdaOnShowKeyboardButtonTutorial71(NavigationActivity navigationActivity) {
        navigationActivity._lambda$onShowKeyboardButtonTutorial$71();
    }

    public static void lambdaOnShowKeyboardButtonTutorial72(NavigationActivity navigationActivity, View view) {
        navigationActivity._lambda$onShowKeyboardButtonTutorial$72(view);
    }

    public static void lambdaOnShowKeyboardButtonTutorial73(NavigationActivity navigationActivity) {
        navigationActivity._lambda$onShowKeyboardButtonTutorial$73();
    }

    public static void lambdaOnConnectivityShowSlowConnection55(NavigationActivity navigationActivity, View view) {
        navigationActivity.onSlowConnectionDismissed(view);
    }

    public static void lambdaNew53(NavigationActivity navigationActivity) {
        navigationActivity.onDisconnectedCheck();
    }

    public static void lambdaShowAddPhotoReminder15(NavigationActivity navigationActivity) {
        navigationActivity._lambda$showAddPhotoReminder$15();
    }

    public static void lambdaShowAddPhotoReminder16() {
        _lambda$showAddPhotoReminder$16();
    }

    public static void lambdaOnUpdateUserPhoto89(NavigationActivity navigationActivity, String first, String second) {
        navigationActivity._lambda$onUpdateUserPhoto$89(first, second);
    }

    public static void lambdaOnUpdateUserPhoto90(NavigationActivity navigationActivity, String value) {
        navigationActivity._lambda$onUpdateUserPhoto$90(value);
    }

    public static void lambdaOnUpdateAvaName88(NavigationActivity navigationActivity, Account account) {
        navigationActivity._lambda$onUpdateAvaName$88(account);
    }

    public static void lambdaOnConnectUpdateAccount86(NavigationActivity navigationActivity, Account account, ParseException e) {
        navigationActivity.onAccountUpdated(account, e);
    }

    public static void lambdaOnMigrationPopupDownload65(NavigationActivity navigationActivity) {
        navigationActivity.openMarketOrStore();
    }

    public static void lambdaParseBranchLink11(NavigationActivity navigationActivity, JSONObject result) {
        navigationActivity._lambda$parseBranchLink$11(result);
    }

    public static void lambdaImportTranscripts0(NavigationActivity navigationActivity) {
        navigationActivity.importTranscriptsInBackground();
    }

    public static void lambdaOnTriggerTypeformForOrgLite20(NavigationActivity navigationActivity, String value) {
        navigationActivity._lambda$onTriggerTypeformForOrgLite$20(value);
    }

    public static void lambdaSetScreenBrightness85(NavigationActivity navigationActivity) {
        navigationActivity._lambda$setScreenBrightness$85();
    }

    /**
     * After recreation the FragmentManager has already re-added the tagged fragments, so they are
     * only looked up; otherwise they are created and added. The conversation gets its own holder;
     * the four tabs share frame_fragment_holder with only contacts left visible, matching the
     * starting index 3.
     */
    private void buildFragments(Bundle savedInstanceState) {
        /**
         * Build Fragments
         */
        fragments = new ArrayList<>(5);
        fragmentManager = getSupportFragmentManager();

        if (savedInstanceState != null) {
            /**
             * Restore fragments from savedInstanceState
             */
            profileFragment = (ProfileFragment) fragmentManager.findFragmentByTag("tag_frag_profile");
            contactsFragment = (ContactsFragment) fragmentManager.findFragmentByTag("tag_frag_contacts");
            transcriptsFragment = (TranscriptsFragment) fragmentManager.findFragmentByTag("tag_frag_transcripts");
            discoverFragment = (DiscoverFragment) fragmentManager.findFragmentByTag("tag_frag_discover");
            conversationFragment = (ConversationFragment) fragmentManager.findFragmentByTag("tag_frag_conversation");
            // The migration fragment is added later without a tag, so after recreation this lookup
            // finds none and startSoloConvo's null check skips the popup.
            migrationFragment = (MigrationFragment) fragmentManager.findFragmentByTag("tag_frag_migration");
        } else {
            /**
             * Create fragments from scratch
             */
            profileFragment = new ProfileFragment();
            transcriptsFragment = new TranscriptsFragment();
            contactsFragment = new ContactsFragment();
            discoverFragment = new DiscoverFragment();
            conversationFragment = new ConversationFragment();
            migrationFragment = new MigrationFragment();

            FragmentTransaction fragmentTransaction;

            fragmentTransaction = fragmentManager.beginTransaction();
            // replace keeps a single conversation fragment in its holder.
            fragmentTransaction.replace(R.id.conversation_fragment_holder, conversationFragment, "tag_frag_conversation");
            fragmentTransaction.commit();

            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.frame_fragment_holder, discoverFragment, "tag_frag_discover");
            fragmentTransaction.add(R.id.frame_fragment_holder, contactsFragment, "tag_frag_contacts");
            fragmentTransaction.add(R.id.frame_fragment_holder, transcriptsFragment, "tag_frag_transcripts");
            fragmentTransaction.add(R.id.frame_fragment_holder, profileFragment, "tag_frag_profile");
            fragmentTransaction.hide(discoverFragment);
            fragmentTransaction.hide(transcriptsFragment);
            fragmentTransaction.hide(profileFragment);
            fragmentTransaction.commit();

        }

        // Order fixes the indices: 0 profile, 1 transcripts, 2 conversation, 3 contacts, 4
        // discover.
        fragments.add(profileFragment);
        fragments.add(transcriptsFragment);
        fragments.add(conversationFragment);
        fragments.add(contactsFragment);
        fragments.add(discoverFragment);

    }

    /**
     * Groups (guest 2, host 3) get the group exit dialog. A solo user (4) who never saw the
     * consent gets it when saving is allowed, else the conversation ends (code 22). After consent,
     * more than 15 words ends with saving when permitted (21) or opens showExitDialogForSolo, and
     * 15 or fewer ends at once (23). Example: 16 words without permission opens the solo dialog.
     * Role 1 does nothing.
     */
    private void beforeAskStoreTranscriptAndShowExitDialog() {
        int currentUserRole = avaApplication.getCurrentUserRole();
        if (currentUserRole == 2 || currentUserRole == 3) {
            showExitDialogForGroup();
            return;
        }

        if (currentUserRole == 4) {
            // first time: ask for consent before storing transcripts
            if (!InternalDBHandler.isKeyExisted(mContext, "hasShownStoreTranscriptConsent")) {
                if (AvaApplication.getInstance().getAllowTranscriptsSaving()) {
                    showSaveTranscriptsConsent("closed");
                } else {
                    endConversation(22, "closed");
                }
            } else if (conversationFragment.getAllBlocsTotalWords() > 15) {
                if (InternalDBHandler.getBoolean(mContext, getString(R.string.permissionSaveTranscript))) {
                    endConversation(21, "closed");
                } else {
                    showExitDialogForSolo();
                }
            } else {
                endConversation(23, "closed");
            }
        }
    }

    /**
     * Without permission, a user tap asks for RECORD_AUDIO (request 110) and stops;
     * onRequestPermissionsResult turns the mic on when granted. A tap made by code skips this
     * check. On Android 13 and later each tap asks for notifications (request 117) until an answer
     * has been stored. The tap then toggles the mic.
     */
    private void afterTapMic() {
        /**
         * Request extra permission
         */
        if (!isClickedByApp) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

                GeniusLogsHandler.actionOnMicrophone(mContext, "turn_on", false, "noPermissions");

                /**
                 * ask for permission on first access
                 */
                AppRelated.askGrantPermission(mContext, mActivity, Manifest.permission.RECORD_AUDIO, 110);

                return;
            }
        }

        /**
         * Request permission Notification for Android_13+
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!InternalDBHandler.isKeyExisted(mContext, "android.permission.POST_NOTIFICATIONS")) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 117);
            }
        }

        isClickedByApp = false;

        // A tap while on turns the mic off with reason 6.
        if (avaApplication.getMicStatus()) {
            turnOffMic(6);
            return;
        } else {
            turnOnMic();
        }
    }

    /**
     * Same steps as the other prompts: clear the visible tab's search focus or keyboard, leave
     * full screen, show the holder, then replace its content with a new PopupFragment.
     * commitAllowingStateLoss does not throw if state was already saved.
     */
    private void addBoostVocabularyWords() {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("add_boost_words");
        FragmentManager fragmentManager = this.fragmentManager;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Calibrates once per process when the network is up; onConnectivityConnected calibrates later
     * if it was not.
     */
    private void calibrateClock() {

        if (NetworkUtil.isNetworkAvailable(this) && !CalibrateClockSingleton.getInstance().isCalibrated()) {
            CalibrateClockSingleton.getInstance().calibrateClock();
        }

    }

    /**
     * Tutorials are only for users who are not signed in and not guests (role 2), with no popup or
     * tutorial open, on the visible conversation screen.
     */
    private boolean canShowConversationTutorials() {
        //don't show convo tutorials to registered user
        if (AppRelated.isUserSignedIn(mContext)) {
            return false;
        }

        //don't show convo tutorials to Org users
        if (avaApplication.getCurrentUserRole() == 2) {
            return false;
        }

        //don't show convo tutorials while a popup is visible
        if (popupHolder != null && popupHolder.getVisibility() == View.VISIBLE) {
            return false;
        }

        if (tutorialConversationPopup != null && tutorialConversationPopup.getVisibility() == View.VISIBLE) {
            return false;
        }

        //only on the visible conversation screen
        if (conversationHolder.getVisibility() == View.VISIBLE && currentFragmentIndex == 2) {
            return true;
        }
        return false;
    }

    /**
     * Set through markConvoLeaverReminded after a reminder has been handled.
     */
    // conversation timer
  private static boolean hasRemindedConvoLeaver = false;

  /**
   * Slides the conversation down by the container's height over 300 ms; the bar comes back at the
   * start, and at the end the mini bar is hidden and the mic reset.
   */
  private void closeConversationFragment() {

    Animation slide = new TranslateAnimation(0, 0, 0, navigationContainer.getHeight());
    slide.setDuration(300);
    slide.setFillAfter(false);
    slide.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        accessShowNavigation(NavigationActivity.this);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        navigationReminderLayout.setVisibility(View.GONE);

        callInitMicrophone(NavigationActivity.this);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    conversationHolder.startAnimation(slide);
    // Setting GONE right after starting the animation still lets it play, because a parent draws a
    // child while its view animation runs.
    conversationHolder.setVisibility(View.GONE);
    findViewById(R.id.frame_fragment_holder).setVisibility(View.VISIBLE);

  }

  /**
   * Shows the "switch_back_community" popup with the usual prompt steps.
   */
  private void confirmSwitchCommunity() {

    if (currentFragmentIndex == 3) {

      contactsFragment.clearFocusSearchField();

    } else if (currentFragmentIndex == 2) {

      conversationFragment.hideKeyboardProperly();

    }

    conversationFragment.leaveFullScreen();

    popupHolder.setVisibility(View.VISIBLE);

    popupFragment = PopupFragment.newInstance("switch_back_community");

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
    transaction.commitAllowingStateLoss();

  }

  /**
   * Passes the organization code and the ack into the confirmation popup.
   */
  private void confirmTriggerOrgFork(String fork_org_code, String ack) {

    if (currentFragmentIndex == 3) {

      contactsFragment.clearFocusSearchField();

    } else if (currentFragmentIndex == 2) {

      conversationFragment.hideKeyboardProperly();

    }

    conversationFragment.leaveFullScreen();

    popupHolder.setVisibility(View.VISIBLE);

    popupFragment = PopupFragment.newInstance("confirm_trigger_org_fork", fork_org_code, ack);

    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
    transaction.commitAllowingStateLoss();

  }

  /**
   * Starts the client's connection; response code 0 is BillingResponseCode.OK, after which
   * purchases, history and both product lists are queried. On disconnect readiness is dropped and
   * a new Timer retries after 500 ms from its own thread, one Timer per disconnect.
   */
  private void connectGooglePlayForBilling() {
    billingClient.startConnection(new BillingClientStateListener() {

      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
          // The BillingClient is ready. You can query purchases here.

          queryPurchases();
          queryPurchasesHistory();

          runFetchProductSubscriptionDetails(NavigationActivity.this);
          runFetchProductConsumableDetails(NavigationActivity.this);
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        resetReadyPurchase(NavigationActivity.this);

        // retry the connection shortly after losing it
        new Timer().schedule(new TimerTask() {
          @Override
          public void run() {
            accessConnectGooglePlayForBilling(NavigationActivity.this);
          }
        }, 500);
      }
    });
  }

  /**
   * Builds the recognizer request from the stored speechLanguage, used for every language extra.
   * Partial results are on so onPartialResults can stream text, six alternatives are asked for,
   * and the prompt is empty.
   */
  private Intent createSpeechRecognizerIntent() {

    String language = InternalDBHandler.getString(mContext, "speechLanguage");
    Log.d("SpeechRecognizer", "createSpeechRecognizerIntent: " + language);

    //intent to listen to user vocal input
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
    intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, language);
    intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, language);
    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 6);

    intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");

    return intent;
  }

  public static void handleBranchLinkResult(NavigationActivity activity, Runnable runnable, JSONObject connectionHandle,
      BranchError branchReferralInitListenerError) {
    activity._lambda$parseBranchLink$12(runnable, connectionHandle, branchReferralInitListenerError);
  }

  public static Handler getDisconnectedHandler(NavigationActivity activity) {
    return activity.disconnectedHandler;
  }

  // Read by SpeechQualityReceiver, ConnectRequestReceiver and ContactsSearchReceiver.
  public static Handler getSpeechQualityHandler(NavigationActivity activity) {
    return activity.speechQualityHandler;
  }

  public static RatingFragment getRatingFragment(NavigationActivity activity) {
    return activity.ratingFragment;
  }

  public static ImageButton getMicButton(NavigationActivity activity) {
    return activity.mic_button;
  }

  public static RelativeLayout getNavigationReminderLayout(NavigationActivity activity) {
    return activity.navigationReminderLayout;
  }

  public static void runFetchProductConsumableDetails(NavigationActivity activity) {
    activity.fetchProductConsumableDetails();
  }

  /**
   * Static so the runnable can set it without an instance; see hasRemindedConvoLeaver.
   */
  public static void markConvoLeaverReminded() {
    hasRemindedConvoLeaver = true;
  }

  /**
   * 30 passes setScreenBrightness only when originalBrightness is at least 30; with an original of
   * 20 nothing changes.
   */
  private void dimBrightness() {
    setScreenBrightness(30);
  }

  /**
   * Marks the mic disabled with a reason, routes taps to disabledMicListener, drops long clicks
   * and hides the popover. It does not change the on or off status. Reasons 2 and 4 draw as
   * forbidden, 0 and 3 as off.
   */
  private void disableMic(int reason) {

    avaApplication.updateMicDisabledStatus(true);
    avaApplication.updateMicDisabledReason(reason);

    mic_button.setOnClickListener(disabledMicListener);
    mic_layout.setOnClickListener(disabledMicListener);

    mic_layout.setOnLongClickListener(null);
    mic_button.setOnLongClickListener(null);

    conversationFragment.hideMicrophonePopover();

    onReflectMicStatus();

    Log.d("AVA MIC", "Disable Mic, reason = " + reason);

  }

  /**
   * Unregisters the dismiss receiver even when the dialog is not showing; LocalBroadcastManager
   * ignores a receiver that is not registered.
   */
  private void dismissProgressDialog() {
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();

    }
    LocalBroadcastManager.getInstance(mContext)
            .unregisterReceiver(dismissProgressDialogListener);
  }

  /**
   * runOnUiThread runs at once on the main thread and posts otherwise, so any thread may call
   * this.
   */
  private void dismissTapEditTutorial() {
    runOnUiThread(new NavigationActionRunner(this, 24));
  }

  /**
   * Each call builds a new CallbackManager, which onActivityResult feeds the login result. With a
   * token, the connect panel is refreshed and, if friends permission was granted, a progress
   * dialog shows while friends are fetched.
   */
  private void doAskFacebookPermission() {

    mCallbackManager = CallbackManager.Factory.create();

    LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        // Nothing happens when the result's access token is null; cancel and error are ignored as well.
        if (loginResult.getAccessToken() != null) {

          LocalBroadcastManager.getInstance(NavigationActivity.getContext(NavigationActivity.this))
                  .sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));

          if (FacebookHandler.isGrantedFriendsPermission()) {

            accessShowProgressDialog(NavigationActivity.this, getString(R.string.facebook_friends_import_account_importing_loader_title));

            FacebookHandler.runFetchFacebookFriendsByPaging(NavigationActivity.getContext(NavigationActivity.this));
          }

        }
      }

      @Override
      public void onCancel() {

      }

      @Override
      public void onError(FacebookException error) {

      }
    });

    LoginManager.getInstance().logInWithReadPermissions(mActivity, Collections.singletonList("user_friends"));

  }

  /**
   * Logs in to Facebook with email, profile and friends permissions, then links the credential to
   * the current Firebase user; doLinkFacebookAndImport handles the outcome. A missing Firebase
   * user throws NullPointerException, which closes the dialog and explains the failure.
   */
  private void doLinkFacebookAccount() {
    mCallbackManager = CallbackManager.Factory.create();

    LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        accessShowProgressDialog(NavigationActivity.this, getString(R.string.facebook_friends_import_account_linking_loader_title));

        String token = loginResult.getAccessToken().getToken();

        AuthCredential credential = FacebookAuthProvider.getCredential(token);

        try {

          getAuth(NavigationActivity.this).getCurrentUser().linkWithCredential(credential)
                  .addOnCompleteListener(getActivity(NavigationActivity.this), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                      accessDoLinkFacebookAndImport(NavigationActivity.this, task);
                    }
                  });

        } catch (NullPointerException error) {

          accessDismissProgressDialog(NavigationActivity.this);

          AlertDialogHandler.explainAuthFailed(getActivity(NavigationActivity.this), getContext(NavigationActivity.this), error);

        }
      }

      @Override
      public void onCancel() {

      }

      @Override
      public void onError(FacebookException error) {
        AlertDialogHandler.explainAuthFailed(getActivity(NavigationActivity.this), getContext(NavigationActivity.this), error);

        FirebaseCrashlytics.getInstance()
                .recordException(error);

      }
    });

    LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("email", "public_profile", "user_friends"));

  }

  /**
   * The linking dialog closes first. On success emails are updated, the panel refreshed and
   * friends imported when allowed; on failure the reason is shown and, if there is an exception,
   * recorded.
   */
  private void doLinkFacebookAndImport(Task<AuthResult> task) {
    dismissProgressDialog();

    if (task.isSuccessful()) {

      ParseHandler.updateEmails(mContext);

      LocalBroadcastManager.getInstance(mContext)
              .sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));

      if (FacebookHandler.isGrantedFriendsPermission()) {

        showProgressDialog(getString(R.string.facebook_friends_import_account_importing_loader_title));

        FacebookHandler.runFetchFacebookFriendsByPaging(mContext);
      }

    } else {
      // If linking fails, display a message to the user.
      AlertDialogHandler.explainAuthFailed(mActivity, mContext, task.getException());

      if (task.getException() != null) {
        FirebaseCrashlytics.getInstance()
                .recordException(task.getException());
      }
    }
  }

  /**
   * An identifier missing from the microphone map falls back to the built-in mic and is stored.
   * Built-in turns wired and Bluetooth routing off; wired turns Bluetooth off before wired on;
   * anything else is a Bluetooth address, so wired goes off and SCO on, and the type broadcast
   * then comes from mBluetoothScoReceiver once SCO connects.
   */
  private void doSwitchMicrophone() {
    String microphoneUUID = InternalDBHandler.getString(mContext, "latestMicrophoneIdentifier");

    if (!avaApplication.getMicrophoneMap()
            .containsKey(microphoneUUID)) {
      InternalDBHandler.putString(mContext, "latestMicrophoneIdentifier",
              mContext.getString(R.string.microphone_uuid_builtin));
      microphoneUUID = getString(R.string.microphone_uuid_builtin);
    }

    if (microphoneUUID.equals(getString(R.string.microphone_uuid_builtin))) {

      AudioSystem.disableWiredHeadsetMic(mContext);
      AudioSystem.disableBluetoothHeadsetSco(mAudioManager);

      LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MICROPHONE TYPE"));

    } else if (microphoneUUID.equals(getString(R.string.microphone_uuid_wired_headset))) {

      AudioSystem.disableBluetoothHeadsetSco(mAudioManager);
      AudioSystem.enableWiredHeadsetMic(mContext);

      LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MICROPHONE TYPE"));

    } else {

      AudioSystem.disableWiredHeadsetMic(mContext);
      AudioSystem.enableBluetoothHeadsetSco(mAudioManager);

    }

    // The list broadcast is sent in every case.
    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MICROPHONE LIST"));
  }

  /**
   * Applies one header color to all five fragments.
   */
  private void doUpdateHeaderColor(int color) {
    profileFragment.updateTopBannerColor(color);
    transcriptsFragment.updateTopBannerColor(color);
    contactsFragment.updateTopBannerColor(color);
    discoverFragment.updateTopBannerColor(color);
    conversationFragment.updateTopBannerColor(color);
  }

  public static void onExitGroupDialogClick(DialogInterface dialog, int which) {
    _lambda$showExitDialogForGroup$37(dialog, which);
  }

  public static Runnable getDisconnectedRunnable(NavigationActivity activity) {
    return activity.disconnectedRunnable;
  }

  public static void runFetchProductSubscriptionDetails(NavigationActivity activity) {
    activity.fetchProductSubscriptionDetails();
  }

  public static void setPubNubConnected(Boolean pubnubConnected) {
    NavigationActivity.isPubNubConnected = pubnubConnected;
  }

  /**
   * A guest (role 2) in host mode 3 stays disabled with reason 2. Otherwise the AudioRecord starts
   * if needed, the disabled state clears, taps go to micOnClickListener again and the button is
   * redrawn.
   */
  private void enableMic() {

    if (avaApplication.getCurrentUserRole() == 2 && avaApplication.getCurrentHostConvoMode() == 3) {
      disableMic(2);
      return;
    }

    if (!AudioRecordSingleton.getInstance()
            .hasAudioRecordInitialised())
      AudioRecordSingleton.getInstance()
              .startRecording(mContext);

    avaApplication.updateMicDisabledStatus(false);
    avaApplication.updateMicDisabledReason(0);

    mic_button.setOnClickListener(micOnClickListener);
    mic_layout.setOnClickListener(micOnClickListener);

    onReflectMicStatus();

    Log.d("AVA MIC", "Enable Mic");

  }

  /**
   * Pulls the mic down to the bottom edge and clears the conversation label; initMicrophone undoes
   * both.
   */
  private void enableMicrophone() {

    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mic_layout.getLayoutParams();
    layoutParams.setMargins(0, 0, 0, 0);
    mic_layout.setLayoutParams(layoutParams);
    conversationItem.setTitle("");

  }

    /**
     * Ends the conversation. The reason is set first because the log and the final branch read it;
     * prepareHadConversation runs before resetConversation because it reads the blocs and
     * participants. Then come edited words, scribe, fragment resets, mic reset, the next tab and
     * finally submit, boost or rating. from is only logged.
     */
    private void endConversation(int from, String closeReason) {
        AvaApplication.getInstance().getConversation().setCloseReason(closeReason);

        Log.d("Navigation", "endConversation from " + from);
        AvaApplication.getInstance().setHasOngoingConversation(false);

        prepareHadConversation();
        resetSmartMicStatus();

        conversationFragment.stopSynthesizeSpeech();
        conversationFragment.leaveFullScreen();

        try {
            JSONObject roomStatus = avaApplication.getRoomStatus();
            JSONObject reasonData = new JSONObject();
            reasonData.put("reason", AvaApplication.getInstance().getConversation().getCloseReason());
            GeniusLogsHandler.convoWillEnd(mContext, roomStatus, reasonData);
        } catch (JSONException ignored) {

        }

        // Tells the server the connection's state is ended.
        AvaApplication.getInstance().getWebSocketHandler().sendConnectionParamsUpdateForState("ended", null);

        if (popupFragment != null && popupFragment.isVisible())
            onDismissPopup(null, false);

        // No more nagging popups for this conversation.
        showAnnoyingPopupsHandler.removeCallbacks(showAnnoyingPopupsRunnable);

        // show saved view
        int wordCountTotal = conversationFragment.getAllBlocsTotalWords();
        int role = avaApplication.getCurrentUserRole();

        // Edited words of at least 3 characters are kept for boosting. Example: edits "hi" and
        // "there" keep only "there".
        avaApplication.getEditedWords().clear();

        for (String word : avaApplication.getEditedWordsMap().values()) {
            if (word.length() >= 3) {
                avaApplication.getEditedWords().add(word);
            }
        }

        avaApplication.getEditedWordsMap().clear();

        // end scribe if this user requested it
        if (webSocketHandler.hasScribeIntegration() && avaApplication.getScribeRequesterId() != null
                && avaApplication.getScribeRequesterId()
                .equals(InternalDBHandler.getString(mContext, "avaCode"))) {
            AvaApplication.getInstance().getWebSocketHandler().sendEndScribe();
        }

        conversationFragment.dismissScribeRibbon();
        conversationFragment.dismissConvoRibbonForLimitedConvoTime();
        conversationFragment.resetConversation();

        hasDismissedSlowConnection = false;
        contactsFragment.resetContacts();
        navigationReminderLayout.setVisibility(View.GONE);

        initMicrophone();

        // Next tab: transcripts (1) when the saved transcript is there for this user, else
        // contacts (3). Signed up with saving allowed: a guest needs the host's permission and the
        // own setting, a host the own setting, others also need at least one word. Not signed up
        // goes to transcripts once the connect button onboarding is done.
        if (AvaApplication.getInstance().getAllowTranscriptsSaving()) {
            if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
                if (role == 2) {
                    if (AvaApplication.getInstance().getHostAllowSaveTranscript()) {
                        switchFragment(InternalDBHandler.getBoolean(
                                mContext, getString(R.string.permissionSaveTranscript)) ?
                                1 : 3);
                    } else {
                        switchFragment(3);
                    }

                } else if (role == 3) {
                    switchFragment(InternalDBHandler.getBoolean(
                            mContext, getString(R.string.permissionSaveTranscript)) ?
                            1 : 3);
                } else {
                    if (wordCountTotal > 0) {
                        switchFragment(InternalDBHandler.getBoolean(
                                mContext, getString(R.string.permissionSaveTranscript)) ?
                                1 : 3);
                    } else {
                        switchFragment(3);
                    }
                }

            } else {
                switchFragment(InternalDBHandler.getBoolean(
                        mContext, "hasOnboardedConnectCTAButtonForGuest") ?
                        1 : 3);
            }

        } else {
            switchFragment(3);
        }

        // Max-time and leaver-opened endings submit at once and pick the tab again: a leaver
        // ending goes to transcripts with permission, every other case to contacts. Example:
        // max_convo_time_reached always lands on contacts.
        if (AvaApplication.getInstance().getConversation().getCloseReason() != null
                && (AvaApplication.getInstance().getConversation().getCloseReason()
                .equals("max_convo_time_reached")
                || AvaApplication.getInstance().getConversation().getCloseReason()
                .equals("convo_leaver_opened_save_transcript"))) {
            int fragment = AvaApplication.getInstance().getConversation().getCloseReason()
                    .equals("convo_leaver_opened_save_transcript")
                    && InternalDBHandler.getBoolean(mContext,
                    getString(R.string.permissionSaveTranscript)) ?
                    1 : 3;
            submitHadConversation();
            switchFragment(fragment);

        } else {
            // Otherwise hosts and solo users with a qualifying plan and edited words get the boost
            // popup; everyone else goes to showRatingPopup, which submits when no rating is asked.
            if (SubscriptionHandler.isQualifiedBoost(mContext)
                    && (role == 3 || role == 4)
                    && !avaApplication.getEditedWords().isEmpty()) {
                addBoostVocabularyWords();

            } else {
                showRatingPopup();
            }
        }
    }

    /**
     * Opens the screen named by the stored redirect, then clears it; unknown names only clear it.
     * The redirect must be non-null, since a switch on a null String throws NullPointerException.
     */
    private void executeViewRedirect() {
        String viewRedirectName = avaApplication.getViewRedirect();
        switch (viewRedirectName) {
            case "contacts":
                switchFragment(3);
                break;

            case "discover":
                switchFragment(4);
                break;

            case "transcript":
                switchFragment(1);
                break;

            case "profile":
                switchFragment(0);
                break;

            case "conversation":
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA SHOW YOURSELF CONVO VIEW"));
                break;

            case "pricing":
                AppRelated.showPlanIntro(mContext, mActivity);
                break;
        }
        avaApplication.setViewRedirect(null);
    }

    // Static entry points used by callbacks declared outside this class.
    public static void callStopSpeechRecognizerTask(NavigationActivity activity) {
        activity._lambda$stopSpeechRecognizer$22();
    }

    public static void callConversationIsOverTask(NavigationActivity activity) {
        activity.handleConversationOver();
    }

    public static boolean getHasDismissedSlowConnection(NavigationActivity activity) {
        return activity.hasDismissedSlowConnection;
    }

    public static void callHandleBackPressed(NavigationActivity activity) {
        activity.handleBackPressed();
    }

    public static void setIsSlowConnection(Boolean isSlowConnection) {
        NavigationActivity.isSlowConnection = isSlowConnection;
    }

    /**
     * Queries the three one-hour consumables as in-app products; onConsumableDetailsFetched
     * appends them to AvaApplication's list. Each successful setup appends again, so a product can
     * appear more than once, and getProductDetails takes the first match.
     */
    private void fetchProductConsumableDetails() {
        QueryProductDetailsParams.Builder commProductWrapper = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder camProductWrapper = QueryProductDetailsParams.Product
                .newBuilder();
        camProductWrapper.setProductId("me.ava.one_hour_premium_consumable.yearly");
        camProductWrapper.setProductType("inapp");
        QueryProductDetailsParams.Product camProduct = camProductWrapper.build();

        QueryProductDetailsParams.Product.Builder commProductWrapper2 = QueryProductDetailsParams.Product
                .newBuilder();
        commProductWrapper2.setProductId("me.ava.one_hour_premium_consumable.monthly");
        commProductWrapper2.setProductType("inapp");
        QueryProductDetailsParams.Product commProduct = commProductWrapper2.build();

        QueryProductDetailsParams.Product.Builder triCountProductWrapper = QueryProductDetailsParams.Product
                .newBuilder();
        triCountProductWrapper.setProductId("me.ava.one_hour_premium_consumable.free");
        triCountProductWrapper.setProductType("inapp");
        QueryProductDetailsParams.Product triCountProduct = triCountProductWrapper.build();

        commProductWrapper.setProductList(
                ImmutableList.of(
                        camProduct,
                        commProduct,
                        triCountProduct
                ));

        QueryProductDetailsParams camProductParams = commProductWrapper.build();
        billingClient.queryProductDetailsAsync(camProductParams, this::onConsumableDetailsFetched);
    }

    /**
     * Queries the monthly and yearly subscriptions; onSubscriptionDetailsFetched appends them to
     * the same list.
     */
    private void fetchProductSubscriptionDetails() {
        QueryProductDetailsParams.Builder commProductWrapper = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder camProductWrapper = QueryProductDetailsParams.Product
                .newBuilder();
        camProductWrapper.setProductId("com.mivatia.ava_beta.monthly_unlimited_2");
        camProductWrapper.setProductType("subs");
        QueryProductDetailsParams.Product camProduct = camProductWrapper.build();

        QueryProductDetailsParams.Product.Builder commProductWrapper2 = QueryProductDetailsParams.Product
                .newBuilder();
        commProductWrapper2.setProductId("me.ava.yearly_subscription");
        commProductWrapper2.setProductType("subs");
        QueryProductDetailsParams.Product commProduct = commProductWrapper2.build();

        commProductWrapper.setProductList(
                ImmutableList.of(
                        camProduct,
                        commProduct
                ));

        QueryProductDetailsParams camProductParams = commProductWrapper.build();
        billingClient.queryProductDetailsAsync(camProductParams, this::onSubscriptionDetailsFetched);
    }

    /**
     * Hides the connect tutorial and its overlay, then runs the follow-up if one was given.
     */
    private void finishConnectButtonTutorial(Runnable run) {
        tutorialConnectLayout.setVisibility(View.INVISIBLE);
        tutorialConnectPopover.setVisibility(View.INVISIBLE);
        tutorialConversationPopup.setVisibility(View.GONE);

        if (run != null) {
            run.run();
        }
    }

    private void finishKeyboardButtonTutorial(Runnable run) {
        tutorialKeyboardLayout.setVisibility(View.INVISIBLE);
        tutorialKeyboardPopover.setVisibility(View.INVISIBLE);
        tutorialConversationPopup.setVisibility(View.GONE);

        if (run != null) {
            run.run();
        }
    }

    public static void callHandlePurchasesUpdated(NavigationActivity activity,
            BillingResult result, List list) {
        activity._lambda$setupPurchaseUpdatedListener$59(result, list);
    }

    public static boolean getHasSignedUp(NavigationActivity activity) {
        return activity.hasSignedUp;
    }

    public static void callInitMicrophone(NavigationActivity activity) {
        activity.initMicrophone();
    }

    public static void setIsSlowService(Boolean isSlowService) {
        NavigationActivity.isSlowService = isSlowService;
    }

    /**
     * Asks the default adapter for the headset profile proxy; without an adapter the built-in mic
     * is chosen at once. When the proxy connects on Android 12 or later without BLUETOOTH_CONNECT,
     * nothing is stored.
     */
    private void getBluetoothHeadsetInstance() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            BluetoothAdapter.getDefaultAdapter().getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(getContext(NavigationActivity.this),
                                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }

                    if (i == BluetoothProfile.HEADSET) {
                        Log.d("BluetoothHeadset", "Get Bluetooth Headset Instance");
                        getAvaApplication(NavigationActivity.this).setBluetoothHeadsetInstance((BluetoothHeadset) bluetoothProfile);

                        // Every connected headset is added to the map, but the mic switches here
                        // only when the first one is the stored current mic; with none connected
                        // the built-in mic is chosen.
                        List<BluetoothDevice> pairedList = AvaApplication.getInstance().getBluetoothHeadsetInstance().getConnectedDevices();
                        if (pairedList.size() > 0)
                        {
                            for (BluetoothDevice device : pairedList) {
                                getAvaApplication(NavigationActivity.this).getMicrophoneMap().put(device.getAddress(), device.getName());
                            }

                            if (pairedList.get(0).getAddress().equals(InternalDBHandler.getString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier"))) {
                                accessDoSwitchMicrophone(NavigationActivity.this);
                            }
                        }
                        else
                        {
                            InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier", getContext(NavigationActivity.this).getString(R.string.microphone_uuid_builtin));
                            accessDoSwitchMicrophone(NavigationActivity.this);
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(int i) {

                }
            }, BluetoothProfile.HEADSET);
        }
        else
        {
            InternalDBHandler.putString(mContext, "latestMicrophoneIdentifier", mContext.getString(R.string.microphone_uuid_builtin));
            doSwitchMicrophone();
        }
    }

    /**
     * Linear search of the loaded details; null when the id is not loaded.
     */
    private ProductDetails getProductDetails(String productId) {
        ProductDetails productDetails = null;

        for (ProductDetails details : AvaApplication
                .getInstance()
                .getProductDetailsList()) {
            if (details.getProductId().equals(productId)) {
                productDetails = details;
                break;
            }
        }

        return productDetails;
    }

    public static void callRemindNewVersionTask(NavigationActivity activity) {
        activity._lambda$remindNewVersion$21();
    }

    public static Handler getLeaveConvoHandler(NavigationActivity activity) {
        return activity.leaveConvoHandler;
    }

    public static boolean callIsEligibleForAnnoyingPopups(NavigationActivity activity) {
        return activity.isEligibleForAnnoyingPopups();
    }

    public static void setIsWebSocketConnected(Boolean isWebSocketConnected) {
        NavigationActivity.isWebSocketConnected = isWebSocketConnected;
    }

    /**
     * Back press closes, in order: the plan status sheet, a popup, then on the conversation the
     * keyboard, a conversation without words (through its close button), or returns to the tab it
     * came from. Anywhere else the home screen opens and this activity stays.
     */
    private void handleBackPressed() {
        if (introOrgPlanStatusFragment != null && introOrgPlanStatusFragment.isVisible()) {
            onDismissIntroOrgPlanStatus();
        } else if (popupFragment != null && popupFragment.isVisible()) {
            popupFragment.dismissPopup(null, false);
        } else if (currentFragmentIndex == 2) {
            if (conversationFragment.isShownKeyboard()) {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA REPLACE EDIT MIC BAR"));
            } else {
                if (conversationFragment.getAllBlocsTotalWords() < 1) {
                    conversationFragment.performClickCloseButton();
                } else {
                    switchFragment(previousConvoFragmentIndex);
                }
            }

        } else {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
    }

    /**
     * Consumes one-hour consumables so they can be bought again; other products are ignored. It
     * runs for new purchases and for in-app purchases found at billing setup, so unconsumed ones
     * are consumed and credited later.
     */
    private void handleNonConsumedOneTimePurchase(Purchase purchase, String productId) {
        boolean checkProductConsumablePurchase = isProductConsumable(productId);

        if (checkProductConsumablePurchase) {
            String purchaseToken = purchase.getPurchaseToken();
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();

            ConsumeResponseListener callback = (billingResult, token) -> onNonConsumedPurchaseHandled(productId, purchase, billingResult, token);

            // The billing client reports every outcome through the callback, a client that is not
            // ready included.
            billingClient.consumeAsync(params, callback);
        }
    }

    private void handlePurchase(Purchase purchase) {
        // a pending purchase is not handled yet
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            return;
        }

        List<String> productIds = purchase.getProducts();
        // Each product id is routed by type; the two id sets do not overlap, so at most one
        // handler runs per id.
        for (String productId : productIds) {
            boolean checkProductSubscriptionPurchase = isProductSubscription(productId);
            if (checkProductSubscriptionPurchase)
                handleSubscriptionPurchase(purchase, productId);

            boolean checkProductConsumablePurchase = isProductConsumable(productId);
            if (checkProductConsumablePurchase)
                handleNonConsumedOneTimePurchase(purchase, productId);
        }
    }

    /**
     * Only purchases not yet acknowledged are processed. The billing client reports the outcome to
     * the callback exactly once. A null token throws instead.
     */
    private void handleSubscriptionPurchase(Purchase purchase, String productId) {
        if (!purchase.isAcknowledged()) {
            String purchaseToken = purchase.getPurchaseToken();
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            AcknowledgePurchaseParams params =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

            // onSubscriptionPurchaseHandled registers the purchase and sets the monthly and yearly
            // flags from productId.
            AcknowledgePurchaseResponseListener callback = billingResult -> onSubscriptionPurchaseHandled(productId, purchase, billingResult);

            billingClient.acknowledgePurchase(params, callback);
        }
    }

    /**
     * Hides the keyboard through the field's window token, then clears focus.
     */
    private void hideKeyboard(EditText editTextToClear) {
        imm.hideSoftInputFromWindow(editTextToClear.getWindowToken(), 0);
        editTextToClear.clearFocus();
    }

    /**
     * Slides the bar out over 500 ms; returning when already gone avoids running the transition
     * again.
     */
    private void hideNavigation() {
        if (navigationBar.getVisibility() == View.GONE) {
            return;
        }

        Slide transition = new Slide(Gravity.BOTTOM);
        transition.setDuration(500);
        transition.addTarget(navigationBar);
        TransitionManager.beginDelayedTransition(navigationContainer, transition);

        navigationBar.setVisibility(View.GONE);
    }

    public static void callShowDefaultView(NavigationActivity activity) {
        activity.showDefaultView();
    }

    public static void callErrorTask(NavigationActivity activity) {
        activity.openSettingsOnError();
    }

    public static Runnable getLeaveConvoRunnable(NavigationActivity activity) {
        return activity.leaveConvoRunnable;
    }

    public static boolean callIsSameConnectivityStatus(NavigationActivity activity) {
        return activity.isSameConnectivityStatus();
    }

    public static void setSoloConvoCreditToDate(int soloConvoCreditToDate) {
        NavigationActivity.soloConvoCreditToDate = soloConvoCreditToDate;
    }

    /**
     * Starts the runner on its own Thread, away from the main thread.
     */
    private void importContacts() {
        NavigationActionRunner runnable = new NavigationActionRunner(this, 9);
        new Thread(runnable).start();
    }

    private void importTranscripts() {
        NavigationRunnable runnable = new NavigationRunnable(this, 0);
        new Thread(runnable).start();
    }

    /**
     * Uses a bundled font and hands every tick to updateChronometerText.
     */
    private void initChronometer() {
        navigationReminderTime.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/SourceSansPro-Semibold.otf"));

        navigationReminderTime.setOnChronometerTickListener(this::updateChronometerText);
    }


    /**
     * Finds the tutorial views and hides them until a tutorial is triggered; each click goes to
     * NavigationClickListener with its own code.
     */
    private void initConversationTutorials() {
        tutorialConversationPopup = mActivity.findViewById(R.id.popup_convo_panel_onboarding_layout);
        tutorialConversationPopup.setVisibility(View.GONE);
        tutorialConversationPopup.setOnClickListener(new NavigationClickListener(this, 10));

        tutorialConnectLayout = mActivity.findViewById(R.id.tutorialConnectButtonLayout);
        tutorialConnectLayout.setVisibility(View.INVISIBLE);

        tutorialConnectButton = mActivity.findViewById(R.id.tutorialConnectButton);
        tutorialConnectButton.setOnClickListener(new NavigationClickListener(this, 0));

        tutorialConnectPopover = mActivity.findViewById(R.id.tutorialConnectPopover);
        tutorialConnectPopover.setVisibility(View.GONE);
        tutorialConnectPopover.setOnClickListener(new NavigationClickListener(this, 1));

        tutorialKeyboardLayout = mActivity.findViewById(R.id.tutorialKeyboardLayout);
        tutorialKeyboardLayout.setVisibility(View.INVISIBLE);

        tutorialKeyboardButton = mActivity.findViewById(R.id.tutorialKeyboardButton);
        tutorialKeyboardText = mActivity.findViewById(R.id.tutorialKeyboardButtonText);

        tutorialVoicingButton = mActivity.findViewById(R.id.tutorialVoicingButton);
        tutorialVoicingButton.setVisibility(View.GONE);

        tutorialKeyboardPopover = mActivity.findViewById(R.id.tutorialKeyboardPopover);
        tutorialKeyboardPopover.setVisibility(View.INVISIBLE);

        tutorialKeyboardPopoverText = mActivity.findViewById(R.id.tutorialKeyboardPopoverText);
    }

    /**
     * Zeroes the four static counters and removes hasShownLimitedConvoMaxTime so the time-limit
     * warning can appear in the next conversation.
     */
    private void initConvoTimeCreditRecord() {
        soloConvoCreditToDate = 0;
        groupConvoCreditToDate = 0;
        soloConvoDurationToDate = 0;
        groupConvoDurationToDate = 0;

        InternalDBHandler.removeKey(mContext, "hasShownLimitedConvoMaxTime");
    }

    /**
     * Resets the mic for a new or left conversation: enable (which may disable again for a guest
     * in mode 3), off with reason 2, lifted 20 dp, and the conversation label restored.
     */
    private void initMicrophone() {
        enableMic();

        if (avaApplication.getMicStatus()) {
            turnOffMic(2);
        }

        // adjust mic position
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mic_layout.getLayoutParams();
        params.setMargins(0, 0, 0, AppRelated.convertDipToPixels(mContext, 20.0F));
        mic_layout.setLayoutParams(params);

        conversationItem.setTitle(getString(R.string.navigation_conversation_hearing_item));
    }

    /**
     * Order matters: setupPurchaseUpdatedListener before initializeBillingClient, which throws
     * without a listener, and that before connectGooglePlayForBilling. PubNub is initialised only
     * on a fresh start.
     */
    private void initSystemServices(Bundle savedInstanceState) {
        webSocketHandler = avaApplication.getWebSocketHandler();
        webSocketHandler.requestWebSocketUrl();

        if (savedInstanceState == null) {
            PubNubHandler.init(mContext);
        }

        pubNub = avaApplication.getPubNub();

        mAuth = FirebaseAuth.getInstance();

        imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        setupPurchaseUpdatedListener();
        initializeBillingClient();
        connectGooglePlayForBilling();

        // get user brightness setting
        originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);

        if(mWifiManager != null) {
            // One lock per activity instance; onDestroy releases it if held.
            mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock");
            mWifiLock.acquire();
        }
    }

    /**
     * The tutorial list shows the conversation fragment's own bloc list from the bottom, with
     * change animations off so highlighting an item does not animate.
     */
    private void initTapEditTutorial() {
        tapEditTutorialPopup = mActivity.findViewById(R.id.popup_tap_edit_onboarding_layout);
        tapEditTutorialPopup.setVisibility(View.GONE);
        tapEditTutorialPopup.setOnClickListener(new NavigationClickListener(this, 4));

        tapEditTutorialPopover = mActivity.findViewById(R.id.popup_tap_edit_onboarding_popover);
        tapEditTutorialPopover.setOnClickListener(new NavigationClickListener(this, 5));

        tapEditTutorialView = mActivity.findViewById(R.id.popup_tap_edit_onboarding_conversation_view);
        LinearLayoutManager mRecyclerViewLinearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerViewLinearLayoutManager.setStackFromEnd(true);
        tapEditTutorialView.setLayoutManager(mRecyclerViewLinearLayoutManager);
        tapEditTutorialView.setHasFixedSize(true);
        // Disable change animations
        tapEditTutorialView.getItemAnimator().setChangeDuration(0L);

        editTutorialAdapter = new EditTutorialAdapter(mContext, mActivity, conversationFragment.getBlocItems());
        tapEditTutorialView.setAdapter(editTutorialAdapter);
        // dismiss the popup when view is clicked
        tapEditTutorialView.setOnClickListener(new NavigationClickListener(this, 6));
    }

    /**
     * enablePendingPurchases lets the listener receive PENDING purchases, which handlePurchase
     * skips. The catch rethrows unchanged.
     */
    private void initializeBillingClient() {
        // Create the billing client with the purchases listener
        try {
            Context context = mContext;
            PurchasesUpdatedListener listener = purchasesUpdatedListener;
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            billingClient = BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build();
        } catch (Throwable thrown) {
            throw thrown;
        }
    }

    /**
     * Subscriptions need an offer token, taken from the first offer; in-app products have none.
     * The flow's outcome comes back through purchasesUpdatedListener; the returned result is only
     * the launch status.
     */
    private BillingResult initiatePurchaseFlow(String productId) {
        ProductDetails productDetails = getProductDetails(productId);
        // Build the product details params, with the offer token for subscriptions
        BillingFlowParams.ProductDetailsParams productDetailsParams;
        String offerToken =
                productDetails.getProductType().equals("subs") ?
                        productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()
                        : null;
        if (offerToken != null) {
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                    BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParamsBuilder.setProductDetails(productDetails);
            productDetailsParamsBuilder.setOfferToken(offerToken);
            productDetailsParams = productDetailsParamsBuilder.build();
        }
        else {
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                    BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParamsBuilder.setProductDetails(productDetails);
            productDetailsParams = productDetailsParamsBuilder.build();
        }

        ImmutableList productDetailsParamsList =
                ImmutableList.of(productDetailsParams);

        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder();
        billingFlowParamsBuilder.setProductDetailsParamsList(
                new ArrayList<>(productDetailsParamsList));

        // Retrieve a value for "billingFlowParams" by calling build().
        BillingFlowParams billingFlowParams =
                billingFlowParamsBuilder.build();

        // Launch the billing flow
        return billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    /**
     * Free or organization-lite plans, for hosts (3) and solo users (4) only.
     */
    private boolean isEligibleForAnnoyingPopups() {
        return SubscriptionHandler.isFreeOrOrgLite(mContext) &&
                (avaApplication.getCurrentUserRole() == 3 || avaApplication.getCurrentUserRole() == 4);
    }

    /**
     * These ids must match fetchProductConsumableDetails and the planAction cases in
     * onActivityResult.
     */
    private boolean isProductConsumable(String productId) {
        return productId.equals("me.ava.one_hour_premium_consumable.monthly") || productId.equals("me.ava.one_hour_premium_consumable.yearly") || productId.equals("me.ava.one_hour_premium_consumable.free");
    }

    /**
     * Must match fetchProductSubscriptionDetails; the monthly id is also what sets
     * isMonthlySubscribed.
     */
    private boolean isProductSubscription(String productId) {
        return productId.equals("me.ava.yearly_subscription") || productId.equals("com.mivatia.ava_beta.monthly_unlimited_2");
    }

    /**
     * PubNub is not compared, so a PubNub-only change counts as the same status. Any previous
     * value still null makes it differ. Example: the first broadcast always returns false.
     */
    private boolean isSameConnectivityStatus() {
        return wasWebSocketConnected != null && isWebSocketConnected == wasWebSocketConnected && wasSlowConnection != null && isSlowConnection == wasSlowConnection && wasSlowService != null && isSlowService == wasSlowService;
    }

    public static void onSwitchFragmentClick(NavigationActivity activity, View view) {
        activity.switchToFragmentTwo(view);
    }

    public static void onDismissTapEditTutorialClick(NavigationActivity activity) {
        activity.doDismissTapEditTutorial();
    }

    public static AppCompatActivity getActivity(NavigationActivity nav) {
        return nav.mActivity;
    }

    public static void forwardNotifyPremiumCreditDepleted(NavigationActivity nav) {
        nav.notifyPremiumCreditDepleted();
    }

    public static void setSoloConvoDurationToDate(int soloConvoDurationToDate) {
        NavigationActivity.soloConvoDurationToDate = soloConvoDurationToDate;
    }

    public static void forwardDismissTapEditTutorial(NavigationActivity nav) {
        nav.dismissTapEditTutorial();
    }

    public static void forwardQueryPurchasesResult(BillingResult result, List
                purchases) {
        lambda$queryPurchases$62(result, purchases);
    }

    public static FirebaseAuth getAuth(NavigationActivity nav) {
        return nav.mAuth;
    }

    public static void forwardConnectUpdateAccount(NavigationActivity activity, JSONObject connectionHandle) {
        activity.onConnectUpdateAccount(connectionHandle);
    }

    public static void forwardTouchEvent(NavigationActivity activity, MotionEvent event) {
        activity._lambda$triggerTouchEvent$82(event);
    }

    public static void forwardRequestContactsPermission(NavigationActivity nav) {
        nav.askContactsAccess();
    }

    public static Context getContext(NavigationActivity navigationActivity) {
        return navigationActivity.mContext;
    }

    public static void forwardConnectivityConnected(NavigationActivity activity) {
        activity.onConnectivityConnected();
    }

    /**
     * Stores hasOnboardedTapEdit so the tutorial never shows again, detaches the adapter and hides
     * the popup.
     */
    private void doDismissTapEditTutorial() {
        InternalDBHandler.putBoolean(mContext, "hasOnboardedTapEdit", true);
        tapEditTutorialView.setAdapter(null);
        tapEditTutorialPopup.setVisibility(View.GONE);
    }

    /**
     * Response code 0 is OK; the details are appended and purchasing becomes ready.
     */
    private void onConsumableDetailsFetched(BillingResult billingResult, List productDetailsList) {
        if (billingResult.getResponseCode() == 0) {
            AvaApplication.getInstance().getProductDetailsList().addAll(productDetailsList);
            readyPurchase = true;
        }
    }

    private void onSubscriptionDetailsFetched(BillingResult billingResult, List
                productDetailsList) {
        if (billingResult.getResponseCode() == 0) {
            AvaApplication.getInstance().getProductDetailsList().addAll(productDetailsList);
            readyPurchase = true;
        }
    }

    /**
     * With an OK consume: registers the purchase by its own token, raises accuracyLevel to 1 and
     * tells the server paid recognition is on.
     */
    private void onNonConsumedPurchaseHandled(String productId, Purchase purchase, BillingResult billingResult,
                                              String purchaseToken) {
        if (billingResult.getResponseCode() == 0) {
            SubscriptionHandler.registerPurchase(mContext, productId, purchase.getPurchaseToken(), null);
            InternalDBHandler.putInt(mContext, "accuracyLevel", 1);
            AvaApplication.getInstance().getWebSocketHandler().sendConnectionParamsUpdateForPaidASR(true);
        }
    }

    /**
     * Same as the consumable case, plus the monthly or yearly subscription flag for productId.
     */
    private void onSubscriptionPurchaseHandled(String productId, Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            SubscriptionHandler.registerPurchase(mContext, productId, purchase.getPurchaseToken(), null);
            AvaApplication.getInstance().updateIsMonthlySubscribed(productId.equals("com.mivatia.ava_beta.monthly_unlimited_2"));
            AvaApplication.getInstance().updateIsYearlySubscribed(productId.equals("me.ava.yearly_subscription"));
            InternalDBHandler.putInt(mContext, "accuracyLevel", 1);
            AvaApplication.getInstance().getWebSocketHandler().sendConnectionParamsUpdateForPaidASR(true);
        }
    }

    /**
     * Runs off the main thread; extracts the contacts into AvaApplication.
     */
    private void importContactsInBackground() {
        avaApplication.setAvaContactsDBHelper(AvaContactsDBHelper.getHelper(mContext));
        avaApplication.setAvaContacts(AccessContactsHandler.extract(getApplicationContext()));
    }

    private void importTranscriptsInBackground() {
        avaApplication.setTranscriptsDBHelper(TranscriptsDBHelper.getHelper(mContext));
        avaApplication.setTranscripts(AccessTranscriptsHandler.extract(getApplicationContext()));
    }

    /**
     * Solo users see credited seconds, times 1000 for the formatter; others see the time since the
     * chronometer base. Example: 75 credited seconds are formatted from 75,000 ms.
     */
    private void updateChronometerText(Chronometer chronometer) {
        navigationReminderTime.setText(
                avaApplication.getCurrentUserRole() == 4 ?
                        StringUtils.getTimeStr((long) onGetSoloHasCaptionedTime() * 1000) :
                        StringUtils.getTimeStr(SystemClock.elapsedRealtime() - chronometer.getBase())
        );
    }

    /**
     * Whichever tutorial is visible is closed without a follow-up.
     */
    private void onConversationTutorialClick(View view) {
        if (tutorialConnectLayout.getVisibility() == View.VISIBLE) {
            finishConnectButtonTutorial(null);
        } else if (tutorialKeyboardLayout.getVisibility() == View.VISIBLE) {
            finishKeyboardButtonTutorial(null);
        }
    }

    private void runConnectButtonClick() {
        conversationFragment.performClickConnectButton();
    }

    private void finishConnectTutorialClick(View view) {
        finishConnectButtonTutorial(new NavigationActionRunner(this, 15));
    }

    private void runConnectButtonClickAgain() {
        conversationFragment.performClickConnectButton();
    }

    private void finishConnectTutorialClickAgain(View view) {
        finishConnectButtonTutorial(new NavigationActionRunner(this, 28));
    }

    private void onTapEditPopupClick(View view) {
        dismissTapEditTutorial();
    }

    private void onTapEditPopoverClick(View view) {
        dismissTapEditTutorial();
    }

    private void onTapEditViewClick(View view) {
        dismissTapEditTutorial();
    }

    /**
     * Runs only while the tap-edit tutorial can still appear: not signed in, not onboarded, not a
     * guest. It refreshes the changed item, aligns the popover with the adapter's top margin, and
     * scrolls to the last item only if the list already sits at the bottom, so a user scrolled up
     * is not moved.
     */
    private void repositionTapEditTutorial(BlocItem blocItem) {
        if (AppRelated.isDestroyed(mContext)) {
            return;
        }

        if (!AppRelated.isUserSignedIn(mContext) && !InternalDBHandler.getBoolean(mContext, "hasOnboardedTapEdit") && avaApplication.getCurrentUserRole() != 2) {
            editTutorialAdapter.notifyItemChanged(conversationFragment.getBlocItems().indexOf(blocItem));

            AppRelated.setMargins(tapEditTutorialPopover, 0, this.conversationFragment.getBlocItemsAdapter().getMarginTop(), 0, 0);

            if (!tapEditTutorialView.canScrollVertically(1)) {
                tapEditTutorialView.scrollToPosition(editTutorialAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * The conversation item is not handled, so selecting it returns false and it is not checked.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_profile:
                switchFragment(0);
                return true;
            case R.id.navigation_transcripts:
                switchFragment(1);
                return true;
            case R.id.navigation_contacts:
                switchFragment(3);
                return true;
            case R.id.navigation_discover:
                switchFragment(4);
                return true;
        }
        return false;
    }

    /**
     * Runs 5 s after a reconnect started; a socket that came back in time skips the disconnect.
     */
    private void onDisconnectedCheck() {
        if (!isWebSocketConnected) {
            onConnectivityDisconnected();
        }
    }

    private void onConversationOverTimeout() {
        onConversationIsOver(5);
    }

    /**
     * Each update runs on its own thread; avaName is updated only when the account has an avaId.
     */
    private void onAccountUpdated(Account account, ParseException e) {
        if (account != null) {
            onUpdateUserName(account);
            onUpdateUserPhoto(account);

            if (account.getAvaId() != null && !account.getAvaId().isEmpty()) {
                onUpdateAvaName(account);
            }
        }
    }

    /**
     * Remembers the dismissal for this conversation and hides the ribbon.
     */
    private void onSlowConnectionDismissed(View view) {
        hasDismissedSlowConnection = true;
        onConnectivityHideSlowConnection(true);
    }

    /**
     * Guests end only after the transcript question when the host allows saving and the user has
     * not allowed it; hosts are asked whenever the own permission is off. Role 1 and solo users do
     * nothing.
     */
    private void handleConversationOver() {
        if (avaApplication.getCurrentUserRole() == 1) {

        } else if (avaApplication.getCurrentUserRole() == 2) {
            if (AvaApplication.getInstance().getHostAllowSaveTranscript()) {
                if (InternalDBHandler.getBoolean(mContext, getString(R.string.permissionSaveTranscript))) {
                    endConversation(3, "host_left");

                } else {
                    showAskSaveTranscriptDialog("host_left");
                }

            } else {
                endConversation(4, "host_left");
            }

        } else if (avaApplication.getCurrentUserRole() == 3) {
            if (InternalDBHandler.getBoolean(mContext, getString(R.string.permissionSaveTranscript))) {
                endConversation(5, "last_guest_left");

            } else {
                showAskSaveTranscriptDialog("last_guest_left");
            }

        }
    }

    private void switchToFragmentTwo(View view) {
        switchFragment(2);
    }

    private void onExitClick(View view) {
        beforeAskStoreTranscriptAndShowExitDialog();
    }

    /**
     * Broadcasts conversation mode 3, then presses the mic by code for the solo onboarding.
     */
    private void broadcastNewConvoModeAndStart() {
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA SWITCH NEW CONVO MODE")
                .putExtra("newConvoMode", 3));

        startSoloConvoOnboarding();
    }

    private void openSettingsOnError() {
        AppRelated.goSettings(mContext, mActivity);
    }

    private static void noOpOnError() {}

    /**
     * Opens the store app when it can resolve a market link, otherwise the web page.
     */
    private void openMarketOrStore() {
        Uri uri = Uri.parse("market://details?id=me.ava.android");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (goToMarket.resolveActivity(getPackageManager()) != null) {
            startActivity(goToMarket);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=me.ava.android")));
        }
    }

    private void askContactsAccess() {
        contactsFragment.onAskAccessContacts();
    }

    private static void noOpPermissionsResult() {}

    private void joinReferralFromResume(String referralAvaname) {
        switchFragment(3);
        contactsFragment.onReferralJoin(referralAvaname);
    }

    private void joinReferralFromIntent() {
        switchFragment(3);
        contactsFragment.onReferralJoin(getIntent().getStringExtra("referralAvaname"));
    }

    /**
     * Marks that no channel was proposed, then joins the referral by referralAvaId from contacts.
     */
    private void _lambda$onResume$6() {
        avaApplication.updateProposedNoChannel(true);
        switchFragment(3);
        contactsFragment.onReferralJoin(getIntent().getStringExtra("referralAvaId"));
    }

    private void _lambda$onResume$7(String referralName) {
        contactsFragment.onSayHiLater(referralName);
    }

    private void _lambda$onResume$8(String referralName) {
        switchFragment(3);
        contactsFragment.onReferralJoin(referralName);
    }

    /**
     * A found account is recorded as coming from a QR code; the extras are removed so a later
     * onResume does not repeat this, and the name is handed on after 2 s.
     */
    private void _lambda$onResume$9(String referralName, Account ether, ParseException e1) {
        if (ether != null) {
            AvaApplication.getInstance().getConnectRequestSourceMap().put(ether.getAvaCode(), "qrcode");
        }
        getIntent().removeExtra("branch_referral_ava_name");
        getIntent().removeExtra("branch_referral_qr_code_token");
        new Handler().postDelayed(new NavigationStringRunner(this, referralName, 1), 2000L);
    }

    private void _lambda$onShowKeyboardButtonTutorial$71() {
        conversationFragment.doEnableInputMode(0);
    }

    private void _lambda$onShowKeyboardButtonTutorial$72(View v) {
        finishKeyboardButtonTutorial(new NavigationActionRunner(this, 7));
    }

    private void _lambda$onShowKeyboardButtonTutorial$73() {
        conversationFragment.doEnableInputMode(0);
    }

    private void _lambda$onShowKeyboardButtonTutorial$74(View v) {
        finishKeyboardButtonTutorial(new NavigationActionRunner(this, 27));
    }

    /**
     * Opens the form for the ongoing subscription with request 120; an unsupported encoding leaves
     * nothing open.
     */
    private void _lambda$onTriggerTypeformForOrgLite$20(String typeformId) {
        try {
            AppCompatActivity appCompatActivity = this.mActivity;
            Context localContext = this.mContext;
            AppRelated.goWebViewWithRedirect(appCompatActivity, AppRelated.getTypeFormUrl(localContext, InternalDBHandler.getString(localContext, "ongoingSubscription"), typeformId, null), 120);
        } catch (UnsupportedEncodingException e) { } // Handle unsupported encoding
    }

    /**
     * Finds the contact by code; with none nothing happens. The in-memory contact changes only
     * when it is on Ava with the same code, but the stored avaId and onAva are written whenever a
     * contact is found.
     */
    private void _lambda$onUpdateAvaName$88(final Account param1) {
        final String avaCode = param1.getAvaCode();
        final String avaId = param1.getAvaId();
        final AvaContactsItem contact = AccessContactsHandler.getAvaContactsItemByUserId(this.avaApplication.getAvaContacts(), avaCode);
        if (contact == null) {
            return;
        }
        if (contact.getOnAva() && contact.getAvaCode().equals(avaCode)) {
            contact.setAvaName(avaId);
            contact.setOnAva(true);
            LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
        }
        AccessContactsHandler.updateByUserId(this.mContext, avaCode, "avaId", avaId);
        AccessContactsHandler.updateByUserId(this.mContext, avaCode, "onAva", Boolean.TRUE);
    }

    /**
     * Same pattern for the display name, which is also passed to the conversation.
     */
    private void _lambda$onUpdateUserName$87(final Account param1) {
        final String avaCode = param1.getAvaCode();
        final String userName = param1.getUserName();
        final AvaContactsItem contact = AccessContactsHandler.getAvaContactsItemByUserId(this.avaApplication.getAvaContacts(), avaCode);
        if (contact == null) {
            return;
        }
        if (contact.getOnAva() && contact.getAvaCode().equals(avaCode)) {
            contact.setDisplayName(userName);
            LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
            conversationFragment.onConvoUpdateUserName(avaCode, userName);
        }
        AccessContactsHandler.updateByUserId(this.mContext, avaCode, "displayName", userName);
    }

    private void _lambda$onUpdateUserPhoto$89(final String avaCode, final String uriPath) {
        conversationFragment.onConvoUpdateUserPhoto(avaCode, uriPath);
    }

    private void _lambda$onUpdateUserPhoto$90(final String avaCode) {
        conversationFragment.onConvoUpdateUserPhoto(avaCode, null);
    }

    /**
     * Runs on the thread onUpdateUserPhoto starts; getData may fetch the file and block. The photo
     * is written as <code>.png in private storage and its file URI stored; PNG ignores the quality
     * 100. Without a photo the file is deleted and the URI cleared. Any failure is recorded and
     * the contact left as is.
     */
    private void _lambda$onUpdateUserPhoto$91(final Account param1) {
        final String avaCode = param1.getAvaCode();
        AvaContactsItem contact = AccessContactsHandler.getAvaContactsItemByUserId(this.avaApplication.getAvaContacts(), avaCode);
        if (contact == null) {
            return;
        }
        if (param1.getUserPhoto() != null) {
            try {
                final byte[] imageBytes = param1.getUserPhoto().getData();
                final Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                final FileOutputStream fos = this.openFileOutput(param1.getAvaCode() + ".png", Context.MODE_PRIVATE);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } finally {
                    fos.close();
                }
                final String uriPath = Uri.fromFile(this.getFileStreamPath(param1.getAvaCode() + ".png")).toString();
                if (contact.getOnAva() && contact.getAvaCode().equals(avaCode)) {
                    contact.setPhotoUri(uriPath);
                    LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
                    // The view-side update is posted to the main thread, since this runs on a
                    // background thread.
                    this.runOnUiThread(new ActivityDispatchRunnable(this, 1, avaCode, uriPath));
                }
                AccessContactsHandler.updateByUserId(this.mContext, avaCode, "photoUri", uriPath);
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        else {
            this.getFileStreamPath(param1.getAvaCode() + ".png").delete();
            if (contact.getOnAva() && contact.getAvaCode().equals(avaCode)) {
                contact.setPhotoUri("");
                LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
                this.runOnUiThread(new NavigationStringRunner(this, avaCode, 0));
            }
            AccessContactsHandler.updateByUserId(this.mContext, avaCode, "photoUri", "");
        }
    }

    /**
     * A link with avaName clears the mandatory consent flag and is handled after 1 s; anything
     * else, an error included, runs the fallback if one was given.
     */
    private void _lambda$parseBranchLink$12(final Runnable r, final JSONObject linksParams, final BranchError error) {
        if (error == null && linksParams != null && linksParams.has("avaName")) {
            InternalDBHandler.removeKey(mContext, "mandatoryShowSaveTranscriptConsent");
            new Handler().postDelayed(new AsyncCallbackRunnable(16, this, linksParams), 1000L);
        }
        else if (r != null) {
            r.run();
        }
    }

    /**
     * Records where a connect request comes from: a QR code feature marks avaId "qrcode", any
     * other avaId "branch". A referring link is stored and tracked, and avaName joins from
     * contacts. A missing key read with getString throws JSONException, which ends the rest
     * silently.
     */
    private void _lambda$parseBranchLink$11(final JSONObject linksParams) {
        try {
            if (linksParams.has("~feature") && linksParams.getString("~feature").equals("QR Code")) {
                AvaApplication.getInstance().getConnectRequestSourceMap().put(linksParams.getString("avaId"), "qrcode");
            }
            else if (linksParams.has("avaId")) {
                AvaApplication.getInstance().getConnectRequestSourceMap().put(linksParams.getString("avaId"), "branch");
            }
            if (linksParams.has("~referring_link")) {
                InternalDBHandler.putString(this.mContext, "referringLink", linksParams.getString("~referring_link"));
                SegmentHandler.Companion.invitesTriggered(this.mContext, linksParams.getString("~referring_link"));
            }
            if (linksParams.has("avaName")) {
                this.switchFragment(3);
                this.contactsFragment.onReferralJoin(linksParams.getString("avaName"));
            }
        }
        catch (JSONException ex) {}
    }

    /**
     * Stores every subscription purchase, then sets the flags for each product in turn, so the
     * last one processed wins. Example: products monthly then yearly leave monthly false and
     * yearly true.
     */
    private static void lambda$queryPurchases$62(BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AvaApplication.getInstance().getPurchases().addAll(list);
            for (Purchase purchase : (List<Purchase>) list) {
                List<String> skus = purchase.getProducts();
                for (String sku : skus) {
                    AvaApplication.getInstance().updateIsMonthlySubscribed(sku.equals("com.mivatia.ava_beta.monthly_unlimited_2"));
                    AvaApplication.getInstance().updateIsYearlySubscribed(sku.equals("me.ava.yearly_subscription"));
                }
            }
        }
    }

    private void _lambda$queryPurchases$63(BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : (List<Purchase>) list) {
                for (String sku : purchase.getProducts()) {
                    handleNonConsumedOneTimePurchase(purchase, sku);
                }
            }
        }
    }

    /**
     * Product ids come from each record's JSON, as a productIds array or one productId; a record
     * that fails to parse adds none. Any past monthly subscription ends trial eligibility.
     */
    private static void lambda$queryPurchasesHistory$64(BillingResult result, List list) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (final PurchaseHistoryRecord purchaseRecord : (List<PurchaseHistoryRecord>) list) {
                // Product ids are read from the record's original JSON
                final ArrayList skus = new ArrayList<>();
                try {
                final JSONObject recordJson = new JSONObject(purchaseRecord.getOriginalJson());
                if (recordJson.has("productIds")) {
                    final JSONArray productIds = recordJson.optJSONArray("productIds");
                    if (productIds != null) {
                        for (int i = 0; i < productIds.length(); i++) {
                            skus.add(productIds.optString(i));
                        }
                    }
                } else if (recordJson.has("productId")) {
                    skus.add(recordJson.optString("productId", ""));
                }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                for (final String sku : (ArrayList<String>) skus) {
                    if (sku.equals("com.mivatia.ava_beta.monthly_unlimited_2")) {
                        AvaApplication.getInstance().updateEligibleSubscriptionTrial(false);
                    }
                }
            }
        }
    }

    /**
     * Opens the store app for this package, and the web page when no activity handles the market
     * link.
     */
    private void _lambda$remindNewVersion$21() {
        try {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.getPackageName())));
        }
        catch (ActivityNotFoundException anfe) {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * Stores hasAskedWriteSettings so setScreenBrightness asks only once, then opens the
     * write-settings screen with request 115.
     */
    private void _lambda$setScreenBrightness$84() {
        InternalDBHandler.putBoolean(mContext, "hasAskedWriteSettings", true);
        final Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        this.startActivityForResult(intent, 115);
    }

    /**
     * Declining also counts as asked.
     */
    private void _lambda$setScreenBrightness$85() {
        InternalDBHandler.putBoolean(mContext, "hasAskedWriteSettings", true);
    }

    /**
     * OK with purchases: store and handle each; a cancel is only logged, other codes warned.
     */
    private void _lambda$setupPurchaseUpdatedListener$59(final BillingResult billingResult, final List<Purchase> purchaseHistoryRecords) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null) {
            AvaApplication.getInstance().updatePurchases(purchaseHistoryRecords);
            for (Purchase purchase : purchaseHistoryRecords) {
                this.handlePurchase(purchase);
            }
        }
        else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.i("BillingClient", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        }
        else {
            Log.w("BillingClient", "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
        }
    }

    private void _lambda$showAddPhotoReminder$15() {
        profileFragment.setupPhoto();
    }

    private static void _lambda$showAddPhotoReminder$16() {
    }

    private static void _lambda$showAddPhotoReminder$17() {
    }

    /**
     * Yes in the save dialog or the consent popup: store true and end with code 18.
     */
    private void _lambda$showAskSaveTranscriptDialog$47(final String closeReason, final DialogInterface dialogInterface, final int i) {
        updateSaveTranscriptPermission(true);
        endConversation(18, closeReason);
    }

    /**
     * No: store false and end with code 19.
     */
    private void _lambda$showAskSaveTranscriptDialog$48(final String closeReason, final DialogInterface dialogInterface, final int i) {
        updateSaveTranscriptPermission(false);
        endConversation(19, closeReason);
    }

    /**
     * The group exit handlers differ only in the permission they store and the code
     * endConversation logs (9 to 17); the empty ones let the dialog close.
     */
    private void _lambda$showExitDialogForGroup$27(final DialogInterface dialogInterface, final int i) {
        endConversation(9, "closed");
    }

    private static void _lambda$showExitDialogForGroup$28(final DialogInterface dialogInterface, final int i) {
    }

    private void _lambda$showExitDialogForGroup$29(final DialogInterface dialogInterface, final int i) {
        updateSaveTranscriptPermission(false);
        endConversation(10, "closed");
    }

    private static void _lambda$showExitDialogForGroup$30(final DialogInterface dialogInterface, final int i) {
    }

    private void _lambda$showExitDialogForGroup$31(final DialogInterface dialogInterface, final int i) {
        updateSaveTranscriptPermission(true);
        endConversation(11, "closed");
    }

    private void _lambda$showExitDialogForGroup$32(final DialogInterface dialogInterface, final int i) {
        showSaveTranscriptsConsent("closed");
    }

    private static void _lambda$showExitDialogForGroup$33(final DialogInterface dialogInterface, final int i) {
    }

    private void _lambda$showExitDialogForGroup$34(final DialogInterface dialogInterface, final int i) {
        endConversation(12, "closed");
    }

    private static void _lambda$showExitDialogForGroup$35(final DialogInterface dialogInterface, final int i) {
    }

    private void _lambda$showExitDialogForGroup$36(final DialogInterface dialogInterface, final int i) {
        endConversation(13, "closed");
    }

    private static void _lambda$showExitDialogForGroup$37(final DialogInterface dialogInterface, final int i) {
    }

    private void _lambda$showExitDialogForGroup$38(final DialogInterface dialogInterface, final int i) {
        updateSaveTranscriptPermission(false);
        endConversation(14, "closed");
    }

    private static void _lambda$showExitDialogForGroup$39(final DialogInterface dialogInterface, final int i) {
    }

    private void _lambda$showExitDialogForGroup$40(final DialogInterface dialogInterface, final int i) {
        updateSaveTranscriptPermission(true);
        endConversation(15, "closed");
    }

    private void _lambda$showExitDialogForGroup$41(final DialogInterface dialogInterface, final int i) {
        endConversation(16, "closed");
    }

    private static void _lambda$showExitDialogForGroup$42(final DialogInterface dialogInterface, final int i) {
    }

    private void _lambda$showExitDialogForGroup$43(final DialogInterface dialogInterface, final int i) {
        showSaveTranscriptsConsent("closed");
    }

    private static void _lambda$showExitDialogForGroup$44(final DialogInterface dialogInterface, final int i) {
    }

    private void _lambda$showExitDialogForGroup$45(final DialogInterface dialogInterface, final int i) {
        endConversation(17, "closed");
    }

    private static void _lambda$showExitDialogForGroup$46(final DialogInterface dialogInterface, final int i) {
    }

    private void _lambda$showExitDialogForSolo$25(final DialogInterface dialogInterface, final int i) {
        updateSaveTranscriptPermission(true);
        endConversation(6, "closed");
    }

    private void _lambda$showExitDialogForSolo$26(final DialogInterface dialogInterface, final int i) {
        updateSaveTranscriptPermission(false);
        endConversation(7, "closed");
    }

    /**
     * The delayed show is skipped while the keyboard is open.
     */
    private void _lambda$showMicLayout$56() {
        if (!conversationFragment.isShownKeyboard()) {
            mic_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Aligns the popover with the conversation list's top margin before showing it.
     */
    private void _lambda$showTapEditTutorial$78() {
        AppRelated.setMargins(tapEditTutorialPopover, 0, conversationFragment.getBlocItemsAdapter().getMarginTop(), 0, 0);
        tapEditTutorialPopover.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the tap-edit tutorial only for users not signed in, with no conversation tutorial open
     * and when canShowConversationTutorials allows; the position is highlighted in both adapters
     * and the popover follows 500 ms later.
     */
    private void _lambda$showTapEditTutorial$79(final int position) {
        if (AppRelated.isUserSignedIn(mContext)) {
            return;
        }
        if (tutorialConversationPopup.getVisibility() == View.VISIBLE) {
            return;
        }
        if (canShowConversationTutorials()) {
            tapEditTutorialPopup.setVisibility(View.VISIBLE);
            dismissTapEditOnboardingHandler.postDelayed(dismissTapEditOnboardingRunnable, 5000L);
            conversationFragment.getBlocItemsAdapter().triggerTapEditOnboarding(position);
            editTutorialAdapter.triggerTapEditOnboarding(position);
            editTutorialAdapter.notifyDataSetChanged();
            tapEditTutorialPopover.postDelayed(new NavigationActionRunner(this, 29), 500L);
        }
    }

    private static void _lambda$startGroupConvo$51() {

    }

    private void _lambda$startGroupConvo$52() {
        conversationFragment.hideKeyboard();
    }

    /**
     * Adds the migration popup on top of the conversation fragment, without a tag.
     */
    private void _lambda$startSoloConvo$50() {
        final FragmentManager fragmentManager = this.fragmentManager;
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.conversation_fragment_holder, migrationFragment, null);
        ft.commitAllowingStateLoss();
    }

    private void _lambda$stopSpeechRecognizer$22() {
        AudioRecordSingleton.getInstance().startRecording(mContext);
    }

    /**
     * Without the host's account nothing happens; otherwise the join is logged and the user
     * becomes a guest (role 2), with the new channel as switchRoleAndMode's second argument.
     */
    private void _lambda$switchToNewConvoChannel$49(final String roomId, final String conversationTxt, final Account account, final ParseException e) {
        if (account == null) {
            return;
        }
        SegmentHandler.Companion.joinedConversation(mContext, account.getAvaCode(), account.getAvaId(), roomId);
        this.switchRoleAndMode(2, conversationTxt);
    }

    /**
     * Replays a tap at the event's screen position as a down and an up event dispatched to the
     * activity.
     */
    private void _lambda$triggerTouchEvent$82(MotionEvent event) {
        this.mActivity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L, MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(), 0));
        this.mActivity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L, MotionEvent.ACTION_UP, event.getRawX(), event.getRawY(), 0));
    }

    /**
     * Reapplies the stored speech language and manual offline choice on every onStart.
     */
    private void loadSpeechOptions() {
        avaApplication.updateLangLocale(InternalDBHandler.getString(mContext, "speechLanguage"));
        useOfflineASRManually = InternalDBHandler.getBoolean(mContext, "enableOfflineASRManually");
    }

    /**
     * A missing referred list becomes an empty one, so later code can add and remove without null
     * checks.
     */
    private void loadVariables(Bundle savedInstanceState) {
        avaCode = InternalDBHandler.getString(mContext, "avaCode");
        hasSignedUp = InternalDBHandler.getBoolean(mContext, "hasSignedUp");
        if (savedInstanceState == null) {
            avaApplication.getColorByUserId(avaCode);
        }
        referredUsers = InternalDBHandler.getArrayList(mContext, "referredUsers");
        if (referredUsers == null)
            referredUsers = new ArrayList<>();
    }

    public static void noOpPhotoReminder() {
        _lambda$showAddPhotoReminder$17();
    }

    public static void requestWriteSettings(final NavigationActivity navigationActivity) {
        navigationActivity._lambda$setScreenBrightness$84();
    }

    public static WifiManager getWifiManager(final NavigationActivity navigationActivity) {
        return navigationActivity.mWifiManager;
    }

    public static void hideSlowConnection(final NavigationActivity navigationActivity) {
        navigationActivity.onConnectivityHideSlowConnection(false);
    }

    /**
     * Slides the conversation away with convo_slide_down; the bar and the mini conversation bar
     * appear at the start, the mini bar over the tabs at the end.
     */
    private void minConversationFragment() {
        final Animation animSlideDown = AnimationUtils.loadAnimation(this.mContext, R.anim.convo_slide_down);
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                navigationReminderLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationStart(final Animation animation) {
                NavigationActivity.accessShowNavigation(NavigationActivity.this);
                NavigationActivity.getConversationFragment(NavigationActivity.this).showMiniConvoBar();
            }
        });
        this.conversationHolder.startAnimation(animSlideDown);
        this.conversationHolder.setVisibility(View.GONE);
        findViewById(R.id.frame_fragment_holder).setVisibility(View.VISIBLE);
    }

    private void moveTapEditTutorial(final BlocItem blocItem) {
        this.runOnUiThread(new AsyncCallbackRunnable(14, this, blocItem));
    }

    public static void runImportContacts(final NavigationActivity navigationActivity) {
        navigationActivity.importContactsInBackground();
    }

    public static void ignoreExitDialogClick(final DialogInterface dialogInterface, final int n) {
        _lambda$showExitDialogForGroup$35(dialogInterface, n);
    }

    /**
     * Connectivity
     */

    private void onConnectivityConnected() {
        Log.d("Connectivity", "onConnectivityConnected");
        String ribbonText = conversationFragment.getConversationRibbonText();
        if (getString(R.string.conversation_ribbon_connectivity_reconnecting).equals(ribbonText) ||
                getString(R.string.conversation_ribbon_connectivity_disconnected).equals(ribbonText)) {

            // update text
            conversationFragment.updateConversationRibbon(getString(R.string.conversation_ribbon_connectivity_connected), true, R.color.ava_green_color, null, null);
        }

        if (!CalibrateClockSingleton.getInstance().isCalibrated()) {
            CalibrateClockSingleton.getInstance().calibrateClock();
        }

        isSlowConnection = false;
        fastStartCaption = false;

        if (!shouldStartSpeechRecognizer()) {
            stopSpeechRecognizer(false, true);
        }

        conversationFragment.enableKeyboardClick();

        if (InternalDBHandler.getBoolean(mContext, "dataSaverHasEnabled")){
            // With data saver enabled, the mic is disabled when Wi-Fi is off
            if (!mWifiManager.isWifiEnabled()){
                disableMic(4);
            }
        }
    }

    private void onConnectivityInitializing() {
    }

    /**
     * Removing before posting keeps one pending disconnect check, however many reconnects are
     * reported.
     */
    private void onConnectivityReconnecting() {
        conversationFragment.updateConversationRibbon(getString(R.string.conversation_ribbon_connectivity_reconnecting), false, R.color.ava_orange_color, null, null);

        // Fall back to the disconnected state after 5 seconds
        try {
            disconnectedHandler.removeCallbacks(disconnectedRunnable);
        } finally {
            disconnectedHandler.postDelayed(disconnectedRunnable, 5000);
        }
    }

    /**
     * Treats the socket as gone: closes it, shows the disconnected ribbon, redraws the mic, and
     * restarts offline captions if the mic is on. Guests and hosts not in mode 1 leave the
     * conversation after 4 minutes unless the socket returns.
     */
    private void onConnectivityDisconnected() {
        Log.d("Connectivity", "onConnectivityDisconnected " + isWebSocketConnected);
        webSocketHandler.closeWebSocketConnection("no response");

        conversationFragment.updateConversationRibbon(getString(R.string.conversation_ribbon_connectivity_disconnected), true, R.color.silver_chalice_color, null, null);
        onReflectMicStatus();

        if (avaApplication.getMicStatus()) {
            startSpeechRecognizer(true);
        }
        if (avaApplication.getCurrentUserRole() == 2 || (avaApplication.getCurrentUserRole() == 3 && avaApplication.getCurrentHostConvoMode() != 1)) {
            leaveConvoHandler.removeCallbacks(leaveConvoRunnable);
            leaveConvoHandler.postDelayed(leaveConvoRunnable, 4 * 60 * 1000);
        }

        // Allow the web socket url to be requested again, then request it
        AvaApplication.getInstance().setHasRequestedWebSocketUrl(false);
        AvaApplication.getInstance().getWebSocketHandler().requestWebSocketUrl();
    }

    /**
     * Shows the slow ribbon once, with a clickable listener, and tints the contacts ribbon.
     */
    private void onConnectivityShowSlowConnection() {
        Log.d("Connectivity", "onConnectivitySlowConnection");
        String ribbonText = conversationFragment.getConversationRibbonText();
        if (!getString(R.string.conversation_ribbon_connectivity_slow_connection).equals(ribbonText)) {

            conversationFragment.updateConversationRibbon(getString(R.string.conversation_ribbon_connectivity_slow_connection), false, R.color.ava_orange_color, new NavigationClickListener(NavigationActivity.this, 9), null);

            contactsFragment.updateContactsRibbonColor(true);
        }
    }

    /**
     * onTyping true comes from the user dismissing it and hides the ribbon with false.
     */
    private void onConnectivityHideSlowConnection(boolean onTyping) {
        conversationFragment.hideConversationRibbon(!onTyping);
        contactsFragment.updateContactsRibbonColor(false);
    }

    /**
     * Keyboard tutorial 8 s later, once per user.
     */
    private void onTriggerKeyboardTutorial() {
        // User already done the tutorial
        if (InternalDBHandler.getBoolean(mContext, "hasOnboardedKeyboardButton")) return;
        showKeyboardTutorialHandler.postDelayed(showKeyboardTutorialRunnable, 8000);
    }

    /**
     * Returns silently when the handle has no "userId". Any exception is reported and swallowed,
     * and the result is handled later in AccountCallback.
     */
    private synchronized void onConnectUpdateAccount(JSONObject connectionHandle) {
        try {
            if (!connectionHandle.has("userId")) {
                return;
            }
            ParseQuery query = ParseQuery.getQuery("Account");
            // The account whose avaId equals the handle's userId.
            query.whereEqualTo("avaId", connectionHandle.getString("userId"));
            query.addDescendingOrder("avaId");
            query.getFirstInBackground(new AccountCallback(this, 4));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Each update starts its own thread; the photo variant writes files there.
     */
    private void onUpdateUserPhoto(Account profile) {
        new Thread(new NavigationAccountRunnable(NavigationActivity.this, profile, 2)).start();
    }

    private synchronized void onUpdateUserName(Account profile) {
        new Thread(new NavigationAccountRunnable(NavigationActivity.this, profile, 0)).start();
    }

    private synchronized void onUpdateAvaName(Account profile) {
        new Thread(new NavigationAccountRunnable(NavigationActivity.this, profile, 1)).start();
    }

    /**
     * Re-initialises the Branch session with this intent's data; MultiCallbackHandler receives the
     * link parameters.
     */
    private void parseBranchLink(Runnable runnable) {
        Branch.InitSessionBuilder sessionBuilder = Branch.sessionBuilder(this);
        sessionBuilder.withCallback(new MultiCallbackHandler(9, this, runnable));
        sessionBuilder.withData(getIntent().getData());
        sessionBuilder.reInit();
    }

    // Handle the convo leaver notification being opened
    private void postConvoLeaverNotificationOpened() {
        SegmentHandler.Companion.leaverNotificationOpened(mContext);

        // Update MIC popover text
        if (getIntent().hasExtra("AVA UPDATE MIC POPOVER TEXT")) {
            AvaApplication.getInstance().setMicPopoverTextForConvoLeaverOpened(getIntent().getStringExtra("AVA UPDATE MIC POPOVER TEXT"));
        }

        if (getIntent().getBooleanExtra("AVA CLOSE CONVO SAVE TRANSCRIPT", false)) {
            // Close the conversation and save the transcript
            endConversation(2,"convo_leaver_opened_save_transcript");

        } else if (getIntent().getBooleanExtra("AVA MANDATORY SHOW SAVE TRANSCRIPT CONSENT", false) || InternalDBHandler.getBoolean(mContext, "mandatoryShowSaveTranscriptConsent")) {
            InternalDBHandler.removeKey(mContext, "mandatoryShowSaveTranscriptConsent");
            // Save transcript consent is needed to be shown during convo
            showSaveTranscriptsConsent("convo_leaver_opened_save_transcript");
        }
    }

    /**
     * Collects the ended conversation's data: stops the second counter and saves times, counts,
     * host and temp-user flags, the participant snapshot, a transcript when allowed and word
     * counts; then resets per-conversation state and starts counting again from zero.
     */
    private void prepareHadConversation() {

        recordCreditHandler.removeCallbacks(recordCreditRunnable);

        AvaApplication.getInstance().getConversation().setConvoTime(soloConvoDurationToDate + groupConvoDurationToDate);

        AvaApplication.getInstance().getConversation().setHost(avaApplication.getCurrentUserRole() == 3);
        AvaApplication.getInstance().getConversation().setTempUser(!InternalDBHandler.getBoolean(mContext, "hasSignedUp"));

        // increment number of convo so far
        InternalDBHandler.putInt(mContext, "numOfConvoSoFar", (InternalDBHandler.getInt(mContext, "numOfConvoSoFar") + 1));
        InternalDBHandler.putInt(mContext, "numOfConvo", (InternalDBHandler.getInt(mContext, "numOfConvo") + 1));

        // numOfConvo reaching 1 marks the first conversation.
        if (InternalDBHandler.getInt(mContext, "numOfConvo") == 1) {
            AvaApplication.getInstance().getConversation().setFirstConvo(true);
        }
        ParseHandler.incrementNumOfConvo(mContext);

        convoTimeInSec = soloConvoDurationToDate + groupConvoDurationToDate;

        // Update Feedback information
        feedbackHostUserId = avaApplication.getCurrentHostUserId();
        feedbackParticipants.clear();
        feedbackParticipants.addAll(conversationFragment.getSpeakerBarAllParticipants());

        // get transcripts
        if (AvaApplication.getInstance().getAllowTranscriptsSaving()){
            // Hosts and solo users save by their own permission, guests only when the host allows
            // as well, role 1 never. Nothing is saved without blocs.
            boolean saveTranscripts = false;

            if (avaApplication.getCurrentUserRole() == 3 || avaApplication.getCurrentUserRole() == 4){
                saveTranscripts = InternalDBHandler.getBoolean(mContext, getString(R.string.permissionSaveTranscript));
            } else if (avaApplication.getCurrentUserRole() == 2 && AvaApplication.getInstance().getHostAllowSaveTranscript()){
                saveTranscripts = InternalDBHandler.getBoolean(mContext, getString(R.string.permissionSaveTranscript));
            }
            AvaApplication.getInstance().getConversation().setTranscriptSaved(saveTranscripts);

            if (saveTranscripts) {
                if (avaApplication.getBlocItems().size() > 0) {
                    ArrayList<SimpleBlocItem> simpleBlocItems = new ArrayList<>();
                    for (BlocItem blocItem : avaApplication.getBlocItems()) {
                        simpleBlocItems.add(new SimpleBlocItem(blocItem.getBlocId(), blocItem.getSpeakerId(), blocItem.getSpeakerUsername(), blocItem.getTranscript(), false));
                    }

                    AccessTranscriptsHandler.add(mContext, new TranscriptItem(simpleBlocItems, convoTimeInSec, AvaApplication.getInstance().getConversation().getParticipantCount(), System.currentTimeMillis(), avaApplication.getCurrentHostUserId(), avaApplication.getCurrentHostUsername()));
                }
            }
        }

        // word count info
        int wordsCapturedYou = 0;
        int wordsCapturedGroup = 0;
        int wordsTypedYou = 0;
        int wordsTypedGroup = 0;
        List<BlocItem> blocItems = conversationFragment.getBlocItems();
        if (blocItems != null){
            for (BlocItem blocItem: blocItems){
                // Words are split on single spaces: "hello  world" gives 3 and an empty transcript
                // 1. Your own blocs count both in yours and in the group's.
                String[] transcriptWordCount = blocItem.getTranscript().split(" ");
                int wordsOfCurrentBlocItem = transcriptWordCount.length;

                if (blocItem.getSpeakerId().equals(avaCode)){
                    if (!blocItem.isTyping()){
                        wordsCapturedYou += wordsOfCurrentBlocItem;
                    } else {
                        wordsTypedYou += wordsOfCurrentBlocItem;
                    }
                }

                if (!blocItem.isTyping()){
                    wordsCapturedGroup += wordsOfCurrentBlocItem;
                } else {
                    wordsTypedGroup += wordsOfCurrentBlocItem;
                }
            }
        }

        AvaApplication.getInstance().getConversation().setWordsCapturedGroup(wordsCapturedGroup);
        AvaApplication.getInstance().getConversation().setWordsCapturedYou(wordsCapturedYou);
        AvaApplication.getInstance().getConversation().setWordsTypedGroup(wordsTypedGroup);
        AvaApplication.getInstance().getConversation().setWordsTypedYou(wordsTypedYou);

        if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")){
            InternalDBHandler.putBoolean(mContext, "hasConnectOnboarded", true);
        }

        InternalDBHandler.putBoolean(mContext, "hasReachedMicPopoverMilestone", false);
        InternalDBHandler.putBoolean(mContext, "hasShownMicOffPopoverPerConvo", false);

        conversationFragment.resetWordsTypedVoicedYou();
        avaApplication.resetConnectRequestRecord();
        avaApplication.resetConvoStartTimestamp();
        avaApplication.zeroDiscardWords();
        initConvoTimeCreditRecord();
        // Posted again after zeroing, so the next conversation is counted from 0.
        recordCreditHandler.postDelayed(recordCreditRunnable, 1000);
    }

    /**
     * Popup telling that paid recognition credit ran out, with the usual prompt steps.
     */
    private void notifyPremiumCreditDepleted() {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);

        popupFragment = PopupFragment.newInstance("notify_premium_credit_depleted");
        FragmentManager fragmentManager2 = fragmentManager;
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only on contacts; stores hasShownAddContacts so switchFragment's prompt happens once.
     */
    private void promptAddContacts() {
        if (currentFragmentIndex != 3) return;

        contactsFragment.clearFocusSearchField();
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("prompt_add_contacts");
        FragmentManager fragmentManager2 = fragmentManager;
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();

        InternalDBHandler.putBoolean(mContext, "hasShownAddContacts", true);
    }

    /**
     * The second argument names what the upgrade popup is for: boost here, and scribe,
     * translation, premium or timeout in the sibling methods.
     */
    private void promptRequestBoost() {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);

        popupFragment = PopupFragment.newInstance("prompt_upgrading", "boost");
        FragmentManager fragmentManager2 = fragmentManager;
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    private void promptRequestScribe() {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);

        popupFragment = PopupFragment.newInstance("prompt_upgrading", "scribe");
        FragmentManager fragmentManager2 = fragmentManager;
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    private void promptRequestTranslation() {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);

        popupFragment = PopupFragment.newInstance("prompt_upgrading", "translation");
        FragmentManager fragmentManager2 = fragmentManager;
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * locate tells the sign-up popup where it was opened from, such as "mic".
     */
    private void promptSignUp(String locate) {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);

        popupFragment = PopupFragment.newInstance("prompt_sign_up", locate);
        FragmentManager fragmentManager2 = fragmentManager;
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    private void promptUpgradeAccuracy() {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);

        popupFragment = PopupFragment.newInstance("prompt_upgrading", "premium");
        FragmentManager fragmentManager2 = fragmentManager;
        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * A yearly subscriber switching to monthly goes through updateSubscriptionFlow, which replaces
     * the old purchase; others start a new purchase. Nothing happens before readyPurchase.
     */
    private void purchaseMonthlySubscription(){
        if (!readyPurchase) return;

        if (AvaApplication.getInstance().isYearlySubscribed()){
            updateSubscriptionFlow("me.ava.yearly_subscription", "com.mivatia.ava_beta.monthly_unlimited_2");
        } else {
            initiatePurchaseFlow("com.mivatia.ava_beta.monthly_unlimited_2");
        }
    }

    private void purchaseOneHourPremiumASRWithFreePlan(){
        if (!readyPurchase) return;

        initiatePurchaseFlow("me.ava.one_hour_premium_consumable.free");
    }

    private void purchaseOneHourPremiumASRWithMonthlyPlan(){
        if (!readyPurchase) return;

        initiatePurchaseFlow("me.ava.one_hour_premium_consumable.monthly");
    }

    private void purchaseOneHourPremiumASRWithYearlyPlan(){
        if (!readyPurchase) return;

        initiatePurchaseFlow("me.ava.one_hour_premium_consumable.yearly");
    }

    /**
     * The mirror of purchaseMonthlySubscription.
     */
    private void purchaseYearlySubscription(){
        if (!readyPurchase) return;

        if (AvaApplication.getInstance().isMonthlySubscribed()){
            updateSubscriptionFlow("com.mivatia.ava_beta.monthly_unlimited_2", "me.ava.yearly_subscription");
        } else {
            initiatePurchaseFlow("me.ava.yearly_subscription");
        }
    }

    /**
     * Subscriptions set the monthly and yearly flags; in-app purchases are consumed and credited.
     */
    private void queryPurchases(){
        QueryPurchasesParams.Builder subsParams = QueryPurchasesParams.newBuilder();
        subsParams.setProductType("subs");
        billingClient.queryPurchasesAsync(subsParams.build(), NavigationActivity::lambda$queryPurchases$62);
        QueryPurchasesParams.Builder inAppParams = QueryPurchasesParams.newBuilder();
        inAppParams.setProductType("inapp");
        billingClient.queryPurchasesAsync(inAppParams.build(), NavigationActivity.this::_lambda$queryPurchases$63);
    }
    private AlertDialog askSaveTranscriptDialog;

    private void queryPurchasesHistory() {
        PurchaseHistoryResponseListener historyListener = NavigationActivity::lambda$queryPurchasesHistory$64;
        // When the billing client is not connected, the failure is reported at once with a null
        // list, so lambda$queryPurchasesHistory$64 must accept null purchases.
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder().setProductType("subs").build(), historyListener);
    }

    public static void onSubscriptionPurchaseResult(NavigationActivity activity, String s, Purchase purchase,
            BillingResult result) {
        activity.onSubscriptionPurchaseHandled(s, purchase, result);
    }

    public static void launchSoloConvoOnboarding(NavigationActivity activity) {
        activity.startSoloConvoOnboarding();
    }

    public static PopupFragment getPopupFragment(NavigationActivity activity) {
        return activity.popupFragment;
    }

    public static void requestScribe(NavigationActivity activity) {
        activity.promptRequestScribe();
    }

    /**
     * Sends each stored subscription purchase token for reactivation; other purchases are skipped.
     */
    private void reactivateCommunity() {
        if (readyPurchase) {
            for (Purchase purchase : AvaApplication.getInstance().getPurchases()) {
                if (!purchase.getProducts().contains("com.mivatia.ava_beta.monthly_unlimited_2")
                        && !purchase.getProducts().contains("me.ava.yearly_subscription")) {
                    continue;
                }
                ParseHandler.reactivateSubscription(mContext, purchase.getPurchaseToken());
            }
        }
    }

    /**
     * Upgrade popup for the reached time limit.
     */
    private void remindLimitedConvoTime() {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        // leave fullscreen mode before showing the popup
        conversationFragment.leaveFullScreen();
        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("prompt_upgrading", "timeout");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    private void remindNewVersion() {
        AlertDialogHandler.showNewUpdateDialog(mActivity, mContext, new NavigationActionRunner(this, 14), null);
    }

    /**
     * Clears all pending speech quality callbacks and returns to info quality, redrawing the mic
     * and hiding its badge and popover.
     */
    private void resetSmartMicStatus() {
        speechQualityHandler.removeCallbacksAndMessages(null);
        avaApplication.updateTriggeredSmartMic(false);
        avaApplication.updateSpeechQuality("info");
        onReflectMicStatus();
        conversationFragment.updateAccuracyTextBadge(false);
        conversationFragment.hideMicrophonePopover();
    }

    /**
     * keepMicOff true keeps the streams muted and skips the delayed task, and the new start is not
     * logged; it restarts only when still wanted and the mic is on. finally makes the restart
     * happen even if stopping throws.
     */
    private void restartOfflineSpeechRecognizer() {
        Log.d("SpeechRecognizer", "restartOfflineSpeechRecognizer");
        try {
            stopSpeechRecognizer(true, false);
        } finally {
            if (shouldStartSpeechRecognizer() && AvaApplication.getInstance().getMicStatus()) {
                startSpeechRecognizer(false);
            }
        }
    }

    /**
     * Cancels a pending dim and writes the original level.
     */
    private void restoreBrightness() {
        dimBrightnessHandler.removeCallbacks(dimBrightnessRunnable);
        setScreenBrightness(originalBrightness);
    }

    public static void handleExitDialogForGroup(NavigationActivity activity, DialogInterface dialog, int which) {
        // Stores true and ends with code 6.
        activity._lambda$showExitDialogForSolo$25(dialog, which);
    }

    public static void handleExitGroupDialogClick(DialogInterface dialog, int which) {
        onExitGroupDialogClick(dialog, which);
    }

    public static String getPreviousSpeechQuality(NavigationActivity activity) {
        return activity.previousSpeechQuality;
    }

    public static void requestTranslation(NavigationActivity activity) {
        activity.promptRequestTranslation();
    }

    /**
     * Skips when the level already matches or automatic brightness (mode 1) is on. With
     * WRITE_SETTINGS, only 0 up to originalBrightness is written; without it, the user is asked
     * once. Example: an original of 180 accepts the dim to 30 and the restore to 180, but not 200.
     */
    private void setScreenBrightness(int brightness) {
        if (Settings.System.getInt(getContentResolver(), "screen_brightness", 0) == brightness) {
            return;
        }
        // skip when automatic brightness is on
        if (Settings.System.getInt(getContentResolver(), "screen_brightness_mode", 0) == 1) {
            return;
        }
        if (Settings.System.canWrite(getApplicationContext())) {
            if (brightness >= 0 && brightness <= originalBrightness) {
                Settings.System.putInt(getContentResolver(), "screen_brightness", brightness);
                prevBrightnessTimeout = 0;
            }
        } else if (!InternalDBHandler.isKeyExisted(mContext, "hasAskedWriteSettings")) {
            AlertDialogHandler.askWriteSettingsForBrightness(mActivity, mContext, new NavigationActionRunner(this, 16),
                    new NavigationActionRunner(this, 17));
        }
    }

    /**
     * Registers all local broadcast receivers
     */
    private void setupLocalBroadcastReceivers() {
        // The four system broadcasts go through registerReceiver, the rest through
        // LocalBroadcastManager; onDestroy removes both kinds.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showUpgradePlanPopupListener, new IntentFilter("showUpgradePlanPopup"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showReferringNotificationListener, new IntentFilter("showReferringNotification"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(viewRedirectListener, new IntentFilter("AVA VIEW REDIRECT"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(notifyOrgTrialResultListener, new IntentFilter("AVA NOTIFY USER TRAIL TRIGGERED"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(updateHeaderColorListener, new IntentFilter("AVA UPDATE HEADER COLOR"));
        // connect requests and responses
        IntentFilter pubnubConnectIntentFilter = new IntentFilter();
        // One receiver handles connect requests, responses and merge requests.
        pubnubConnectIntentFilter.addAction("connectRequest");
        pubnubConnectIntentFilter.addAction("connectResponse");
        pubnubConnectIntentFilter.addAction("mergeRequest");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(proceedConnectReceiver, pubnubConnectIntentFilter);

        // broadcast to listen to publish failures
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showPublishFailedListener, new IntentFilter("AVA PUBNUB PUBLISH FAILED"));

        // broadcast to listen to network connectivity changes
        LocalBroadcastManager.getInstance(mContext).registerReceiver(connectivityReceiver, new IntentFilter("AVA CONNECTIVITY"));

        // broadcast to force mute microphone
        LocalBroadcastManager.getInstance(mContext).registerReceiver(forceMicrophoneMutedListener, new IntentFilter("AVA FORCE MICROPHONE MUTED"));

        // broadcast to reflect microphone status
        LocalBroadcastManager.getInstance(mContext).registerReceiver(reflectMicrophoneStatusListener, new IntentFilter("AVA REFLECT MICROPHONE STATUS"));

        // broadcast to reflect audio quality
        LocalBroadcastManager.getInstance(mContext).registerReceiver(reflectAudioQualityListener, new IntentFilter("AVA REFLECT AUDIO QUALITY"));

        // broadcast to reset smart mic status
        LocalBroadcastManager.getInstance(mContext).registerReceiver(resetSmartMicStatusListener, new IntentFilter("AVA RESET SMART MIC STATUS"));

        // trigger to sync microphone status
        LocalBroadcastManager.getInstance(mContext).registerReceiver(micResponsiveListener, new IntentFilter("AVA MICROPHONE RESPONSIVENESS"));

        // to listen to changes in wired and bluetooth headsets (system broadcasts: on the context, not the local manager)
        registerReceiver(wiredHeadsetPlugListener, new IntentFilter("android.intent.action.HEADSET_PLUG"));
        registerReceiver(mBluetoothHeadsetReceiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));
        registerReceiver(mBluetoothScoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));

        // broadcast to switch microphone
        LocalBroadcastManager.getInstance(mContext).registerReceiver(switchMicrophoneListener, new IntentFilter("AVA SWITCH MICROPHONE"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(onMicNotificationReceiver, new IntentFilter("AVA TURN MIC ON"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(offMicNotificationReceiver, new IntentFilter("AVA MUTE MIC"));

        // update notification control using microphone status
        LocalBroadcastManager.getInstance(mContext).registerReceiver(muteOngoingNotificationReceiver, new IntentFilter("AVA MUTE ONGOING NOTIFICATION"));

        // trigger Data Saver
        registerReceiver(triggerDataSaver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(reflectDataSaverListener, new IntentFilter("AVA UPDATE DATA SAVER"));

        // reflect the latest subscription
        LocalBroadcastManager.getInstance(mContext).registerReceiver(reflectLatestSubscriptionListener, new IntentFilter("AVA REFLECT LATEST SUBSCRIPTION"));

        // remind upgrade plan successfully
        LocalBroadcastManager.getInstance(mContext).registerReceiver(activateOrgTrialListener, new IntentFilter("AVA REMIND UPGRADE SUCCESSFULLY"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(showTranslationCommunityListener, new IntentFilter("AVA INTRO TRANSLATION PREMIUM"));

        // broadcast to show the request scribe modal
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showRequestScribeListener, new IntentFilter("AVA SHOW REQUEST SCRIBE MODAL"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(accountUpdateSubscribeListener, new IntentFilter("AVA ACCOUNT UPDATE SUBSCRIPTION"));

        // broadcast to reset all
        LocalBroadcastManager.getInstance(mContext).registerReceiver(needResetAll, new IntentFilter("needResetAll"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showYourselfConvoListener, new IntentFilter("AVA SHOW YOURSELF CONVO VIEW"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(promptShowSignUpListener, new IntentFilter("AVA SHOW SIGN UP HELPER"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(askFacebookPermissionListener, new IntentFilter("AVA ASK FACEBOOK PERMISSION"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(dismissEditOnboarding, new IntentFilter("AVA DISMISS TAP EDIT ONBOARDING"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(unsubscribeConvoListener, new IntentFilter("AVA UNSUBSCRIBE CONVO"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(switchNewConvoListener, new IntentFilter("AVA SWITCH NEW CONVO CHANNEL"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(notifyUpdateConvoModeListener, new IntentFilter("AVA NOTIFY UPDATE CONVO MODE"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(showRemindNewVersionListener, new IntentFilter("AVA REMIND NEW VERSION"));

        LocalBroadcastManager.getInstance(mContext).registerReceiver(notifyPaidASRCreditDepletedListener, new IntentFilter("AVA NOTIFY PAID ASR CREDIT DEPLETED"));

        // show convo settings menu
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showConversationSettingsPopupListener, new IntentFilter("AVA SHOW CONVERSATION SETTINGS POPUP"));

        // show accuracy popups
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showAccuracyPopupListener, new IntentFilter("AVA SHOW ACCURACY POPUP"));

        // show smart mic troubleshoot
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showSmartMicTroubleshootPopupListener, new IntentFilter("AVA SHOW SMART MIC TROUBLESHOOT POPUP"));

        // show keyboard tutorial
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showKeyboardTutorialListener, new IntentFilter("AVA SHOW KEYBOARD TUTORIAL"));

        // show adjust phone volume
        LocalBroadcastManager.getInstance(mContext).registerReceiver(showAdjustPhoneVolumePopupListener, new IntentFilter("AVA ADJUST PHONE VOLUME"));

        // disrupt inactivity
        LocalBroadcastManager.getInstance(mContext).registerReceiver(disruptInactivityListener, new IntentFilter("AVA DISRUPT INACTIVITY"));

        // scribe ongoing and left notifications
        LocalBroadcastManager.getInstance(mContext).registerReceiver(scribeReadyListener, new IntentFilter("AVA SCRIBE ONGOING"));
        LocalBroadcastManager.getInstance(mContext).registerReceiver(scribeLeftListener, new IntentFilter("AVA SCRIBE LEFT"));

        // LocalBroadcastManager.getInstance keys on the application context, so this and mContext
        // reach the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(showRequestBoostListener, new IntentFilter("showRequestBoostPopup"));

        LocalBroadcastManager.getInstance(this).registerReceiver(convoTimeLimitWarningListener, new IntentFilter("AVA CONVO TIME LIMIT WARNING"));
        LocalBroadcastManager.getInstance(this).registerReceiver(convoTimeLimitReachedListener, new IntentFilter("AVA CONVO TIME LIMIT REACHED"));
    }

    /**
     * Setup all purchases related callbacks
     */
    private void setupPurchaseUpdatedListener() {
        // Must run before initializeBillingClient.
        purchasesUpdatedListener = this::_lambda$setupPurchaseUpdatedListener$59;
    }

    /**
     * True when offline recognition should caption: no internet, no web socket, the fast start
     * before the first connection, or the manual choice. Example: online, connected, after the
     * first connection and not manual gives false.
     */
    private boolean shouldStartSpeechRecognizer() {
        return !avaApplication.isInternetAvailable()|| !AvaApplication.getInstance().getWebSocketHandler().isWebSocketConnected() || fastStartCaption || useOfflineASRManually;
    }

    /**
     * Unlike most prompts it does not clear focus or hide the keyboard first.
     */
    private void showAccuracyLevel() {
        // leave fullscreen mode before showing the popup
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("show_accuracy_level");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    private void showAddParticipantSheet() {
        if(currentFragmentIndex == 3){
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        // leave fullscreen mode before showing the popup
        conversationFragment.leaveFullScreen();
        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("add_participants");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only on the conversation screen.
     */
    private void showAdjustPhoneVolumePopup() {
        if (currentFragmentIndex != 2) {
            return;
        }

        conversationFragment.hideKeyboardProperly();

        // leave fullscreen mode before showing the popup
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("adjust_phone_volume");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only on the conversation screen; showAnnoyingPopupsRunnable also checks this before calling.
     */
    private void showAnnoyingPopups() {
        if (currentFragmentIndex != 2) {
            return;
        }

        conversationFragment.hideKeyboardProperly();

        // leave fullscreen mode before showing the popup
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("annoying_popups");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.popup_fragment_holder, popupFragment, null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Without saving allowed the conversation just ends (code 20). Otherwise, unless the activity
     * is finishing or the dialog is already showing, brightness is restored and the user sees the
     * save dialog when consent was shown before, or the consent popup otherwise.
     */
    private void showAskSaveTranscriptDialog(final String closeReasonBeforeSaveTranscriptsConsent) {
        if ((!AvaApplication.getInstance().getAllowTranscriptsSaving())) {
            endConversation(20, closeReasonBeforeSaveTranscriptsConsent);
        } else {
            if (mActivity.isFinishing()) {
                return;
            }

            if (askSaveTranscriptDialog != null && askSaveTranscriptDialog.isShowing()) {
                return;
            }

            // restore brightness before the dialog is shown
            restoreBrightness();

            // ask only once the store-transcript consent has been shown
            if (InternalDBHandler.isKeyExisted(mContext, "hasShownStoreTranscriptConsent")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.solo_end_cant_save_title));
                // Not cancelable, so one of the two buttons must be chosen.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.solo_end_cant_save_button_save), new ProfileDialogClickListener(this, closeReasonBeforeSaveTranscriptsConsent, 0));
                builder.setNegativeButton(getString(R.string.solo_end_cant_save_button_continue), new ProfileDialogClickListener(this, closeReasonBeforeSaveTranscriptsConsent, 1));
                askSaveTranscriptDialog = builder.create();

                askSaveTranscriptDialog.show();
                // getButton returns null before show, so the colors are set after it.
                askSaveTranscriptDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                askSaveTranscriptDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                showSaveTranscriptsConsent(closeReasonBeforeSaveTranscriptsConsent);
            }
        }
    }

    /**
     * Restores brightness and dims again after 120 s unless already dimmed, lets the conversation
     * rotate and resize for the keyboard, and covers the tabs. Without animation it is the
     * start-up path, which sets both indices to 2 directly and makes contacts the tab to return
     * to.
     */
    private void showConversationFragment(boolean shouldShowAnimation) {
        if (!isDimRightNow) {
            triggerDimBrightness(true, 120);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        conversationHolder.setVisibility(View.VISIBLE);
        // The opaque conversation covers the tab it was opened from and the bar; both show again when it is left.
        findViewById(R.id.frame_fragment_holder).setVisibility(View.INVISIBLE);
        hideNavigation();
        if (shouldShowAnimation) {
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
            currentFragmentIndex = 2;
            previousFragmentIndex = 2;
            previousConvoFragmentIndex = 3;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            onTriggerKeyboardTutorial();
        }
    }

    /**
     * Only on the conversation screen; onRestoreInstanceState reopens it after recreation.
     */
    private void showConversationSettings() {
        if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
            conversationFragment.leaveFullScreen();
            popupHolder.setVisibility(View.VISIBLE);
            popupFragment = PopupFragment.newInstance("conversation_settings");
            FragmentTransaction aTramsc = fragmentManager.beginTransaction();
            aTramsc.replace(R.id.popup_fragment_holder, popupFragment, null);
            aTramsc.commitAllowingStateLoss();
        }
    }

    /**
     * A user not signed up lands on contacts: current is set to 0 first so switchFragment(3) does
     * not return early. Signed-up users open the conversation and the mic is pressed by code;
     * offline adds the disconnected ribbon first.
     */
    private void showDefaultView() {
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
        // Flag 1 is SHOW_IMPLICIT.
        imm.showSoftInput(inputField, 1);
        inputField.requestFocus();
    }

    /**
     * Stores hasShownKeyboardTutorial so showKeyboardTutorialListener opens it only once.
     */
    private void showKeyboardTutorial() {
        conversationFragment.leaveFullScreen();
        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("show_keyboard_tutorial");
        FragmentTransaction aTramsc = fragmentManager.beginTransaction();
        aTramsc.replace(R.id.popup_fragment_holder, popupFragment, null);
        aTramsc.commitAllowingStateLoss();
        conversationFragment.beforeShowKeyboardTutorial();
        InternalDBHandler.putBoolean(mContext, "hasShownKeyboardTutorial", true);
    }

    /**
     * Mirror of hideNavigation.
     */
    private void showNavigation() {
        if (navigationBar.getVisibility() == View.VISIBLE) {
            return;
        }
        Transition transition = new Slide(Gravity.BOTTOM);
        transition.setDuration(500);
        transition.addTarget(navigationBar);
        TransitionManager.beginDelayedTransition(navigationContainer, transition);
        navigationBar.setVisibility(View.VISIBLE);
    }

    private void showProgressDialog(String progressDialogMessage) {
        // The dialog is built once, and its message is updated on every call.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setMessage(progressDialogMessage);
        mProgressDialog.show();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(dismissProgressDialogListener, new IntentFilter("AVA DISMISS PROGRESS DIALOG"));
    }

    /**
     * A rating is asked after a first conversation, for a scribe requester, or after 60 s;
     * otherwise the conversation is submitted directly. Example: a 45-second later conversation
     * submits without a rating.
     */
    private void showRatingPopup() {
        boolean isFirstConvo = AvaApplication.getInstance().isFirstConvo();
        boolean isGuestScribeRequester = AvaApplication.getInstance().getConversation().isScribeRequester();
        if(isFirstConvo || isGuestScribeRequester || convoTimeInSec >= 60) {
            // show rating popup
            conversationFragment.hideKeyboardProperly();
            conversationFragment.leaveFullScreen();
            popupHolder.setVisibility(View.VISIBLE);
            ratingFragment = RatingFragment.newInstance();
            FragmentTransaction aTramsc = fragmentManager.beginTransaction();
            aTramsc.replace(R.id.popup_fragment_holder, ratingFragment, null);
            aTramsc.commitAllowingStateLoss();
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
        FragmentTransaction aTramsc = fragmentManager.beginTransaction();
        aTramsc.replace(R.id.popup_fragment_holder, popupFragment, null);
        aTramsc.commitAllowingStateLoss();
    }

    /**
     * Stores the reason for onAgreeSaveTranscriptsConsent and marks the consent as shown; later
     * checks read whether the key exists.
     */
    private void showSaveTranscriptsConsent(String closeReason) {
        closeReasonBeforeSaveTranscriptsConsent = closeReason;
        conversationFragment.leaveFullScreen();
        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("save_transcript_consent");
        FragmentTransaction aTramsc = fragmentManager.beginTransaction();
        aTramsc.replace(R.id.popup_fragment_holder, popupFragment, null);
        aTramsc.commitAllowingStateLoss();
        InternalDBHandler.putBoolean(mContext, "hasShownStoreTranscriptConsent", true);
    }

    private void showSmartMicTroubleshoot() {
        conversationFragment.leaveFullScreen();
        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("show_smart_mic_troubleshoot");
        FragmentTransaction aTramsc = fragmentManager.beginTransaction();
        aTramsc.replace(R.id.popup_fragment_holder, popupFragment, null);
        aTramsc.commitAllowingStateLoss();
    }

    private void showTapEditTutorial(int viewId) {
        // Moves to the main thread first; the argument is the transcript position.
        runOnUiThread(() -> _lambda$showTapEditTutorial$79(viewId));
    }

    private void startChronometer() {
        // Restarts the chronometer from now.
        navigationReminderTime.setBase(SystemClock.elapsedRealtime());
        navigationReminderTime.start();
    }

    /**
     * Marks a group conversation ongoing, starts the mini bar clock and any nagging popups, and,
     * if not already there, opens the conversation with the mic: turned on when permitted,
     * otherwise pressed by code so afterTapMic handles it.
     */
    private void startGroupConvo() {
        AvaApplication.getInstance().setHasOngoingConversation(true);
        avaApplication.resetConvoStartTimestamp();
        navigationReminderText.setText(getString(R.string.navigation_convo_mini_bar_status_group));
        startChronometer();
        if(isEligibleForAnnoyingPopups()) {
            avaApplication.resetHitAnnoyingPopupsCount();
            scheduleShowAnnoyingPopups();
        }
        if (currentFragmentIndex != 2) {
            switchFragment(2);
            hideNavigation();
            enableMicrophone();
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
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

    /**
     * Solo (role 4): opens the conversation and starts its clock; the migration popup follows
     * after 2 s when its fragment exists.
     */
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
        // Pressing by code skips the permission request in afterTapMic.
        isClickedByApp = true;
        mic_button.performClick();
    }

    /**
     * Releases the AudioRecord and any old recognizer, mutes music and ring after saving their
     * levels once, and starts a new recognizer. On failure the levels come back and the failure is
     * logged. Setting the ring volume can throw SecurityException, for example under Do Not
     * Disturb, which is ignored.
     */
    private void startSpeechRecognizer(boolean shouldCheckGeniusLog) {
        boolean isSuccess = true;
        String message = null;
        try {
            AudioRecordSingleton.getInstance().stopRecording();
            if (speechRecognizer != null) {
                speechRecognizer.destroy();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            try {
                // Both levels are saved before the first mute, so stopSpeechRecognizer and the
                // failure path below can restore them.
                if (!hasMutedStreams) {
                    volumeLevel = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    ringLevel = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
                }
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                try { mAudioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0); } catch (SecurityException ignored) {}
                hasMutedStreams = true;
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
                speechRecognizer.setRecognitionListener(this);
                speechRecognizer.startListening(createSpeechRecognizerIntent());
                Log.d("SpeechRecognizer", "startSpeechRecognizer");
            } catch (Exception e) {
                isSuccess = false;
                message = e.getMessage();
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                try { mAudioManager.setStreamVolume(AudioManager.STREAM_RING, ringLevel, 0); } catch (SecurityException ignored) {}
                hasMutedStreams = false;
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            if (shouldCheckGeniusLog) {
                GeniusLogsHandler.offlineASR(mContext, "start", isSuccess, message);
            }
        }
    }

    private void stopChronometer() {
        navigationReminderTime.stop();
        navigationReminderTime.setText("00:00");
    }

    /**
     * Stops and cancels the recognizer, logs when asked, and always drops the reference, so the
     * next start builds a new one; only keepMicOff false schedules the follow-up task after 300
     * ms.
     */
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
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (shouldCheckGeniusLog) {
                GeniusLogsHandler.offlineASR(mContext, "stop", isSuccess, message);
            }
            speechRecognizer = null;
            // With keepMicOff the music and ring streams stay muted at 0. The saved levels are
            // restored only while a start has the streams muted.
            if (!keepMicOff) {
                if (hasMutedStreams) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
                    try { mAudioManager.setStreamVolume(AudioManager.STREAM_RING, ringLevel, 0); } catch (SecurityException ignored) {}
                    hasMutedStreams = false;
                }
                new Handler().postDelayed(new NavigationRunnable(this, 1), 300);
            }
        }
    }

    /**
     * Sends the analytics, destroys the conversation and moves to role 1 in a freshly generated
     * room, whose new channel switchRoleAndMode subscribes.
     */
    private void submitHadConversation() {
        FirestoreHandler.hadFirstConvo(mContext);
        SegmentHandler.Companion.rated(mContext);
        SegmentHandler.Companion.hadConversation(mContext);
        FirebaseAnalyticsHandler.Companion.appHadConversation(mContext);
        AvaApplication.getInstance().destroyConversation();
        switchRoleAndMode(1, AppRelated.generateRoomId(mContext));
    }

    /**
     * Applies a new role and channel. A new channel is set, sent to the server and subscribed, the
     * old one is unsubscribed 1 s later on a Timer thread, and the leaver reminder is rearmed. The
     * mic may be disabled for data saver (4) or guest mode 3 (2).
     */
    private void switchRoleAndMode(int nextRole, String convoChannel) {
        String previousConvoChannel = avaApplication.getCurrentConvoChannel();
        int previousRole = avaApplication.getCurrentUserRole();
        if(previousRole == 2 || previousRole == 3) {
            InternalDBHandler.putBoolean(mContext, "feedbackHasConnectedSuccessfully", true);
        }
        if(previousRole != nextRole) {
            avaApplication.setCurrentUserRole(nextRole);
        }
        if (!previousConvoChannel.equals(convoChannel)) {
            avaApplication.setCurrentConvoChannel(convoChannel);
            webSocketHandler.sendConnectionParamsUpdate("roomId", convoChannel);
            PubNubHandler.subscribeConversationChannel(mContext, AvaApplication.getInstance().getPubNub(), convoChannel, "switchRoleAndMode");
            new Timer().schedule(new TimerTask(){
                @Override
                public void run(){
                    PubNubHandler.unsubscribeConversationChannel(getContext(NavigationActivity.this), AvaApplication.getInstance().getPubNub(), previousConvoChannel, "switchRoleAndMode");
                }
            }, 1000L);
            hasRemindedConvoLeaver = false;
        }
        if(previousRole == 3) {
            ConnectHandler.updateIsMerging(false);
        }
        if (InternalDBHandler.getBoolean(mContext, "dataSaverHasEnabled") && !mWifiManager.isWifiEnabled() && avaApplication.isInternetAvailable()) {
            disableMic(4);
        } else {
            if (avaApplication.getCurrentUserRole() == 2 && avaApplication.getCurrentHostConvoMode() == 3) {
                disableMic(2);
            }
        }
        // && binds tighter than ||: (role 1 before and not after) or (guest before and after, with
        // a changed channel). Example: role 1 to 2 starts a group conversation; role 1 to 1 after
        // a submit does not.
        if ((previousRole == 1 && avaApplication.getCurrentUserRole() != 1) || (previousRole == 2 && avaApplication.getCurrentUserRole() == 2) && !previousConvoChannel.equals(avaApplication.getCurrentConvoChannel())) {
            conversationFragment.resetConversation();
            startGroupConvo();
        }
    }

    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = this::onNavigationItemSelected;
  /** dialogs etc. */
    private AlertDialog askInstallOfflineLanguageFileDialog;

    /**
     * An open popup holder or conversation tutorial counts as a popup.
     */
    @Override
    public boolean onCheckAnyPopupShow() {
        if (popupHolder.getVisibility() != View.VISIBLE) {
            return tutorialConversationPopup != null && tutorialConversationPopup.getVisibility() == View.VISIBLE;
        }
        return true;
    }

    /**
     * Onboarding choices of the implemented interfaces need no action on this screen.
     */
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

    /**
     * When the app language is also a speech language, speech follows it.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        IntercomHandler.updateLanguageOverride();

        List<String> listOfSpeechLanguageCode = Arrays.asList(getResources().getStringArray(R.array.speechLanguageCodes));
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

    /**
     * The close button goes through the same checks as exit.
     */
    @Override
    public void onConversationCloseButton() {
        beforeAskStoreTranscriptAndShowExitDialog();
    }

    /**
     * The connect button leaves the conversation for contacts, minimising it if ongoing.
     */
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

    /**
     * May be called off the main thread, so the work is posted with runOnUiThread.
     */
    @Override
    public void onConversationIsOver(int reason) {
        Log.d("Navigation", "onConversationIsOver " + reason);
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

    /**
     * Fresh starts and recreations share view and receiver setup; only a fresh start imports data,
     * binds the headset, picks the first screen and handles intent extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        // Set first: the services and receivers below read these fields.
        mContext = this;
        mActivity = this;
        new ConnectionChecker(this, Lifecycle.State.RESUMED).setConnectivityListener(connectivityListener);
        calibrateClock();
        // Needed before initSystemServices, which reads the WebSocketHandler and PubNub from it.
        avaApplication = (AvaApplication) getApplicationContext();

        // The second call replaces the first, so the volume keys adjust the ring stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_RING);

        initSystemServices(savedInstanceState);

        if (savedInstanceState == null) {

            importTranscripts();

            importContacts();

            getBluetoothHeadsetInstance();

            InternalDBHandler.putBoolean(mContext, "hasReachedMicPopoverMilestone", false);
            InternalDBHandler.putBoolean(mContext, "hasShownMicOffPopoverPerConvo", false);
        }

        loadVariables(savedInstanceState);

        setupLocalBroadcastReceivers();


        OnBackPressedDispatcher onBackPressedDispatcher = this.getOnBackPressedDispatcher();

        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                NavigationActivity.callHandleBackPressed(NavigationActivity.this);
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


        buildFragments(savedInstanceState);

        conversationHolder = findViewById(R.id.conversation_fragment_holder);
        popupHolder = findViewById(R.id.popup_fragment_holder);



        // Signed-up users start with the conversation holder visible.
        if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
            conversationHolder.setVisibility(View.VISIBLE);
        }

        navigationReminderLayout = findViewById(R.id.navigationReminderLayout);
        navigationReminderLayout.setOnClickListener(new NavigationClickListener(this, 2));

        navigationReminderRedDot = findViewById(R.id.navigationReminderRedDot);
        // Blinks the red dot: alpha 1 to 0 over 1 s, reversing forever.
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
        // The frame and the button share micOnClickListener until disableMic swaps them.
        mic_layout.setOnClickListener(micOnClickListener);
        mic_layout.setVisibility(View.VISIBLE);
        mic_layout.hidePulsing(true);
        mic_layout.invalidate();
        mic_button.setOnClickListener(micOnClickListener);



        // Tutorial views are set up only for users not signed in.
        if (!AppRelated.isUserSignedIn(mContext)) {
            initConversationTutorials();
            initTapEditTutorial();
        }

        initConvoTimeCreditRecord();
        // Starts the per-second counting that prepareHadConversation later stops and restarts.
        recordCreditHandler.postDelayed(recordCreditRunnable, 1000);

        // Generates the QR code file for a user with an avaId while hasNewQRCode is not set.
        if (!InternalDBHandler.getString(mContext, "avaId").isEmpty() && !InternalDBHandler.getBoolean(mContext, "hasNewQRCode")) {
            QRCodeHandler.generateQRCodeFile(mContext, QRCodeHandler.LINK + InternalDBHandler.getString(mContext, "avaId"));
        }

        if (savedInstanceState == null) {


            ParseHandler.fetchLatestEmpowerGridMetrics();


            // An invite channel joins that conversation; otherwise the user stays role 1 in the
            // current channel and one delayed start-up action runs: a redirect other than contacts
            // after 1 s, the public muted or solo onboarding after 500 ms with the conversation
            // already shown, or the default after 500 ms.
            if (getIntent().hasExtra("inviterConvoChannel") && getIntent().getStringExtra("inviterConvoChannel") != null) {
                switchToNewConvoChannel(getIntent().getStringExtra("inviterConvoChannel"), "Connect Request");
            }
            else {
                switchRoleAndMode(1, AvaApplication.getInstance().getCurrentConvoChannel());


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

                if (getIntent().hasExtra("startOrganizationTrialResult")) {
                    if (getIntent().getBooleanExtra("startOrganizationTrialResult", false)) {
                        AlertDialogHandler.notifyOrgTrialSuccessfully(mActivity, mContext);
                    }
                    else {
                        AlertDialogHandler.notifyOrgTrialFailed(mActivity, mContext);
                    }
                }
            }

            // Facebook contacts are fetched when the account has the Facebook provider.
            if (FirebaseAuthHandler.getProviders(mAuth).contains("facebook.com")) {
                FacebookHandler.doFetchFacebookContacts(mContext);
            }
        }


    }
    /**
     * Removes every posted runnable so none runs on a destroyed activity, releases the Wi-Fi lock
     * and unregisters the receivers before super.
     */
    @Override
    public void onDestroy() {

        recordCreditHandler.removeCallbacks(recordCreditRunnable);
        disconnectedHandler.removeCallbacks(disconnectedRunnable);
        leaveConvoHandler.removeCallbacks(leaveConvoRunnable);
        dimBrightnessHandler.removeCallbacks(dimBrightnessRunnable);
        dismissTapEditOnboardingHandler.removeCallbacks(dismissTapEditOnboardingRunnable);
        remindConvoLeaverHandler.removeCallbacks(remindConvoLeaverRunnable);
        showAnnoyingPopupsHandler.removeCallbacks(showAnnoyingPopupsRunnable);
        showAddPhotoReminderHandler.removeCallbacks(showAddPhotoReminderRunnable);
        showConnectTutorialHandler.removeCallbacks(showConnectTutorialRunnable);
        showKeyboardTutorialHandler.removeCallbacks(showKeyboardTutorialRunnable);
        showEditTutorialHandler.removeCallbacks(showEditTutorialRunnable);
        speechQualityHandler.removeCallbacksAndMessages(null);

        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }

        unregisterLocalBroadcastReceivers();
        for (BroadcastReceiver receiver : new BroadcastReceiver[]{wiredHeadsetPlugListener, mBluetoothHeadsetReceiver, mBluetoothScoReceiver, triggerDataSaver}) {
            unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    @Override
    public void onDismissIntroOrgPlanStatus() {
        // Slides the sheet out and hides the shared popup holder.
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.stay, R.anim.slide_out_down, 0, 0).remove(introOrgPlanStatusFragment).commitAllowingStateLoss();
        popupHolder.setVisibility(View.GONE);
    }

    /**
     * Removes the current popup and hides the holder, then runs dismissRunnable and, when asked,
     * the rating popup; a null toRunRating counts as false.
     */
    @Override
    public void onDismissPopup(Runnable dismissRunnable, Boolean toRunRating) {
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

    /**
     * User activity cancels pending tutorials.
     */
    @Override
    public void onDisruptInactivity() {


        showConnectTutorialHandler.removeCallbacks(showConnectTutorialRunnable);
        showKeyboardTutorialHandler.removeCallbacks(showKeyboardTutorialRunnable);
        showEditTutorialHandler.removeCallbacks(showEditTutorialRunnable);
    }

    @Override
    public void onEndOfSpeech() {
        Log.d("SpeechRecognizer", "onEndOfSpeech");
    }
    /**
     * Maps the recognizer error to a message. Speech timeout and no match are normal gaps and
     * restart listening; any other error is logged as a failed start. A server error also offers
     * the offline language download dialog, built once. Unknown codes keep errorCode -1.
     */
    @Override
    public void onError(int error) {
        String message;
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
                if (askInstallOfflineLanguageFileDialog == null) {
                    askInstallOfflineLanguageFileDialog = AlertDialogHandler.askInstallOfflineLanguageFile(mActivity, mContext, new NavigationActionRunner(this, 25), new StaticActionRunnable(17));
                }
                if (!askInstallOfflineLanguageFileDialog.isShowing()) {
                    askInstallOfflineLanguageFileDialog.show();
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
        if (errorCode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT || errorCode == SpeechRecognizer.ERROR_NO_MATCH) {
            restartOfflineSpeechRecognizer();
        }
        else {
            GeniusLogsHandler.offlineASR(mContext, "start", false, message);
        }
    }


    @Override
    public void onEvent(int eventType, Bundle params) {}

    /**
     * finally makes the form open even if dismissing throws; an unsupported encoding opens
     * nothing.
     */
    @Override
    public void onGetLicensePressed(String licenseType) {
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
     * Credited solo seconds, that is seconds with the mic on.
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
        new Handler(Looper.getMainLooper()).postDelayed(new NavigationActionRunner(this, 10), 300);
    }


    @Override
    public void onMoveTapEditTutorial(BlocItem item) {
        moveTapEditTutorial(item);
    }

    /**
     * setIntent makes later getIntent calls see the new intent; hasPassedOnNewIntent stops
     * onResume from handling it again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);


        hasPassedOnNewIntent = true;

        ConnectHandler.proceedIntentConnect(mContext, mActivity, intent);

        if (intent.getBooleanExtra("AVA CONVO LEAVER NOTIFICATION OPENED", false)) {
            postConvoLeaverNotificationOpened();
        }
        else {
            parseBranchLink(null);
        }
    }

    @Override
    public void onOpenSettings() {
        isPutBackgroundForStartNewActivity = true;
        startActivityForResult(new Intent(mContext, SettingsActivity.class), 123);
        overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
    }

    /**
     * "results_recognition" is the value of SpeechRecognizer.RESULTS_RECOGNITION. The first
     * hypothesis is broadcast locally with the session's start time; an empty result is handled as
     * no match, which restarts listening.
     */
    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> matches = partialResults.getStringArrayList("results_recognition");
        if (matches != null && matches.size() > 0) {
            String text = matches.get(0);
            conversationFragment.onRoomBroadcastLocally(offlineBlocTimestamp, text, true, isPubNubConnected, true);
            Log.d("SpeechRecognizer", "onPartialResults: " + text);
        }
        else {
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
        // Start time shared by this session's partial and final results.
        offlineBlocTimestamp = System.currentTimeMillis();
    }

    /**
     * Redraws the mic from AvaApplication state and the JSON mic status config. Disabled: off look
     * for reasons 0 and 3, forbidden for 2 and 4, only shadow and pulse for others. On with
     * permission: smart mic warning, then an ongoing scribe, then offline, paid or free
     * recognition. Else off or no_permission. A missing config key throws JSONException, skipping
     * the rest silently.
     */
    @Override
    public void onReflectMicStatus() {
        try {
            boolean hasMicPermissions = ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            mic_button.setImageResource(R.drawable.ic_microphone);
            if (avaApplication.getMicDisabledStatus()) {
                String mic_status;
                // Disabled reasons 0 and 3 show the "off" look, 2 and 4 the "forbidden" look
                switch (avaApplication.getMicDisabledReason()) {
                    case 0:
                    case 3:
                        mic_status = "off";
                        // Each state's config holds "popover" text color and drawable name and
                        // "normal" mic_color, background_drawable, edge and pulsing; drawable
                        // names are resolved with getIdentifier.
                        conversationFragment.updateMicrophonePopoverColor(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("text")), getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("drawable"), "drawable", getPackageName()));
                        conversationFragment.showMicrophonePopover();

                        mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                        mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                                .putExtra("LATEST MIC DOTS COLOR", mic_status));
                        GeniusLogsHandler.microphoneButtonDisplay(mContext, "grey", "normal");
                        break;
                    case 2:
                    case 4:
                        mic_status = "forbidden_muted";
                        mic_button.setImageResource(R.drawable.ic_microphone_disabled);

                        mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                        mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                                .putExtra("LATEST MIC DOTS COLOR", mic_status));
                        GeniusLogsHandler.microphoneButtonDisplay(mContext, "grey", "forbidden");
                        break;
                }

                mic_shadow.setCardElevation(AppRelated.getPixelsFromDPs(mContext, 3));
                mic_layout.hidePulsing(true);

                mic_layout.invalidate();
            } else if (avaApplication.getMicStatus() && hasMicPermissions) {
                String mic_status;

                if (avaApplication.isTriggeredSmartMic() && (avaApplication.getSpeechQuality().equals("warning") || avaApplication.getSpeechQuality().equals("critical"))) {
                    mic_status = "smart_mic_warning";
                    conversationFragment.updateMicrophonePopoverColor(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("text")), getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("drawable"), "drawable", getPackageName()));
                    conversationFragment.showMicrophonePopover();

                    mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                    mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                    mic_layout.updatePulseEdgeColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("edge"), avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("pulsing"));

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                            .putExtra("LATEST MIC DOTS COLOR", mic_status));
                    GeniusLogsHandler.microphoneButtonDisplay(mContext, "orange", "normal");
                } else if (webSocketHandler.getLatestScribeStatus().equals("ongoing")) {
                    mic_status = "scribe";
                    conversationFragment.updateMicrophonePopoverColor(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("text")), getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("drawable"), "drawable", getPackageName()));

                    mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                    mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                    mic_layout.updatePulseEdgeColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("edge"), avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("pulsing"));

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                            .putExtra("LATEST MIC DOTS COLOR", mic_status));
                    GeniusLogsHandler.microphoneButtonDisplay(mContext, "green", "normal");
                } else {
                    // Offline wins: a paid user with the socket down shows offline_asr.
                    mic_status = shouldStartSpeechRecognizer() ? "offline_asr" : avaApplication.isUsingPaidASR() ? "paid_asr" : "free_asr";
                    conversationFragment.updateMicrophonePopoverColor(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("text")), getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("drawable"), "drawable", getPackageName()));
                    if (avaApplication.isTriggeredSmartMic() && avaApplication.getSpeechQuality().equals("info")) {
                        conversationFragment.showMicrophonePopover();
                    }

                    mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                    mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                    mic_layout.updatePulseEdgeColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("edge"), avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("pulsing"));

                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                            .putExtra("LATEST MIC DOTS COLOR", mic_status));
                    GeniusLogsHandler.microphoneButtonDisplay(mContext, "blue", "normal");
                }

                mic_shadow.setCardElevation(AppRelated.getPixelsFromDPs(mContext, 0));
                mic_layout.hidePulsing(false);
                mic_layout.invalidate();
            } else {
                String mic_status = hasMicPermissions ? "off" : "no_permission";
                conversationFragment.updateMicrophonePopoverColor(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("text")), getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("drawable"), "drawable", getPackageName()));

                mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                mic_shadow.setCardElevation(AppRelated.getPixelsFromDPs(mContext, 3));
                mic_layout.hidePulsing(true);
                mic_layout.invalidate();


                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                        .putExtra("LATEST MIC DOTS COLOR", "off"));
                GeniusLogsHandler.microphoneButtonDisplay(mContext, "grey", "normal");
            }

            // The popover text only updates on the conversation screen.
            if (currentFragmentIndex == 2) {
                conversationFragment.updateMicrophonePopover();
            }
        } catch (JSONException ignored) {}
    }

    @Override
    public void onRequestContactsPermission() {
        new Handler().postDelayed(
                new NavigationActionRunner(NavigationActivity.this, 0),
                100);
    }

    /**
     * 110 is the microphone request from afterTapMic, 117 the notification request; both answers
     * are logged. A granted mic is enabled and turned on; then a guest without a name is asked for
     * one, else the keyboard tutorial follows after 200 ms if not done, else notifications are
     * requested on Android 13+ when never answered. These follow-ups also run when the mic was
     * denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 110) {
            conversationFragment.dismissMicrophoneActivationBackground();

            SegmentHandler.Companion.microphonePermissionPrompted(
                    mContext,
                    grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED ? "denied" : "granted");
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                InternalDBHandler.putBoolean(mContext, "hasRecordPermission", true);

                try {
                    enableMic();
                } finally {
                    turnOnMic();
                }
            }

            if (AppRelated.isGuest(mContext) && !AppRelated.isGuestHasName(mContext)) {
                AlertDialogHandler.askInputName(
                        mActivity, mContext, true,
                        new StaticActionRunnable(14));
            } else if (!InternalDBHandler.getBoolean(mContext, "hasOnboardedKeyboardButton")) {
                mic_button.postDelayed(new NavigationActionRunner(NavigationActivity.this, 8), 200);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !InternalDBHandler.isKeyExisted(mContext, Manifest.permission.POST_NOTIFICATIONS)) {
                ActivityCompat.requestPermissions(
                        mActivity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        117);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && requestCode == 117) {
            SegmentHandler.Companion.notificationPermissionPrompted(
                    mContext,
                    grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED ? "denied" : "granted");
            // The answer is stored under the permission's name, which afterTapMic checks for
            // existence.
            InternalDBHandler.putBoolean(mContext, Manifest.permission.POST_NOTIFICATIONS, grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reapplies what switchFragment(int) would set for the saved index, the mini bar text for an
     * ongoing conversation, the conversation holder's visibility and an open settings popup.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        currentFragmentIndex = savedInstanceState.getInt("currentFragmentIndex");
        previousFragmentIndex = savedInstanceState.getInt("previousFragmentIndex");

        setRequestedOrientation(
                currentFragmentIndex == 2
                ? ActivityInfo.SCREEN_ORIENTATION_FULL_USER
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (currentFragmentIndex == 3) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else if (currentFragmentIndex == 2) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        if (savedInstanceState.getBoolean("hasOngoingConversation")) {
            enableMicrophone();

            navigationReminderLayout.setVisibility(View.VISIBLE);
            navigationReminderText.setText(savedInstanceState.getString("convoReminderText"));
        }

        if (currentFragmentIndex == 2) {
            navigationReminderLayout.setVisibility(View.GONE);
            hideNavigation();
            enableMicrophone();

            conversationHolder.setVisibility(View.VISIBLE);
        } else {
            conversationHolder.setVisibility(View.GONE);
        }

        if (savedInstanceState.getBoolean("showConversationSettings")) {
            showConversationSettings();
        }
    }

    /**
     * Broadcasts the top offline recognition result locally, then restarts the offline recognizer.
     */
    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches != null && matches.size() > 0) {
            String text = matches.get(0);
            conversationFragment.onRoomBroadcastLocally(
                    offlineBlocTimestamp,
                    text, true, isPubNubConnected, true);

            Log.d("SpeechRecognizer", "onResults: " + text);
        } else onError(SpeechRecognizer.ERROR_NO_MATCH);

        // Restarts after every result, so listening continues until the mic goes off.
        restartOfflineSpeechRecognizer();
    }

    /**
     * Handles launch extras in order of priority: a referral reward notification, a connect
     * landing notification, a Branch referral, or, if onNewIntent has not run, the leaver
     * notification or a Branch link. Every resume then asks for referring notifications and
     * restarts nagging popups.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getIntent().hasExtra("REFERRING_REWARD_NOTIFICATION_ID") && getIntent().hasExtra("referralAvaname")) {
            notificationManager.cancel(getIntent().getIntExtra("REFERRING_REWARD_NOTIFICATION_ID", 0));
            // The referred user is removed from the stored list and the server told, so the reward
            // notice is not repeated.
            referredUsers = InternalDBHandler.getArrayList(mContext, "referredUsers");
            referredUsers.remove(getIntent().getStringExtra("referralUserId"));
            InternalDBHandler.saveArrayList(mContext, "referredUsers", referredUsers);

            ArrayList<String> fillA = new ArrayList<>();
            fillA.add(getIntent().getStringExtra("referralUserId"));
            ParseHandler.hasNotifiedByReferral(mContext, fillA);

            new Handler().postDelayed(new NavigationActionRunner(NavigationActivity.this, 11), 1000);
        } else if (getIntent().hasExtra("CONNECT_LANDING_NOTIFICATION_ID") && getIntent().hasExtra("referralAvaId")) {
            notificationManager.cancel(getIntent().getIntExtra("CONNECT_LANDING_NOTIFICATION_ID", -1));

            if (getIntent().getBooleanExtra("proposeConnectLandingChoice", false)) {
                String referringAvaname = getIntent().getStringExtra("referralUsername"),
                        referringId = getIntent().getStringExtra("referralUserId");
                // Matcher.quoteReplacement keeps $ and \ in a name literal in replaceFirst. A user
                // outside a group gets the plain join option, a host the end-and-join one, a guest
                // the exit-and-join one.
                String title = getString(R.string.connect_landing_notification_title).replaceFirst("%@", Matcher.quoteReplacement(referringAvaname)),
                        positiveOption = avaApplication.getCurrentUserRole() != 2 && avaApplication.getCurrentUserRole() != 3
                        ? getString(R.string.connect_landing_notification_positive_option).replaceFirst("%@", Matcher.quoteReplacement(referringAvaname)) : getString(avaApplication.getCurrentUserRole() == 3 ? R.string.connect_landing_notification_end_join_option : R.string.connect_landing_notification_exit_join_option).replaceFirst("%@", Matcher.quoteReplacement(referringAvaname));

                AlertDialogHandler.showConnectLandingAlert(mActivity, mContext,
                        title,
                        positiveOption,
                        new NavigationActionRunner(NavigationActivity.this, 13),
                        new NavigationStringRunner(NavigationActivity.this, referringId, 2));
            } else {
                avaApplication.updateProposedNoChannel(true);
                switchFragment(3);
                contactsFragment.onReferralJoin(getIntent().getStringExtra("referralAvaId"));
            }
        } else if (getIntent().hasExtra("branch_referral_ava_name")) {
            InternalDBHandler.removeKey(mContext, "mandatoryShowSaveTranscriptConsent");

            String referringAvaname = getIntent().getStringExtra("branch_referral_ava_name");
            if (getIntent().getBooleanExtra("branch_referral_qr_code_token", false)) {
                ParseQuery getUser = ParseQuery.getQuery("Account");
                getUser.whereEqualTo("avaName", referringAvaname);
                getUser.getFirstInBackground(new AccountLookupCallback(2, NavigationActivity.this, referringAvaname));
            }

            // Removing the extras keeps the next onResume from repeating this.
            getIntent().removeExtra("branch_referral_ava_name");
            getIntent().removeExtra("branch_referral_qr_code_token");

            new Handler().postDelayed(
                    new NavigationStringRunner(NavigationActivity.this, referringAvaname, 4),
                    2000);
        } else if (!hasPassedOnNewIntent) {
            if (getIntent().getBooleanExtra("AVA CONVO LEAVER NOTIFICATION OPENED", false)) {
                postConvoLeaverNotificationOpened();
            } else {
                parseBranchLink(null);
            }
        }

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("showReferringNotification"));
        if (isEligibleForAnnoyingPopups()) {
            avaApplication.resetHitAnnoyingPopupsCount();
            scheduleShowAnnoyingPopups();
        }
    }

    /**
     * Divides the level by 4 and sends 0 when the result is at or below 1.3. Example: 6 dB gives
     * 1.5 and is sent; 5 dB gives 1.25 and sends 0.
     */
    @Override
    public void onRmsChanged(float rmsdB) {
        Intent micResponsiveness = new Intent("AVA MICROPHONE RESPONSIVENESS");
        rmsdB /= 4;
        micResponsiveness.putExtra("micVolume", rmsdB > 1.3 ? rmsdB : 0.0f);
        LocalBroadcastManager.getInstance(this).sendBroadcast(micResponsiveness);
    }

    /**
     * Closes the plan sheet, then opens an email draft to a fixed address, even if closing throws.
     */
    @Override
    public void onRemindStaff() {
        try {
            onDismissIntroOrgPlanStatus();
        } finally {
            AppRelated.composeEmail(
                    mContext, null, null, null,
                    new String[] {"advocacy@mail.example"});
        }
    }

    /**
     * Keys match onRestoreInstanceState; the settings popup is reopened only when it was the popup
     * in use.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("currentFragmentIndex", currentFragmentIndex);
        outState.putInt("previousFragmentIndex", previousFragmentIndex);
        outState.putBoolean("hasOngoingConversation", AvaApplication.getInstance().hasOngoingConversation());
        outState.putString("convoReminderText", navigationReminderText.getText().toString());

        outState.putBoolean("showConversationSettings", popupFragment != null && popupFragment.getPopupType() != null && popupFragment.getPopupType().equals("conversation_settings"));
    }

    @Override
    public void onScheduleNewAnnoyingPopup() {
        scheduleShowAnnoyingPopups();
    }

    @Override
    public void onShowAddParticipantSheet() {
        showAddParticipantSheet();
    }

    @Override
    public void onShowConfirmSwitchIndividualPopup() {
        confirmSwitchCommunity();
    }

    /**
     * Stores hasOnboardedConnectButton so onTriggerConnectTutorial does not schedule it again.
     */
    public void onShowConnectButtonTutorial() {
        if (!canShowConversationTutorials()) {
            return;
        }

        conversationFragment.leaveFullScreen();
        if (tutorialConversationPopup != null) {
            tutorialConversationPopup.setVisibility(View.VISIBLE);
        }

        if (tutorialConnectLayout != null) {
            tutorialConnectLayout.setVisibility(View.VISIBLE);
        }

        if (tutorialConnectPopover != null) {
            tutorialConnectPopover.setVisibility(View.VISIBLE);
        }

        InternalDBHandler.putBoolean(mContext, "hasOnboardedConnectButton", true);
    }
    private AlertDialog groupExitDialog, soloExitDialog;

    /**
     * Shows the keyboard step of the tutorial with its own click codes and stores
     * hasOnboardedKeyboardButton.
     */
    public void onShowKeyboardButtonTutorial() {
        if (!canShowConversationTutorials())
            return;
        conversationFragment.leaveFullScreen();
        conversationFragment.disableInputMode();
        if (tutorialConversationPopup != null) {
            tutorialConversationPopup.setVisibility(View.VISIBLE);
        }
        tutorialKeyboardButton.setVisibility(View.VISIBLE);
        tutorialKeyboardText.setVisibility(View.VISIBLE);
        tutorialVoicingButton.setVisibility(View.GONE);
        tutorialKeyboardButton.setOnClickListener(new NavigationClickListener(this, 7));
        tutorialKeyboardLayout.setVisibility(View.VISIBLE);
        tutorialKeyboardPopoverText.setText(mContext.getString(R.string.convo_keyboard_button_popover));
        tutorialKeyboardPopover.setVisibility(View.VISIBLE);
        tutorialKeyboardPopover.setOnClickListener(new NavigationClickListener(this, 8));
        InternalDBHandler.putBoolean(mContext, "hasOnboardedKeyboardButton", true);
    }

    @Override
    public void onShowKeyboardWithSpeakMode() {
        conversationFragment.enableInputMode(3);
    }

    /**
     * Back in front: a pending leaver reminder is cancelled. Idle and solo users get the
     * AudioRecord back and their previous mic state without switching screen. The wired mic is
     * restored if current, the subscription refreshed and Intercom shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        GeniusLogsHandler.appLifecycleUpdate(mContext, "foreground");
        remindConvoLeaverHandler.removeCallbacks(remindConvoLeaverRunnable);

        loadSpeechOptions();

        if (avaApplication.getCurrentUserRole() == 1 ||
                avaApplication.getCurrentUserRole() == 4) {
            AudioRecordSingleton.getInstance().startRecording(mContext);
            if (avaApplication.getMicPrevStatus())
                turnOnMic(false);
        }
        if (InternalDBHandler.getString(mContext, "latestMicrophoneIdentifier").equals(getString(R.string.microphone_uuid_wired_headset))) {
            AudioSystem.enableWiredHeadsetMic(mContext);
        }
        ParseHandler.fetchLatestSubscription(mContext, true);
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE);
        Intercom.client().handlePushMessage();

        IntercomHandler.updateLanguageOverride();
        ConnectHandler.proceedIntentConnect(mContext, mActivity, getIntent());
        // A connect landing batch is sent for signed-up users allowing contacts with Ava contacts,
        // once needTriggerConnectLanding exists and is false.
        if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
            if (!InternalDBHandler.getBoolean(mContext, "hasDeniedReadContactPermission")) {
                if (InternalDBHandler.getBoolean(mContext, "has_ava_contact")) {
                    if (InternalDBHandler.isKeyExisted(mContext, "needTriggerConnectLanding")) {
                        if (!InternalDBHandler.getBoolean(mContext, "needTriggerConnectLanding")) {
                            new SendConnectLandingBatch(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStartGroupConvo() {
        startGroupConvo();
    }

    /**
     * Mirror of onStart: the mic state is saved; idle and solo users lose the mic while group
     * roles keep it. The leaver reminder is scheduled 8 s later unless saving is forbidden, it was
     * already sent for this channel, or another of this app's screens was opened.
     */
    @Override
    public void onStop() {
        super.onStop();
        showAnnoyingPopupsHandler.removeCallbacks(showAnnoyingPopupsRunnable);
        GeniusLogsHandler.appLifecycleUpdate(mContext, "background");
        avaApplication.updateMicPrevStatus(avaApplication.getMicStatus());
        if (avaApplication.getCurrentUserRole() == 1 ||
                avaApplication.getCurrentUserRole() == 4) {
            turnOffMic(1);
            AudioRecordSingleton.getInstance().stopRecording();
        }
        if (InternalDBHandler.getString(mContext, "latestMicrophoneIdentifier").equals(getString(R.string.microphone_uuid_wired_headset))) {
            AudioSystem.disableWiredHeadsetMic(mContext);
        }

        if (!AvaApplication.getInstance().forbidConversationSaving() && !hasRemindedConvoLeaver && !isPutBackgroundForStartNewActivity) {
            remindConvoLeaverHandler.postDelayed(remindConvoLeaverRunnable, 8000);
        }
    }

    @Override
    public void onSubmitHadConversation() {
        submitHadConversation();
    }

    /**
     * submitHadConversation moves to role 1, so role 4 is set again afterwards; finally makes the
     * submit happen even if preparing throws.
     */
    @Override
    public void onSubmitHadSoloConvo() {
        try {
            prepareHadConversation();
        } finally {
            submitHadConversation();
        }
        AvaApplication.getInstance().setCurrentUserRole(4);
    }

    @Override
    public void onSwitchCommunity() {
        onDismissIntroOrgPlanStatus();
        try {
            AppRelated.goWebViewWithRedirect(mActivity, AppRelated.getTypeFormUrlForTrialDown(mContext, InternalDBHandler.getString(mContext, "ongoingSubscription"), "trial-down"), 122);
        } catch (UnsupportedEncodingException ignore) {
        }
    }

    @Override
    public boolean onTapEditTutorialInvisible() {
        return (tapEditTutorialPopup != null && tapEditTutorialPopup.getVisibility() != View.VISIBLE);
    }

    @Override
    public void onTranscriptsFragmentHideKeyboard(EditText editText) {
        hideKeyboard(editText);
    }

    @Override
    public void onTriggerConnectTutorial(int delay) {
        if (InternalDBHandler.getBoolean(mContext, "hasOnboardedConnectButton"))
            return;
        showConnectTutorialHandler.postDelayed(showConnectTutorialRunnable, delay);
    }

    @Override
    public void onTriggerEditTutorial(int editPos) {
        if (!AppRelated.isUserSignedIn(mContext) && !InternalDBHandler.getBoolean(mContext, "hasOnboardedTapEdit") && avaApplication.getCurrentUserRole() != 2) {
            if (currentFragmentIndex == 2)
                showTapEditTutorial(editPos);
        }
    }

    @Override
    public void onTriggerNewSoloConvo() {
        mic_button.performClick();
    }

    /**
     * Result 117 comes back to onActivityResult, which may start the monthly purchase.
     */
    @Override
    public void onTriggerOrganizationFork(String source) {
        isPutBackgroundForStartNewActivity = true;
        Intent intent = new Intent(this, OrganizationForkActivity.class);
        intent.putExtra("typeformSource", source);
        startActivityForResult(intent, 117);
    }

    @Override
    public void onTriggerPurchaseMonthlySubscription() {
        purchaseMonthlySubscription();
    }

    @Override
    public void onTriggerPurchaseOneHourPremiumASRWithFreePlan() {
        purchaseOneHourPremiumASRWithFreePlan();
    }

    @Override
    public void onTriggerPurchaseOneHourPremiumASRWithMonthlyPlan() {
        purchaseOneHourPremiumASRWithMonthlyPlan();
    }

    @Override
    public void onTriggerPurchaseOneHourPremiumASRWithYearlyPlan() {
        purchaseOneHourPremiumASRWithYearlyPlan();
    }

    @Override
    public void onTriggerPurchaseYearlySubscription() {
        purchaseYearlySubscription();
    }

    @Override
    public void onTriggerSmartScreenDimming(boolean allowOff, int duration) {
        triggerDimBrightness(allowOff, duration);
    }

    @Override
    public void onTriggerTypeForm() {

    }

    @Override
    public void onTriggerTypeformForOrgLite(String source) {
        new android.os.Handler().postDelayed(new NavigationStringRunner(this, source, 3), 500);
    }

    /**
     * Guests only. Mode 0 or 2 enables the mic unless it was disabled by data saver (reason 4),
     * mode 1 enables it, mode 3 disables it with reason 2.
     */
    public void onUpdateConvoModePerRoomStatus(String roomStatus) {
        if (avaApplication.getCurrentUserRole() != 2)
            return;
        avaApplication.setCurrentHostConvoMode(AppRelated.getConvoMode(mContext, roomStatus));
        contactsFragment.resetContactsRibbon();

        switch (AppRelated.getConvoMode(mContext, roomStatus)) {
            case 0:
            case 2:
                if (avaApplication.getMicDisabledReason() == 4)
                    break;
                enableMic();
                break;
            case 1:
                enableMic();
                break;
            case 3:
                disableMic(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        activityHasFocus = hasFocus;
    }

    /**
     * Removing first keeps a single pending popup run.
     */
    public void scheduleShowAnnoyingPopups() {
        try {
            showAnnoyingPopupsHandler.removeCallbacks(showAnnoyingPopupsRunnable);
        } finally {
            showAnnoyingPopupsHandler.postDelayed(showAnnoyingPopupsRunnable, avaApplication.get_annoying_interval() * 1000L);
        }
    }

    /**
     * Only on the profile tab; the flag is stored before the dialog, so switchFragment stops
     * scheduling it.
     */
    public void showAddPhotoReminder() {
        if (currentFragmentIndex != 0)
            return;
        InternalDBHandler.putBoolean(mContext, "hasRemindedAddPhoto", true);
        AlertDialogHandler.remindAddPhoto(mActivity, mContext, mContext.getString(R.string.profile_panel_remind_add_photo_title) + " \uD83D\uDE04",
                new NavigationActionRunner(this, 12),
                new StaticActionRunnable(15),
                new StaticActionRunnable(16));
    }

    /**
     * Hosts and guests get different titles and buttons depending on whether saving is allowed,
     * consent was shown, the host allows saving and the user's permission. When a neutral cancel
     * button is present, the negative button is the save choice. Nothing happens while finishing
     * or already showing.
     */
    public void showExitDialogForGroup() {
        if (mActivity.isFinishing()) return;
        if (groupExitDialog != null && groupExitDialog.isShowing()) {
            return;
        }
        boolean hasShownStoreTranscriptConsent = InternalDBHandler.isKeyExisted(mContext, "hasShownStoreTranscriptConsent");
        boolean permissionSaveTranscript = InternalDBHandler.getBoolean(mContext, getString(R.string.permissionSaveTranscript));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        if (avaApplication.getCurrentUserRole() == 3) {
            builder.setTitle(getString(R.string.exit_conversation_dialog_title_for_host));
            builder.setMessage(getString(R.string.exit_conversation_dialog_message_for_host_no_save_transcript));
            if (AvaApplication.getInstance().getAllowTranscriptsSaving()) {
                if (hasShownStoreTranscriptConsent) {
                    if (permissionSaveTranscript) {
                        builder.setPositiveButton(getString(R.string.exit_conversation_dialog_button_end_convo),
                                new NavigationDialogClickListener(this, 2));
                        builder.setNegativeButton(getString(R.string.exit_conversation_dialog_button_cancel),
                                new MiscDialogClickListener(5));
                    } else {
                        builder.setPositiveButton(getString(R.string.group_host_end_cant_save_button_end),
                                new NavigationDialogClickListener(this, 8));
                        builder.setNeutralButton(getString(R.string.exit_conversation_dialog_button_cancel),
                                new MiscDialogClickListener(6));
                        builder.setNegativeButton(getString(R.string.group_host_end_cant_save_button_save),
                                new NavigationDialogClickListener(this, 9));
                    }
                } else {
                    builder.setPositiveButton(getString(R.string.exit_conversation_dialog_button_end_convo),
                            new NavigationDialogClickListener(this, 10));
                    builder.setNegativeButton(getString(R.string.exit_conversation_dialog_button_cancel),
                            new MiscDialogClickListener(7));
                }
            } else {
                builder.setPositiveButton(getString(R.string.exit_conversation_dialog_button_end_convo),
                        new NavigationDialogClickListener(this, 11));
                builder.setNegativeButton(getString(R.string.exit_conversation_dialog_button_cancel),
                        new MiscDialogClickListener(8));
            }
            groupExitDialog = builder.create();
            groupExitDialog.show();
            groupExitDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            groupExitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            groupExitDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            builder.setTitle(getString(R.string.exit_conversation_dialog_title_for_guest));
            if (AvaApplication.getInstance().getAllowTranscriptsSaving()) {
                if (hasShownStoreTranscriptConsent) {
                    if (AvaApplication.getInstance().getHostAllowSaveTranscript()) {
                        if (permissionSaveTranscript) {
                            builder.setPositiveButton(getString(R.string.group_guest_end_can_save_button_leave),
                                    new NavigationDialogClickListener(this, 12));
                            builder.setNegativeButton(getString(R.string.exit_conversation_dialog_button_cancel),
                                    new MiscDialogClickListener(0));
                        } else {
                            builder.setPositiveButton(getString(R.string.group_guest_end_cant_save_button_leave),
                                    new NavigationDialogClickListener(this, 3));
                            builder.setNeutralButton(getString(R.string.exit_conversation_dialog_button_cancel),
                                    new MiscDialogClickListener(1));
                            builder.setNegativeButton(getString(R.string.group_guest_end_cant_save_button_save),
                                    new NavigationDialogClickListener(this, 4));
                        }
                    } else {
                        builder.setPositiveButton(getString(R.string.group_guest_end_can_save_button_leave),
                                new NavigationDialogClickListener(this, 5));
                        builder.setNegativeButton(getString(R.string.exit_conversation_dialog_button_cancel),
                                new MiscDialogClickListener(2));
                    }
                } else {
                    builder.setPositiveButton(getString(R.string.group_guest_end_can_save_button_leave),
                            new NavigationDialogClickListener(this, 6));
                    builder.setNegativeButton(getString(R.string.exit_conversation_dialog_button_cancel),
                            new MiscDialogClickListener(3));
                }
            } else {
                builder.setPositiveButton(getString(R.string.group_guest_end_can_save_button_leave),
                        new NavigationDialogClickListener(this, 7));
                builder.setNegativeButton(getString(R.string.exit_conversation_dialog_button_cancel),
                        new MiscDialogClickListener(4));
            }
            groupExitDialog = builder.create();
            groupExitDialog.show();
            groupExitDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            groupExitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            groupExitDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        }
    }

    /**
     * With saving allowed the user chooses save (code 6) or continue (code 7); without it the
     * conversation ends with code 8.
     */
    public void showExitDialogForSolo() {
        if (mActivity.isFinishing()) return;
        if (soloExitDialog != null && soloExitDialog.isShowing()) {
            return;
        }
        if (AvaApplication.getInstance().getAllowTranscriptsSaving()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(getString(R.string.solo_end_cant_save_title));
            builder.setPositiveButton(getString(R.string.solo_end_cant_save_button_save),
                    new NavigationDialogClickListener(this, 0));
            builder.setNegativeButton(getString(R.string.solo_end_cant_save_button_continue),
                    new NavigationDialogClickListener(this, 1));
            soloExitDialog = builder.create();
            soloExitDialog.show();
            soloExitDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            soloExitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            endConversation(8, "closed");
        }
    }

    /**
     * Added above the current popup with a slide-up, not replacing it.
     */
    @Override
    public void showIntroOrgPlanStatus() {
        introOrgPlanStatusFragment = new IntroOrgPlanStatusFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.stay, 0, 0);
        transaction.add(R.id.popup_fragment_holder, introOrgPlanStatusFragment, null);
        transaction.commitAllowingStateLoss();
        conversationFragment.leaveFullScreen();
        popupHolder.setVisibility(View.VISIBLE);
    }

    public void showMicLayout(long delay) {
        (new Handler()).postDelayed(new NavigationActionRunner(this, 5), delay);
    }

    @Override
    public void triggerTouchEvent(MotionEvent event) {
        dismissTapEditTutorial();
        new Handler().postDelayed(new AsyncCallbackRunnable(15, this, event), 300);
    }

    /**
     * The conversation hides the mic while its keyboard or full screen is showing, and shows it
     * again when leaving full screen.
     */
    public void hideMicLayout() {
        mic_layout.setVisibility(View.GONE);
    }

    public void alwaysShowMic() {
        mic_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the tutorial popup, then lets the conversation finish its part.
     */
    @Override
    public void onAfterDismissKeyboardTutorial() {
        onDismissPopup(null, false);
        conversationFragment.afterDismissKeyboardTutorial();
    }

    /**
     * The consent popup's answer is handled like the two buttons of the save-transcript dialog.
     */
    @Override
    public void onAgreeSaveTranscriptsConsent(boolean agreed) {
        if (agreed) {
            _lambda$showAskSaveTranscriptDialog$47(closeReasonBeforeSaveTranscriptsConsent, null, 0);
        } else {
            _lambda$showAskSaveTranscriptDialog$48(closeReasonBeforeSaveTranscriptsConsent, null, 0);
        }
    }

    @Override
    public void onAskContacts() {
        askContactsAccess();
    }

    // The onboarding popups that go back are not shown in this activity.
    @Override
    public void onBackChooseRole() {}

    @Override
    public void onBackDHHProfiling() {}

    @Override
    public void onBackHearingProfiling1() {}

    @Override
    public void onBackHearingProfiling2() {}

    @Override
    public void onBeginningOfSpeech() {}

    @Override
    public void onBufferReceived(byte[] buffer) {}

    @Override
    public boolean isActivityHasFocus() {
        return activityHasFocus;
    }

    /**
     * PlanIntroActivity (111) reports the chosen action in "planAction" ("nothing" on a plain
     * close); a product id starts its purchase. QRCodeActivity (104) returns an empty result when
     * left, since a scanned code reopens this activity with the referral extras itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Facebook login's result goes to the callback manager doLinkFacebookAccount or doAskFacebookPermission registered.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // TranscriptNoteActivity (106) returns the confirmed deletion; the transcripts list removes it.
        if (requestCode == 106 && resultCode == RESULT_OK && data != null) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("AVA DELETE TRANSCRIPT").putExtras(data));
        }
        // OrganizationForkActivity (117) says whether the individual plan's purchase was asked for.
        if (requestCode == 117 && data != null && data.getBooleanExtra("triggerPurchaseMonthlyCommunity", false)) {
            purchaseMonthlySubscription();
        }
        // Other request codes end here; for 111 the action string picks a purchase or plan step.
        // Example: reactivateSubscription calls reactivateCommunity.
        if (requestCode != 111 || data == null || data.getStringExtra("planAction") == null) {
            return;
        }
        switch (data.getStringExtra("planAction")) {
            case "com.mivatia.ava_beta.monthly_unlimited_2": purchaseMonthlySubscription(); break;
            case "me.ava.yearly_subscription": purchaseYearlySubscription(); break;
            case "me.ava.one_hour_premium_consumable.free": purchaseOneHourPremiumASRWithFreePlan(); break;
            case "me.ava.one_hour_premium_consumable.monthly": purchaseOneHourPremiumASRWithMonthlyPlan(); break;
            case "me.ava.one_hour_premium_consumable.yearly": purchaseOneHourPremiumASRWithYearlyPlan(); break;
            case "reactivateSubscription": reactivateCommunity(); break;
            case "activateOrgTrial": onTriggerOrganizationFork("trial-up"); break;
        }
    }

    /**
     * Restores the brightness at once; with shouldTrigger the screen dims again after dimSeconds.
     */
    private void triggerDimBrightness(boolean shouldTrigger, int dimSeconds) {
        restoreBrightness();
        // dimSeconds times 1000: 120 gives 120,000 ms.
        if (shouldTrigger) {
            dimBrightnessHandler.postDelayed(dimBrightnessRunnable, dimSeconds * 1000L);
        }
    }

    /**
     * The joining user's account is looked up first; the switch to guest (role 2) in the new
     * channel happens in the callback.
     */
    private void switchToNewConvoChannel(String newConvoChannel, String joinMethod) {
        ParseQuery<Account> query = ParseQuery.getQuery("Account");
        // The host's account (its code starts the room id, and is kept as "avaId"), for the join event.
        query.whereEqualTo("avaId", newConvoChannel.split("_")[0]);
        // With no matching account the callback gets a null account and nothing changes.
        query.getFirstInBackground((account, e) -> _lambda$switchToNewConvoChannel$49(joinMethod, newConvoChannel, account, e));
    }

    /**
     * The stored choice, the user's Firestore flag and the connection parameter all get the new
     * value, as the settings switch does.
     */
    private void updateSaveTranscriptPermission(boolean permission) {
        InternalDBHandler.putBoolean(mContext, getString(R.string.permissionSaveTranscript), permission);
        FirebaseFirestore.getInstance().collection("users").document(InternalDBHandler.getString(mContext, "avaCode"))
                .update("flags." + getString(R.string.permissionSaveTranscript), permission);
        // A sensitive organization always sends false to the server while the local choice is
        // kept. Example: sensitive with permission true stores true and sends false.
        AvaApplication.getInstance().getWebSocketHandler().sendConnectionParamsUpdate(getString(R.string.permissionSaveTranscript),
                !InternalDBHandler.getBoolean(mContext, "organizationPropertySensitive") && permission);
    }

    /**
     * Moves the stored purchase of the old subscription to the new one; without such a purchase
     * nothing happens.
     */
    private void updateSubscriptionFlow(String oldProductId, String newProductId) {
        ProductDetails productDetails = getProductDetails(newProductId);
        for (Purchase purchase : AvaApplication.getInstance().getPurchases()) {
            // Only the first purchase holding the old product is replaced; the new plan uses its
            // first offer token.
            if (productDetails != null && purchase.getProducts().contains(oldProductId)) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                                .build()))
                        .setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                .setOldPurchaseToken(purchase.getPurchaseToken())
                                .build())
                        .build();
                billingClient.launchBillingFlow(mActivity, billingFlowParams);
                return;
            }
        }
    }

    /**
     * Unregisters every receiver that setupLocalBroadcastReceivers and onCreate register.
     */
    private void unregisterLocalBroadcastReceivers() {
        for (BroadcastReceiver receiver : new BroadcastReceiver[]{showUpgradePlanPopupListener,
                showReferringNotificationListener, viewRedirectListener, notifyOrgTrialResultListener,
                updateHeaderColorListener, proceedConnectReceiver, showPublishFailedListener, connectivityReceiver,
                forceMicrophoneMutedListener, reflectMicrophoneStatusListener, reflectAudioQualityListener,
                resetSmartMicStatusListener, micResponsiveListener, wiredHeadsetPlugListener, mBluetoothHeadsetReceiver,
                mBluetoothScoReceiver, switchMicrophoneListener, onMicNotificationReceiver, offMicNotificationReceiver,
                muteOngoingNotificationReceiver, triggerDataSaver, reflectDataSaverListener,
                reflectLatestSubscriptionListener, activateOrgTrialListener, showTranslationCommunityListener,
                showRequestScribeListener, accountUpdateSubscribeListener, needResetAll, showYourselfConvoListener,
                promptShowSignUpListener, askFacebookPermissionListener, dismissEditOnboarding, unsubscribeConvoListener,
                switchNewConvoListener, notifyUpdateConvoModeListener, showRemindNewVersionListener,
                notifyPaidASRCreditDepletedListener, showConversationSettingsPopupListener, showAccuracyPopupListener,
                showSmartMicTroubleshootPopupListener, showKeyboardTutorialListener, showAdjustPhoneVolumePopupListener,
                disruptInactivityListener, scribeReadyListener, scribeLeftListener, showRequestBoostListener,
                convoTimeLimitWarningListener, convoTimeLimitReachedListener}) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        }
    }

    /**
     * Relays the dispatcher classes (NavigationActionRunner, NavigationClickListener,
     * NavigationDialogClickListener, MiscDialogClickListener, NavigationRunnable,
     * NavigationAccountRunnable, NavigationBillingListener, StaticActionRunnable) call by name.
     * Each case is matched to its body by where that kind is constructed in this class.
     */
    public static void relayExitGroupConfirm(NavigationActivity activity, DialogInterface dialog, int which) {
        // Stores false and ends with code 7.
        activity._lambda$showExitDialogForSolo$26(dialog, which);
    }

    public static void relayExitGroupDismissE(NavigationActivity activity, DialogInterface dialog, int which) {
        // Ends with code 9.
        activity._lambda$showExitDialogForGroup$27(dialog, which);
    }

    public static void invokeShowExitDialogForGroup(NavigationActivity activity, DialogInterface dialog, int which) {
        // Stores false and ends with code 10.
        activity._lambda$showExitDialogForGroup$29(dialog, which);
    }

    public static void forwardExitDialogForGroup27(NavigationActivity activity, DialogInterface dialog, int which) {
        // Ends with code 16.
        activity._lambda$showExitDialogForGroup$41(dialog, which);
    }

    public static void forwardExitDialogForGroup43(NavigationActivity activity, DialogInterface dialog, int which) {
        // Shows the consent popup with reason closed.
        activity._lambda$showExitDialogForGroup$43(dialog, which);
    }

    public static void relayExitGroupDismissC(DialogInterface dialog, int which) {
        _lambda$showExitDialogForGroup$28(dialog, which);
    }

    public static void relayExitGroupDismissB(DialogInterface dialog, int which) {
        _lambda$showExitDialogForGroup$46(dialog, which);
    }

    public static void relayInitConversationTutorialsA(NavigationActivity activity, View view) {
        // Closes whichever conversation tutorial is visible.
        activity.onConversationTutorialClick(view);
    }

    public static void forwardShowKeyboardButtonTutorial(NavigationActivity activity, View view) {
        activity._lambda$onShowKeyboardButtonTutorial$74(view);
    }

    public static void forwardShowMicLayout(NavigationActivity activity) {
        activity._lambda$showMicLayout$56();
    }

    public static void invokeStartGroupConvo(NavigationActivity activity) {
        activity._lambda$startGroupConvo$52();
    }

    public static void invokeTriggerKeyboardTutorial(NavigationActivity activity) {
        activity.onTriggerKeyboardTutorial();
    }

    public static void forwardInitConversationTutorials67(NavigationActivity activity) {
        activity.runConnectButtonClick();
    }

    public static void forwardInitConversationTutorials69(NavigationActivity activity) {
        activity.runConnectButtonClickAgain();
    }

    public static void invokeConstructorLambda(NavigationActivity activity) {
        // Handles the conversation end as reason 5.
        activity.onConversationOverTimeout();
    }

    public static void forwardShowTapEditTutorial(NavigationActivity activity) {
        activity._lambda$showTapEditTutorial$78();
    }

    public static void invokeStartSoloConvo(NavigationActivity activity) {
        activity._lambda$startSoloConvo$50();
    }

    public static void invokeUpdateUserName(NavigationActivity activity, Account account) {
        activity._lambda$onUpdateUserName$87(account);
    }

    public static void forwardUpdateUserPhoto(NavigationActivity activity, Account account) {
        activity._lambda$onUpdateUserPhoto$91(account);
    }

    public static void forwardFetchProductSubscriptionDetails(NavigationActivity activity, BillingResult billingResult, List list) {
        activity.onSubscriptionDetailsFetched(billingResult, list);
    }

    public static void relayFetchProductConsumableDetails(NavigationActivity activity, BillingResult billingResult, List list) {
        activity.onConsumableDetailsFetched(billingResult, list);
    }

    public static void runFirstPostedAction() {
        _lambda$startGroupConvo$51();
    }

    public static void runSecondPostedAction() {
        noOpPermissionsResult();
    }

    public static void runFifthPostedAction() {
        noOpOnError();
    }
}

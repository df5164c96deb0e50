/*
 * Holds the state that every screen shares for the whole process, in one object the platform
 * creates before any screen, and starts the SDKs the screens rely on. onCreate first sets the
 * static instance. It then configures Parse, Intercom and Segment, reads the backend endpoint and
 * stored flags, and creates the caption connection handler. It also registers lifecycle and
 * connectivity listeners and opens the log socket when a log URL is configured. Most other members
 * are plain getters and setters; the few with logic derive values from fields, such as font sizes
 * by role, flag checks over the room's flags object, and speaker colours. Collections are handed
 * out as live references, so callers share and change the same lists and maps, and two
 * resource-backed configs are parsed lazily and cached.
 */
package com.mivatia.ava_beta.applications;

import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.constants.ConversationKeys;
import com.mivatia.ava_beta.constants.FeatureFlagKeys;
import com.mivatia.ava_beta.handlers.AmazonPollyHandler;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.LifecycleHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;
import com.mivatia.ava_beta.helpers.AvaContactsDBHelper;
import com.mivatia.ava_beta.helpers.TranscriptsDBHelper;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.models.ColorPalette;
import com.mivatia.ava_beta.models.Conversation;
import com.mivatia.ava_beta.models.Organization;
import com.mivatia.ava_beta.models.Profile;
import com.mivatia.ava_beta.models.Subscription;
import com.mivatia.ava_beta.models.TranscriptItem;
import com.mivatia.ava_beta.models.Typeform;
import com.mivatia.ava_beta.receiver.NetworkChangeReceiver;
import com.mivatia.ava_beta.utils.AppRelated;
import com.parse.Parse;
import com.parse.ParseObject;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.intercom.android.sdk.Intercom;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The Application named in the manifest. It holds the state shared by every screen for the life of
 * the process (roles, channel, host, room status, contacts, transcripts, mic and conversation
 * state) and starts the SDKs the screens use without starting them themselves.
 *
 * Roles: 1 no conversation, 2 guest, 3 host, 4 solo conversation.
 */
public class AvaApplication extends Application {

    /**
     * Tag for the disconnect message that onSecondaryCallbackEvent logs.
     */
    private static final String LOG_TAG = "AvaApplication";

    /**
     * Set first thing in onCreate, so every later caller sees the running application.
     */
    public static AvaApplication instance;

    /**
     * Returns null if called before onCreate has run, since the field is set only there.
     */
    public static AvaApplication getInstance() {
        return instance;
    }

    /**
     * Counters per metric, read from the user's Firestore "convoMetrics" map. A metric never
     * stored counts 0.
     */
    public static final class ConvoMetrics {
        /**
         * Maps a metric name to its count; a later setMetric for the same key replaces the earlier
         * value.
         */
        public final HashMap<String, Long> counters = new HashMap<>();

        /**
         * A missing key gives 0; the stored long is narrowed by intValue, so a count beyond
         * Integer.MAX_VALUE wraps rather than clamps.
         */
        public int getCount(String key) {
            Long count = counters.get(key);
            return count == null ? 0 : count.intValue();
        }

        /**
         * Stores the value boxed as a Long, overwriting any count already held for the key.
         */
        public void setMetric(String key, long value) {
            counters.put(key, value);
        }
    }

    // Kotlin callers write these three by their property names.
    public boolean profiled;
    public boolean firstConvo;
    public boolean ratingShown;
    /**
     * Use cases chosen on the empower grid (metric names).
     */
    public Set<String> eGMetrics = new HashSet<>();

    /**
     * Created only in onCreate, and only for a non-empty log URL, so it stays null otherwise and
     * getSocket then returns null.
     */
    private Socket socket;
    /**
     * Log entries waiting for the socket. onCallbackEvent drains this list under the
     * GeniusLogsHandler.INSTANCE lock, and getWisdomLogBuffer hands out this same list.
     */
    private final ArrayList<JSONObject> geniusLogBuffer = new ArrayList<>();

    private PubNub pubNub;
    private SubscribeCallback pubNubListener;
    /**
     * Returned live by its getter; this class never adds or removes entries itself.
     */
    private final ArrayList<String> subscribedContactsPresenceList = new ArrayList<>();
    private WebSocketHandler webSocketHandler;
    private AmazonPollyHandler amazonPollyHandler;
    private MediaPlayer mediaPlayer;
    private boolean synthesizingSpeech;

    private Account account;
    private Conversation conversation = new Conversation();
    private final ConvoMetrics convoMetrics = new ConvoMetrics();
    private final Typeform typeform = new Typeform();
    private JSONObject discoverMetrics = new JSONObject();

    /**
     * Starts at role 1 (no conversation); getBlocNameSize and getBlocTranscriptSize switch on
     * whether it equals 4.
     */
    private int currentUserRole = 1;
    private String currentConvoChannel = "";
    private String currentHostUserId = "";
    private String currentHostUsername = "";
    private String currentHostAvaName = "";
    private String currentHostOrgName = "";
    private String currentHostPlanType = "";
    private String currentHostPlanSubtype = "";
    /**
     * Filled in onCreate from AppRelated.getConvoMode, and changed later only through its setter.
     */
    private int currentHostConvoMode;
    private String currentNetworkType;
    /**
     * Starts as "connected" before any network change has been reported.
     */
    private String currentNetworkStatus = "connected";
    /**
     * Set in onCreate, from a system property when one is present, else from the backend_endpoint
     * string resource.
     */
    private String backendEndpoint;
    private String requestUrl;
    private String fallbackUrl;
    private String viewRedirect;
    private String ssoProviderId;
    private String langLocale;
    private boolean hasRequestedWebSocketUrl;
    /**
     * Null until getEndpointsList loads it; a failed load leaves it null, so the next call
     * retries.
     */
    private JSONArray endpointsList;
    private JSONObject micStatusConfig;

    /**
     * Null when there is no room status, both before the first update and after resetRoomStatus.
     */
    private JSONObject roomStatus;
    private String conversationModeOfRoomStatus;
    /**
     * Never null: setFlags swaps a null argument for an empty object, so every flag reader can
     * call optBoolean directly.
     */
    private JSONObject flags = new JSONObject();
    /**
     * Defaults to true, so hasEnabledSaveTranscript depends only on the stored permission until
     * something sets this to false.
     */
    private boolean allowTranscriptsSaving = true;
    private boolean hostAllowSaveTranscript;
    private boolean hasTranslation;
    private boolean sponsoredPaidASR;
    private boolean individualPaidASR;
    private boolean requestingScribe;
    private String scribeRequesterId;
    private long scribeRemainingTimeMs;
    private long extraPaidASRCreditTimeMs;
    private long recurringPaidASRCreditTimeMs;
    private long refillPremiumASRTimes;
    private long convoSessionMs;
    private long convoWarningCountdownTimerMs;
    private long convoStartTimestamp;
    private long joinRoomTimestamp;
    private boolean hasOngoingConversation;
    private boolean proposedNoChannel;
    private boolean ignoreConnects;

    private boolean micStatus;
    private boolean micPrevStatus;
    private boolean micDisabledStatus;
    private int micDisabledReason;
    private String micPopoverTextForConvoLeaverOpened;
    private boolean triggeredSmartMic;
    private String speechQuality = "info";
    private String backgroundNoise = "info";
    /**
     * The defaults are the plain microphone source and mono input; the setters below change them.
     */
    private int audioSource = MediaRecorder.AudioSource.MIC;
    private int audioChannel = AudioFormat.CHANNEL_IN_MONO;
    private BluetoothHeadset bluetoothHeadsetInstance;
    private boolean wiredHeadsetConnected;

    private int soloNameSize;
    private int soloTranscriptSize;
    private int groupNameSize;
    private int groupTranscriptSize;
    private int transcriptNameSize;
    private int transcriptBlocSize;
    /**
     * Live maps handed out by getContentScale and getContentAlignment; no rule on keys or values
     * is enforced here.
     */
    private final HashMap<Integer, Float> contentScale = new HashMap<>();
    private final HashMap<Integer, Integer> contentAlignment = new HashMap<>();

    /**
     * setAvaContacts stores the caller's list itself, while updateAvaContacts stores a copy.
     */
    private ArrayList<AvaContactsItem> avaContacts = new ArrayList<>();
    private AvaContactsDBHelper avaContactsDBHelper;
    private ArrayList<TranscriptItem> transcripts = new ArrayList<>();
    private TranscriptsDBHelper transcriptsDBHelper;
    private final ArrayList<String> friendsList = new ArrayList<>();
    private final ArrayList<String> webGuestList = new ArrayList<>();
    private final HashMap<String, Long> connectRequestRecord = new HashMap<>();
    private final HashMap<String, String> connectRequestSourceMap = new HashMap<>();
    /**
     * Maps a user id to a palette index; getColorByUserId fills it lazily and resetColorMap
     * empties it.
     */
    private final HashMap<String, Integer> colorMap = new HashMap<>();
    private boolean grantedFacebookFriends;

    /**
     * These start as copy-on-write lists, which let a reader iterate while another thread appends.
     * Each setter stores whatever list it is given, so that property holds only while callers pass
     * such lists.
     */
    private List<BlocItem> blocItems = new CopyOnWriteArrayList<>();
    private List<BlocItem> latestBlocItems = new CopyOnWriteArrayList<>();
    /**
     * Unlike its neighbours, this one starts as a plain ArrayList.
     */
    private List<BlocItem> ongoingNotificationBlocItems = new ArrayList<>();
    private List<AvaContactsItem> latestParticipants = new CopyOnWriteArrayList<>();
    private List<AvaContactsItem> speakerBarParticipants = new CopyOnWriteArrayList<>();
    private List<AvaContactsItem> recycleParticipants = new CopyOnWriteArrayList<>();
    /**
     * Linked hash sets keep insertion order and drop duplicates; of these two sets, only the
     * username set can be replaced.
     */
    private Set<String> participantsUsername = new LinkedHashSet<>();
    private final Set<String> participantsUserId = new LinkedHashSet<>();
    private final ArrayList<String> editedWords = new ArrayList<>();
    private final HashMap<String, String> editedWordsMap = new HashMap<>();
    private int numEditedWords;
    private int numEditedBlocks;
    private int discardWords;

    /**
     * The billing lists are final and changed in place, so a reference taken earlier sees later
     * updates.
     */
    private final ArrayList<ProductDetails> productDetailsList = new ArrayList<>();
    private final ArrayList<Purchase> purchases = new ArrayList<>();
    private boolean monthlySubscribed;
    private boolean yearlySubscribed;
    private boolean eligibleSubscriptionTrial = true;
    /**
     * Both are final and true, so isEnableSSO and isEnableFacebookLogin return true on every call.
     */
    private final boolean enableSSO = true;
    private final boolean enableFacebookLogin = true;

    private int annoyingPopupIndex;
    private int hitAnnoyingPopupsCount;
    /**
     * Seconds between two annoying popups.
     */
    private final int annoying_interval = 60;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set right after super.onCreate and before any SDK setup, so code run during the setup
        // below can already reach getInstance().
        instance = this;

        // Parse is pointed at the server in the parse_server_url resource. The four model classes
        // are registered so that Parse builds them as their own subclasses.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server(getString(R.string.parse_server_url))
                .build());
        ParseObject.registerSubclass(Account.class);
        ParseObject.registerSubclass(Profile.class);
        ParseObject.registerSubclass(Subscription.class);
        ParseObject.registerSubclass(Organization.class);

        // Intercom and Segment are started here, so no screen has to start them.
        Intercom.initialize(this, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");
        SegmentHandler.Companion.init(this);

        // When a system property with this key is set, it takes precedence over the
        // backend_endpoint string resource.
        backendEndpoint = System.getProperty("hosts.api-production.example", getString(R.string.backend_endpoint));
        currentHostConvoMode = AppRelated.getConvoMode(this);
        // profiled is restored from local storage; firstConvo and ratingShown are not read here
        // and start false.
        profiled = InternalDBHandler.getBoolean(this, "profiled");
        // The screens share one caption connection, held for the life of the process.
        webSocketHandler = new WebSocketHandler(this);

        // The activity callbacks, the process lifecycle observer and the connectivity receiver are
        // registered on the application, so they stay in place for the life of the process.
        registerActivityLifecycleCallbacks(new LifecycleHandler());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AvaLifecycleObserver());
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // The log socket is opened only when a server is set.
        String geniusLogsUrl = getString(R.string.genius_logs_url);
        // An empty genius_logs_url leaves socket null and skips both listeners and the connect
        // call.
        if (!geniusLogsUrl.isEmpty()) {
            try {
                socket = IO.socket(geniusLogsUrl);
                // The connect and disconnect events are bound to dispatchers built with 0 and 1,
                // and connect() then starts the connection.
                socket.on(Socket.EVENT_CONNECT, new AvaCallbackDispatcher(0));
                socket.on(Socket.EVENT_DISCONNECT, new AvaCallbackDispatcher(1));
                socket.connect();
            } catch (URISyntaxException e) {
                // A malformed URL is only reported to Crashlytics; startup continues with no log
                // socket.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Every process lifecycle event goes to the genius logs.
     */
    public static void onLifecycleStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Only the event's name, such as ON_START or ON_STOP, is passed on, together with the
        // static instance.
        GeniusLogsHandler.appLifecycleUpdate(instance, event.name());
    }

    /**
     * The log socket connected: the logs buffered while it was down are sent, oldest first.
     */
    public static void onCallbackEvent(Object[] args) {
        // Sending and clearing happen under one lock. Code that buffers logs under the same lock
        // therefore cannot slip an entry in between the last emit and the clear and have it
        // dropped.
        synchronized (GeniusLogsHandler.INSTANCE) {
            // Entries go out in list order, each as its JSON text on the "log" event.
            for (JSONObject log : instance.geniusLogBuffer) {
                instance.socket.emit("log", log.toString());
            }
            instance.geniusLogBuffer.clear();
        }
    }

    /**
     * The log socket disconnected; it reconnects by itself, and logs are buffered meanwhile.
     */
    public static void onSecondaryCallbackEvent(Object[] args) {
        // args may be empty, in which case the message ends after the colon.
        Log.d(LOG_TAG, "genius log socket disconnected: " + (args.length > 0 ? args[0] : ""));
    }

    public boolean isInternetAvailable() {
        // Returns false when the connectivity service is missing, when no network is active, or
        // when the active one is not connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    // Logs

    public Socket getSocket() {
        return socket;
    }

    public ArrayList<JSONObject> getGeniusLogBuffer() {
        return geniusLogBuffer;
    }

    /**
     * The network-change receiver's name for the genius log buffer.
     */
    public ArrayList<JSONObject> getWisdomLogBuffer() {
        // Returns the same list as getGeniusLogBuffer, so entries added under either name are sent
        // together.
        return geniusLogBuffer;
    }

    // Clients

    public PubNub getPubNub() {
        return pubNub;
    }

    public void setPubNub(PubNub pubNub) {
        this.pubNub = pubNub;
    }

    public SubscribeCallback getPubNubListener() {
        return pubNubListener;
    }

    public void setPubNubListener(SubscribeCallback pubNubListener) {
        this.pubNubListener = pubNubListener;
    }

    public ArrayList<String> getSubscribedContactsPresenceList() {
        return subscribedContactsPresenceList;
    }

    public WebSocketHandler getWebSocketHandler() {
        return webSocketHandler;
    }

    public void setWebSocketHandler(WebSocketHandler webSocketHandler) {
        this.webSocketHandler = webSocketHandler;
    }

    public AmazonPollyHandler getAmazonPollyHandler() {
        return amazonPollyHandler;
    }

    public void setAmazonPollyHandler(AmazonPollyHandler amazonPollyHandler) {
        this.amazonPollyHandler = amazonPollyHandler;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Stops and drops the speech player.
     */
    public void resetMediaPlayer() {
        // The player is reset before it is released, then the field is nulled, so a second call
        // finds no player and skips this block.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even when there was no player, so this call resets the speaking state in every
        // case.
        synthesizingSpeech = false;
    }

    public boolean isSynthesizingSpeech() {
        return synthesizingSpeech;
    }

    public void setSynthesizingSpeech(boolean synthesizingSpeech) {
        this.synthesizingSpeech = synthesizingSpeech;
    }

    // Account and settings

    public Account getAccount() {
        return account;
    }

    public void updateAccount(Account account) {
        // Replaces the held account reference; nothing is copied or saved.
        this.account = account;
    }

    public boolean isProfiled() {
        return profiled;
    }

    /**
     * The app's stored settings, as one JSON object.
     */
    public JSONObject getAvaPrefs() {
        // Built from a fresh getAll() read on each call, so the result is a snapshot, and writing
        // to it changes no stored setting.
        return new JSONObject(getSharedPreferences(InternalDBHandler.PREFS_NAME, Context.MODE_PRIVATE).getAll());
    }

    /**
     * One Typeform per process, with no setter, so it is only changed in place.
     */
    public Typeform getTypeform() {
        return typeform;
    }

    /**
     * Starts as an empty object and has no setter, so callers fill it in place.
     */
    public JSONObject getDiscoverMetrics() {
        return discoverMetrics;
    }

    public Set<String> getEGMetrics() {
        return eGMetrics;
    }

    /**
     * Replaces the set reference; the caller's set is kept, not copied.
     */
    public void updateEGMetrics(Set<String> eGMetrics) {
        this.eGMetrics = eGMetrics;
    }

    public boolean isEnableSSO() {
        return enableSSO;
    }

    public boolean isEnableFacebookLogin() {
        return enableFacebookLogin;
    }

    public String getSsoProviderId() {
        return ssoProviderId;
    }

    public void setSsoProviderId(String ssoProviderId) {
        this.ssoProviderId = ssoProviderId;
    }

    public void updateLangLocale(String langLocale) {
        this.langLocale = langLocale;
    }

    // Roles, channel and host

    public int getCurrentUserRole() {
        return currentUserRole;
    }

    /**
     * No check is made that the role is one of 1 to 4; any int is stored.
     */
    public void setCurrentUserRole(int currentUserRole) {
        this.currentUserRole = currentUserRole;
    }

    public boolean isSoloConvo() {
        return currentUserRole == 4;
    }

    public String getCurrentConvoChannel() {
        return currentConvoChannel;
    }

    public void setCurrentConvoChannel(String currentConvoChannel) {
        this.currentConvoChannel = currentConvoChannel;
    }

    public String getCurrentHostUserId() {
        return currentHostUserId;
    }

    public void setCurrentHostUserId(String currentHostUserId) {
        this.currentHostUserId = currentHostUserId;
    }

    public String getCurrentHostUsername() {
        return currentHostUsername;
    }

    public void setCurrentHostUsername(String currentHostUsername) {
        this.currentHostUsername = currentHostUsername;
    }

    public String getCurrentHostAvaName() {
        return currentHostAvaName;
    }

    public void setCurrentHostAvaName(String currentHostAvaName) {
        this.currentHostAvaName = currentHostAvaName;
    }

    public void setCurrentHostOrgName(String currentHostOrgName) {
        this.currentHostOrgName = currentHostOrgName;
    }

    public void setCurrentHostPlanType(String currentHostPlanType) {
        this.currentHostPlanType = currentHostPlanType;
    }

    public void setCurrentHostPlanSubtype(String currentHostPlanSubtype) {
        this.currentHostPlanSubtype = currentHostPlanSubtype;
    }

    public int getCurrentHostConvoMode() {
        return currentHostConvoMode;
    }

    public void setCurrentHostConvoMode(int currentHostConvoMode) {
        this.currentHostConvoMode = currentHostConvoMode;
    }

    public String getCurrentNetworkType() {
        return currentNetworkType;
    }

    public void setCurrentNetworkType(String currentNetworkType) {
        this.currentNetworkType = currentNetworkType;
    }

    public String getCurrentNetworkStatus() {
        return currentNetworkStatus;
    }

    public void setCurrentNetworkStatus(String currentNetworkStatus) {
        this.currentNetworkStatus = currentNetworkStatus;
    }

    // Backend

    public String getBackendEndpoint() {
        return backendEndpoint;
    }

    public void setBackendEndpoint(String backendEndpoint) {
        this.backendEndpoint = backendEndpoint;
    }

    /**
     * The backends the settings offer, each {"name", "url"}, read once from R.raw.backend_endpoints.
     */
    public JSONArray getEndpointsList() {
        // The parsed array is cached after the first success. On an exception the error is
        // reported and an empty array is returned without caching, so the next call reads the
        // resource again.
        if (endpointsList == null) {
            try {
                endpointsList = AppRelated.convertResourceToJSONArray(this, R.raw.backend_endpoints);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return new JSONArray();
            }
        }
        return endpointsList;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public boolean isHasRequestedWebSocketUrl() {
        return hasRequestedWebSocketUrl;
    }

    public void setHasRequestedWebSocketUrl(boolean hasRequestedWebSocketUrl) {
        this.hasRequestedWebSocketUrl = hasRequestedWebSocketUrl;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

    public void resetFallbackUrl() {
        // Null marks that no fallback URL is set.
        fallbackUrl = null;
    }

    public String getViewRedirect() {
        return viewRedirect;
    }

    public void setViewRedirect(String viewRedirect) {
        this.viewRedirect = viewRedirect;
    }

    // Room status and the flags it carries

    public JSONObject getRoomStatus() {
        return roomStatus;
    }

    public void updateRoomStatus(JSONObject roomStatus) {
        this.roomStatus = roomStatus;
    }

    public void resetRoomStatus() {
        // Clears the mode taken from the status together with the status itself.
        roomStatus = null;
        conversationModeOfRoomStatus = null;
    }

    public String getConversationModeOfRoomStatus() {
        return conversationModeOfRoomStatus;
    }

    public void updateConversationModeByRoomStatus(String conversationMode) {
        conversationModeOfRoomStatus = conversationMode;
    }

    public JSONObject getFlags() {
        return flags;
    }

    public void setFlags(JSONObject flags) {
        this.flags = flags == null ? new JSONObject() : flags;
    }

    public boolean forbidConversationSaving() {
        // optBoolean gives false for a missing key, so an empty flags object forbids nothing.
        return flags.optBoolean(FeatureFlagKeys.FLAGS_FORBID_CONVERSATION_SAVING);
    }

    public boolean forbidSmartMic() {
        return flags.optBoolean(FeatureFlagKeys.FORBID_SMART_MIC);
    }

    public boolean useSmartMic() {
        // True when either of the two smart-mic flags is true; forbidSmartMic is not consulted
        // here.
        return flags.optBoolean(FeatureFlagKeys.SMART_MIC) || flags.optBoolean(FeatureFlagKeys.SMART_MIC_LIVE);
    }

    public boolean getAllowTranscriptsSaving() {
        return allowTranscriptsSaving;
    }

    public void updateAllowTranscriptsSaving(boolean allowTranscriptsSaving) {
        this.allowTranscriptsSaving = allowTranscriptsSaving;
    }

    /**
     * Saving is enabled when the room allows it and the user has given the permission.
     */
    public boolean hasEnabledSaveTranscript() {
        // The permission is read from stored settings on every call, under the key named by the
        // permissionSaveTranscript string resource.
        return allowTranscriptsSaving && InternalDBHandler.getBoolean(this, getString(R.string.permissionSaveTranscript));
    }

    public boolean getHostAllowSaveTranscript() {
        return hostAllowSaveTranscript;
    }

    public void updateHostAllowSaveTranscript(boolean hostAllowSaveTranscript) {
        this.hostAllowSaveTranscript = hostAllowSaveTranscript;
    }

    public boolean isHasTranslation() {
        return hasTranslation;
    }

    public void updateHasTranslation(boolean hasTranslation) {
        this.hasTranslation = hasTranslation;
    }

    public boolean isSponsoredPaidASR() {
        return sponsoredPaidASR;
    }

    public void updateSponsoredPaidASR(boolean sponsoredPaidASR) {
        this.sponsoredPaidASR = sponsoredPaidASR;
    }

    public boolean isIndividualPaidASR() {
        return individualPaidASR;
    }

    public void updateIndividualPaidASR(boolean individualPaidASR) {
        this.individualPaidASR = individualPaidASR;
    }

    public boolean isUsingPaidASR() {
        return individualPaidASR || sponsoredPaidASR;
    }

    public long getConvoSessionMs() {
        return convoSessionMs;
    }

    public void updateConvoSessionMs(long convoSessionMs) {
        this.convoSessionMs = convoSessionMs;
    }

    public long getConvoWarningCountdownTimerMs() {
        return convoWarningCountdownTimerMs;
    }

    public void updateConvoWarningCountdownTimerMs(long convoWarningCountdownTimerMs) {
        this.convoWarningCountdownTimerMs = convoWarningCountdownTimerMs;
    }

    public void setJoinRoomTimestamp(long joinRoomTimestamp) {
        this.joinRoomTimestamp = joinRoomTimestamp;
    }

    // Scribe and credits

    public boolean isRequestingScribe() {
        return requestingScribe;
    }

    public void updateRequestingScribe(boolean requestingScribe) {
        this.requestingScribe = requestingScribe;
    }

    public String getScribeRequesterId() {
        return scribeRequesterId;
    }

    public void updateScribeRequesterId(String scribeRequesterId) {
        this.scribeRequesterId = scribeRequesterId;
    }

    public long getScribeRemainingTimeMs() {
        return scribeRemainingTimeMs;
    }

    public void setScribeRemainingTimeMs(long scribeRemainingTimeMs) {
        this.scribeRemainingTimeMs = scribeRemainingTimeMs;
    }

    public long getExtraPaidASRCreditTimeMs() {
        return extraPaidASRCreditTimeMs;
    }

    public void updateExtraPaidASRCreditTimeMs(long extraPaidASRCreditTimeMs) {
        this.extraPaidASRCreditTimeMs = extraPaidASRCreditTimeMs;
    }

    public long getRecurringPaidASRCreditTimeMs() {
        return recurringPaidASRCreditTimeMs;
    }

    public void updateRecurringPaidASRCreditTimeMs(long recurringPaidASRCreditTimeMs) {
        this.recurringPaidASRCreditTimeMs = recurringPaidASRCreditTimeMs;
    }

    public long getRefillPremiumASRTimes() {
        return refillPremiumASRTimes;
    }

    public void setRefillPremiumASRTimes(long refillPremiumASRTimes) {
        this.refillPremiumASRTimes = refillPremiumASRTimes;
    }

    // Conversation

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * The ended conversation is dropped and the next one starts empty.
     */
    public void destroyConversation() {
        // A new empty object replaces the old one. Anyone still holding the old reference keeps
        // reading the ended conversation, so callers must fetch it again through getConversation.
        conversation = new Conversation();
    }

    /**
     * Final and never replaced, unlike the conversation, so destroyConversation leaves these
     * counters untouched.
     */
    public ConvoMetrics getConvoMetrics() {
        return convoMetrics;
    }

    public boolean isFirstConvo() {
        return firstConvo;
    }

    public boolean hasGTE60WordsConvoMobile() {
        // True once the stored counter for this metric is at least 1; a metric never stored reads
        // as 0 and gives false.
        return convoMetrics.getCount(ConversationKeys.TOTAL_GTE_60_WORDS_CONVERSATIONS_MOBILE) > 0;
    }

    /**
     * The accuracy tip (try again in a solo conversation) is due after a solo conversation that
     * ran without premium captions.
     */
    public boolean needShowAccuracyTip() {
        // For example, 0 participants with premium captions off gives true; any participant, or
        // premium captions on, gives false.
        return conversation.getParticipantCount() == 0 && !conversation.getUsePremiumCaption();
    }

    public boolean hasOngoingConversation() {
        return hasOngoingConversation;
    }

    public void setHasOngoingConversation(boolean hasOngoingConversation) {
        this.hasOngoingConversation = hasOngoingConversation;
    }

    public void resetConvoStartTimestamp() {
        convoStartTimestamp = System.currentTimeMillis();
    }

    public boolean isRatingShown() {
        return ratingShown;
    }

    public boolean isProposeNoChannel() {
        return proposedNoChannel;
    }

    public void updateProposedNoChannel(boolean proposedNoChannel) {
        this.proposedNoChannel = proposedNoChannel;
    }

    public boolean shouldIgnoreConnects() {
        return ignoreConnects;
    }

    public void updateIgnoreConnects(boolean ignoreConnects) {
        this.ignoreConnects = ignoreConnects;
    }

    public List<BlocItem> getBlocItems() {
        return blocItems;
    }

    public void setBlocItems(List<BlocItem> blocItems) {
        // Stores the caller's list as is; pass a copy-on-write list to keep the concurrent
        // iteration that the default list allows.
        this.blocItems = blocItems;
    }

    public List<BlocItem> getLatestBlocItems() {
        return latestBlocItems;
    }

    public void setLatestBlocItems(List<BlocItem> latestBlocItems) {
        this.latestBlocItems = latestBlocItems;
    }

    public List<BlocItem> getOngoingNotificationBlocItems() {
        return ongoingNotificationBlocItems;
    }

    public void setOngoingNotificationBlocItems(List<BlocItem> ongoingNotificationBlocItems) {
        this.ongoingNotificationBlocItems = ongoingNotificationBlocItems;
    }

    public List<AvaContactsItem> getLatestParticipants() {
        return latestParticipants;
    }

    public void setLatestParticipants(List<AvaContactsItem> latestParticipants) {
        this.latestParticipants = latestParticipants;
    }

    public List<AvaContactsItem> getSpeakerBarParticipants() {
        return speakerBarParticipants;
    }

    public void setSpeakerBarParticipants(List<AvaContactsItem> speakerBarParticipants) {
        this.speakerBarParticipants = speakerBarParticipants;
    }

    public List<AvaContactsItem> getRecycleParticipants() {
        return recycleParticipants;
    }

    public void setRecycleParticipants(List<AvaContactsItem> recycleParticipants) {
        this.recycleParticipants = recycleParticipants;
    }

    public Set<String> getParticipantsUsername() {
        return participantsUsername;
    }

    public void setParticipantsUsername(Set<String> participantsUsername) {
        this.participantsUsername = participantsUsername;
    }

    public Set<String> getParticipantsUserId() {
        // The user id set is final and has no setter, so it changes only through the returned
        // reference.
        return participantsUserId;
    }

    public ArrayList<String> getEditedWords() {
        return editedWords;
    }

    public HashMap<String, String> getEditedWordsMap() {
        return editedWordsMap;
    }

    public int getNumEditedWords() {
        return numEditedWords;
    }

    public void incrementNumEditedWords() {
        // Only grows until resetNumEditedWordsBlocks sets both this count and the block count back
        // to 0.
        numEditedWords++;
    }

    public int getNumEditedBlocks() {
        return numEditedBlocks;
    }

    public void incrementNumEditedBlocks() {
        numEditedBlocks++;
    }

    public void resetNumEditedWordsBlocks() {
        numEditedWords = 0;
        numEditedBlocks = 0;
    }

    public void incrementDiscardWords() {
        discardWords++;
    }

    public void zeroDiscardWords() {
        discardWords = 0;
    }

    // Microphone and audio

    public boolean getMicStatus() {
        return micStatus;
    }

    public void updateMicStatus(boolean micStatus) {
        this.micStatus = micStatus;
    }

    public boolean getMicPrevStatus() {
        return micPrevStatus;
    }

    public void updateMicPrevStatus(boolean micPrevStatus) {
        this.micPrevStatus = micPrevStatus;
    }

    public boolean getMicDisabledStatus() {
        return micDisabledStatus;
    }

    public void updateMicDisabledStatus(boolean micDisabledStatus) {
        this.micDisabledStatus = micDisabledStatus;
    }

    public int getMicDisabledReason() {
        return micDisabledReason;
    }

    public void updateMicDisabledReason(int micDisabledReason) {
        this.micDisabledReason = micDisabledReason;
    }

    public String getMicPopoverTextForConvoLeaverOpened() {
        return micPopoverTextForConvoLeaverOpened;
    }

    public void setMicPopoverTextForConvoLeaverOpened(String micPopoverTextForConvoLeaverOpened) {
        this.micPopoverTextForConvoLeaverOpened = micPopoverTextForConvoLeaverOpened;
    }

    /**
     * The look of the mic button per status, read once from R.raw.mic_status_config.
     */
    public JSONObject getMicStatusConfig() {
        // Cached after the first successful parse. A failure is reported and yields an empty
        // object, and the next call tries the resource again.
        if (micStatusConfig == null) {
            try {
                micStatusConfig = AppRelated.convertResourceToJSONObject(this, R.raw.mic_status_config);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return new JSONObject();
            }
        }
        return micStatusConfig;
    }

    public boolean isTriggeredSmartMic() {
        return triggeredSmartMic;
    }

    public void updateTriggeredSmartMic(boolean triggeredSmartMic) {
        this.triggeredSmartMic = triggeredSmartMic;
    }

    public String getSpeechQuality() {
        return speechQuality;
    }

    public void updateSpeechQuality(String speechQuality) {
        this.speechQuality = speechQuality;
    }

    public String getBackgroundNoise() {
        return backgroundNoise;
    }

    public void updateBackgroundNoise(String backgroundNoise) {
        this.backgroundNoise = backgroundNoise;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public void setAudioChannel(int audioChannel) {
        this.audioChannel = audioChannel;
    }

    public BluetoothHeadset getBluetoothHeadsetInstance() {
        return bluetoothHeadsetInstance;
    }

    public void setBluetoothHeadsetInstance(BluetoothHeadset bluetoothHeadsetInstance) {
        this.bluetoothHeadsetInstance = bluetoothHeadsetInstance;
    }

    public boolean isWiredHeadsetConnected() {
        return wiredHeadsetConnected;
    }

    public void updateWiredHeadsetConnectionStatus(boolean wiredHeadsetConnected) {
        this.wiredHeadsetConnected = wiredHeadsetConnected;
    }

    /**
     * The microphones that can be chosen now, id to name, built-in first.
     */
    public Map<String, String> getMicrophoneMap() {
        // Index 0 holds the ids and index 1 the names, paired by position. The names list must be
        // at least as long as the ids list, or get(i) throws.
        SparseArray<ArrayList<String>> microphones = AppRelated.getMicrophonesIdNameList(this);
        // A LinkedHashMap keeps the order of the id list; a repeated id keeps its first position
        // but takes the later name.
        LinkedHashMap<String, String> microphoneMap = new LinkedHashMap<>();
        for (int i = 0; i < microphones.get(0).size(); i++) {
            microphoneMap.put(microphones.get(0).get(i), microphones.get(1).get(i));
        }
        return microphoneMap;
    }

    // Font sizes: role 4 uses the solo sizes, every other role the group sizes

    public void updateSoloNameSize(int soloNameSize) {
        this.soloNameSize = soloNameSize;
    }

    public void updateSoloTranscriptSize(int soloTranscriptSize) {
        this.soloTranscriptSize = soloTranscriptSize;
    }

    public void updateGroupNameSize(int groupNameSize) {
        this.groupNameSize = groupNameSize;
    }

    public void updateGroupTranscriptSize(int groupTranscriptSize) {
        this.groupTranscriptSize = groupTranscriptSize;
    }

    public int getBlocNameSize() {
        // Role 4 picks the solo size, and roles 1, 2 and 3 all fall to the group size. Adapters
        // such as EditTutorialAdapter apply the value in dip.
        return currentUserRole == 4 ? soloNameSize : groupNameSize;
    }

    public int getBlocTranscriptSize() {
        return currentUserRole == 4 ? soloTranscriptSize : groupTranscriptSize;
    }

    public int getTranscriptNameSize() {
        return transcriptNameSize;
    }

    public void updateTranscriptNameSize(int transcriptNameSize) {
        this.transcriptNameSize = transcriptNameSize;
    }

    public int getTranscriptBlocSize() {
        return transcriptBlocSize;
    }

    public void updateTranscriptBlocSize(int transcriptBlocSize) {
        this.transcriptBlocSize = transcriptBlocSize;
    }

    public HashMap<Integer, Float> getContentScale() {
        return contentScale;
    }

    public HashMap<Integer, Integer> getContentAlignment() {
        return contentAlignment;
    }

    // Contacts and transcripts

    public ArrayList<AvaContactsItem> getAvaContacts() {
        return avaContacts;
    }

    public void setAvaContacts(ArrayList<AvaContactsItem> avaContacts) {
        this.avaContacts = avaContacts;
    }

    public void updateAvaContacts(List<AvaContactsItem> avaContacts) {
        // Copies the given list, so later changes to the caller's list do not reach the held
        // contacts, unlike setAvaContacts.
        this.avaContacts = new ArrayList<>(avaContacts);
    }

    public AvaContactsDBHelper getAvaContactsDBHelper() {
        // Opened on first use: receivers and pushes store contacts before any screen has opened it.
        if (avaContactsDBHelper == null) {
            avaContactsDBHelper = AvaContactsDBHelper.getHelper(this);
        }
        return avaContactsDBHelper;
    }

    public void setAvaContactsDBHelper(AvaContactsDBHelper avaContactsDBHelper) {
        this.avaContactsDBHelper = avaContactsDBHelper;
    }

    public ArrayList<TranscriptItem> getTranscripts() {
        return transcripts;
    }

    public void setTranscripts(ArrayList<TranscriptItem> transcripts) {
        this.transcripts = transcripts;
    }

    public TranscriptsDBHelper getTranscriptsDBHelper() {
        // Not opened lazily: this stays null until setTranscriptsDBHelper is called.
        return transcriptsDBHelper;
    }

    public void setTranscriptsDBHelper(TranscriptsDBHelper transcriptsDBHelper) {
        this.transcriptsDBHelper = transcriptsDBHelper;
    }

    public ArrayList<String> getFriendsList() {
        return friendsList;
    }

    public void addFriendsList(String avaCode) {
        // contains scans the list, so adding takes time linear in its size; a repeated code is
        // ignored, and the order of first addition is kept.
        if (!friendsList.contains(avaCode)) {
            friendsList.add(avaCode);
        }
    }

    public ArrayList<String> getWebGuestList() {
        return webGuestList;
    }

    public void updateWebGuestList(String avaCode) {
        // Follows the same duplicate rule as addFriendsList.
        if (!webGuestList.contains(avaCode)) {
            webGuestList.add(avaCode);
        }
    }

    public void clearWebGuestList() {
        webGuestList.clear();
    }

    public boolean isGrantedFacebookFriends() {
        return grantedFacebookFriends;
    }

    public void updateGrantedFacebookFriends(boolean grantedFacebookFriends) {
        this.grantedFacebookFriends = grantedFacebookFriends;
    }

    /**
     * Time of the last connect request per user id, so a repeat within 2 s can be dropped.
     */
    public HashMap<String, Long> getConnectRequestRecord() {
        return connectRequestRecord;
    }

    public void resetConnectRequestRecord() {
        // Forgets every user's last request time, so the next request from any user finds no
        // earlier entry.
        connectRequestRecord.clear();
    }

    public HashMap<String, String> getConnectRequestSourceMap() {
        return connectRequestSourceMap;
    }

    /**
     * The index into the ColorPalette arrays for a user: 0 for the current host, the others in turn
     * through 1 to COLOR_NUM - 1, kept until resetColorMap.
     */
    public int getColorByUserId(String userId) {
        // The host check runs before the map, so the host gets 0 without an entry. A user mapped
        // before becoming host keeps that entry for when someone else is host.
        if (userId != null && userId.equals(currentHostUserId)) {
            return 0;
        }
        Integer color = colorMap.get(userId);
        if (color == null) {
            // With a COLOR_NUM of 6, for example, new users get 1, 2, 3, 4, 5 and then 1 again as
            // the map size goes from 0 to 5. COLOR_NUM must be at least 2, or the modulo divides
            // by zero. A null id skips the host test and is mapped like any other id, since
            // HashMap allows a null key.
            color = 1 + colorMap.size() % (ColorPalette.COLOR_NUM - 1);
            colorMap.put(userId, color);
        }
        return color;
    }

    public void resetColorMap() {
        colorMap.clear();
    }

    // Billing

    public ArrayList<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }

    public ArrayList<Purchase> getPurchases() {
        return purchases;
    }

    public void updatePurchases(List<Purchase> purchases) {
        // Cleared and refilled in place rather than replaced, so a reference from getPurchases
        // sees the new purchases.
        this.purchases.clear();
        this.purchases.addAll(purchases);
    }

    public boolean isMonthlySubscribed() {
        return monthlySubscribed;
    }

    public void updateIsMonthlySubscribed(boolean monthlySubscribed) {
        this.monthlySubscribed = monthlySubscribed;
    }

    public boolean isYearlySubscribed() {
        return yearlySubscribed;
    }

    public void updateIsYearlySubscribed(boolean yearlySubscribed) {
        this.yearlySubscribed = yearlySubscribed;
    }

    public boolean isEligibleSubscriptionTrial() {
        return eligibleSubscriptionTrial;
    }

    public void updateEligibleSubscriptionTrial(boolean eligibleSubscriptionTrial) {
        this.eligibleSubscriptionTrial = eligibleSubscriptionTrial;
    }

    // Annoying popups

    public int getAnnoyingPopupIndex() {
        return annoyingPopupIndex;
    }

    public void updateAnnoyingPopupIndex(int annoyingPopupIndex) {
        this.annoyingPopupIndex = annoyingPopupIndex;
    }

    public int getHitAnnoyingPopupsCount() {
        return hitAnnoyingPopupsCount;
    }

    public void incrementHitAnnoyingPopupsCount() {
        // Counts up until resetHitAnnoyingPopupsCount; nothing here caps it.
        hitAnnoyingPopupsCount++;
    }

    public void resetHitAnnoyingPopupsCount() {
        hitAnnoyingPopupsCount = 0;
    }

    /**
     * The value is in seconds, not milliseconds, unlike the durations in this class whose names
     * end in Ms.
     */
    public int get_annoying_interval() {
        return annoying_interval;
    }
}

package com.mivatia.ava_beta.views;

import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import app.core.NotificationData;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessTranscriptsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.models.SimpleBlocItem;
import com.mivatia.ava_beta.models.TranscriptItem;
import com.mivatia.ava_beta.singletons.CalibrateClockSingleton;
import com.mivatia.ava_beta.widgets.RoundPulsingFrameLayout;
import connection.ConnectionHandle;
import java.util.ArrayList;
import java.util.List;
import reporting.ErrorReporter;

/**
 * Hosts the main fragments and acts as the listener for their callbacks, for speech recognition
 * and for touch events. Connectivity, popups, end-of-conversation bookkeeping and purchases are
 * all routed through here.
 */
public class NavigationActivity extends BasicActivity implements RecognitionListener,
        ProfileFragment.OnProfileFragmentInteractionListener, ContactsFragment.OnContactsFragmentInteractionListener, DiscoverFragment.OnDiscoverFragmentInteractionListener,
        TranscriptsFragment.OnTranscriptsFragmentInteractionListener, ConversationFragment.OnConversationFragmentInteractionListener, RatingFragment.OnRatingPopupListener,
        PopupFragment.OnPopupFragmentListener, IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener, MigrationFragment.OnMigrationPopupListener, TouchCommunication {

    // Variables
    private Context mContext;

    // Utility
    private int currentFragmentIndex = 3;
    private final Handler recordCreditHandler = new Handler();
    private boolean fastStartCaption;

    private AvaApplication avaApplication;

    private NotificationManager notificationManager;
    private ConversationFragment conversationFragment;
    private ContactsFragment contactsFragment;
    private PopupFragment popupFragment;
    private androidx.fragment.app.z0_2 fragmentManager;
    private com.android.billingclient.api.b_2 billingClient;
    private boolean readyPurchase;
    private final List<AvaContactsItem> feedbackParticipants;

    // UI
    private FrameLayout popupHolder;
    private RoundPulsingFrameLayout mic_layout;
    private ImageButton mic_button;
    private RelativeLayout navigationReminderLayout;

    // Instances
    private WebSocketHandler webSocketHandler;
    /**
     * These statics are shared by every instance of this activity and outlive any single one.
     */
    private static int soloConvoDurationToDate;
    private static int groupConvoDurationToDate;
    /**
     * Boxed Booleans stay null until first assigned.
     */
    private static Boolean isWebSocketConnected;
    private static Boolean isSlowConnection;

    // Conversation
    private static int convoTimeInSec;
    private static String avaCode;

    // Rating
    private String feedbackHostUserId;

    // Connectivity
    private WifiManager mWifiManager;

    // Runnable
    private final Runnable leaveConvoRunnable;
    private final Handler leaveConvoHandler;
    private final Handler showKeyboardTutorialHandler;
    private final Runnable showKeyboardTutorialRunnable;

    private final Runnable disconnectedRunnable;

    private final Handler disconnectedHandler;

    /**
     * Connectivity
     */

    private void onConnectivityConnected() {
        Log.d("Connectivity", "onConnectivityConnected");
        String ribbonText = conversationFragment.getConversationRibbonText();
        // The ribbon switches to "connected" only when it currently shows the reconnecting or
        // disconnected text; any other ribbon, such as slow connection, is left alone.
        if (getString(R.string.conversation_ribbon_connectivity_reconnecting).equals(ribbonText) ||
                getString(R.string.conversation_ribbon_connectivity_disconnected).equals(ribbonText)) {

            // update text
            conversationFragment.updateConversationRibbon(getString(R.string.conversation_ribbon_connectivity_connected), true, R.color.ava_green_color, null, null);
        }

        // The clock is calibrated only while it is still uncalibrated, so repeated reconnects
        // don't recalibrate it.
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

    private void onConnectivityReconnecting() {
        conversationFragment.updateConversationRibbon(getString(R.string.conversation_ribbon_connectivity_reconnecting), false, R.color.ava_orange_color, null, null);

        // Fall back to the disconnected state after 5 seconds
        try {
            // Any pending disconnected callback is removed first, so at most one stays queued.
            // Each new reconnecting signal restarts the 5000 ms window instead of stacking
            // callbacks. The finally block reposts it regardless of how the removal ends.
            disconnectedHandler.removeCallbacks(disconnectedRunnable);
        } finally {
            disconnectedHandler.postDelayed(disconnectedRunnable, 5000);
        }
    }

    private void onConnectivityDisconnected() {
        // The state is a boxed Boolean and may be null here; string concatenation prints it as
        // "null".
        Log.d("Connectivity", "onConnectivityDisconnected " + isWebSocketConnected);
        webSocketHandler.closeWebSocketConnection("no response");

        conversationFragment.updateConversationRibbon(getString(R.string.conversation_ribbon_connectivity_disconnected), true, R.color.silver_chalice_color, null, null);
        onReflectMicStatus();

        // The recognizer is restarted after the disconnect only when the mic is currently on.
        if (avaApplication.getMicStatus()) {
            startSpeechRecognizer(true);
        }
        if (avaApplication.getCurrentUserRole() == 2 || (avaApplication.getCurrentUserRole() == 3 && avaApplication.getCurrentHostConvoMode() != 1)) {
            leaveConvoHandler.removeCallbacks(leaveConvoRunnable);
            // 4 * 60 * 1000 = 240000 ms, which is four minutes. The earlier removal keeps only one
            // leave callback pending. This applies only to role 2, or to role 3 when the host
            // convo mode is not 1.
            leaveConvoHandler.postDelayed(leaveConvoRunnable, 4 * 60 * 1000);
        }

        // Allow the web socket url to be requested again, then request it
        AvaApplication.getInstance().setHasRequestedWebSocketUrl(false);
        AvaApplication.getInstance().getWebSocketHandler().requestWebSocketUrl();
    }

    private void onConnectivityShowSlowConnection() {
        Log.d("Connectivity", "onConnectivitySlowConnection");
        String ribbonText = conversationFragment.getConversationRibbonText();
        // Guarding on the current text avoids reposting the same ribbon and recoloring the
        // contacts ribbon on every repeated slow signal.
        if (!getString(R.string.conversation_ribbon_connectivity_slow_connection).equals(ribbonText)) {

            conversationFragment.updateConversationRibbon(getString(R.string.conversation_ribbon_connectivity_slow_connection), false, R.color.ava_orange_color, new NavigationClickListener(NavigationActivity.this, 9), null);

            contactsFragment.updateContactsRibbonColor(true);
        }
    }

    private void onConnectivityHideSlowConnection(boolean onTyping) {
        // The flag passed to the ribbon is the opposite of onTyping.
        conversationFragment.hideConversationRibbon(!onTyping);
        contactsFragment.updateContactsRibbonColor(false);
    }

    private void onTriggerKeyboardTutorial() {
        // User already done the tutorial
        if (InternalDBHandler.getBoolean(mContext, "hasOnboardedKeyboardButton")) return;
        // This runs only until the onboarding flag is stored; the tutorial then appears after 8000
        // ms.
        showKeyboardTutorialHandler.postDelayed(showKeyboardTutorialRunnable, 8000);
    }

    /**
     * Returns silently when the handle has no "userId". Any exception is reported and swallowed,
     * and the result is handled later in NavigationAccountCallback.
     */
    private synchronized void onConnectUpdateAccount(ConnectionHandle connectionHandle) {
        try {
            if (!connectionHandle.values.containsKey("userId")) {
                return;
            }
            ParseQuery query = ParseQuery.getQuery("Account");
            query.whereEqualTo("avaId", connectionHandle.getString("userId"));
            query.addDescendingOrder("avaId");
            query.getFirstInBackground(new NavigationAccountCallback(this, 4));
        } catch (Exception e) {
            ErrorReporter.getInstance().handleException(e);
        }
    }

    private void onUpdateUserPhoto(Account profile) {
        // Each call starts a fresh thread; the integer given to NavigationAccountRunnable is what
        // distinguishes the photo, user name and ava name updates.
        new Thread(new NavigationAccountRunnable(NavigationActivity.this, profile, 2)).start();
    }

    private synchronized void onUpdateUserName(Account profile) {
        new Thread(new NavigationAccountRunnable(NavigationActivity.this, profile, 0)).start();
    }

    private synchronized void onUpdateAvaName(Account profile) {
        new Thread(new NavigationAccountRunnable(NavigationActivity.this, profile, 1)).start();
    }

    private void parseBranchLink(Runnable runnable) {
        io.branch.referral.f_2 sessionBuilder = io.branch.referral.g_2.t(this);
        sessionBuilder.a = new NavigationBranchListener(9, this, runnable);
        // The session is built from the data URI of the intent that launched this activity.
        sessionBuilder.c = getIntent().getData();
        sessionBuilder.d = true;
        sessionBuilder.a();
    }

    // Handle the convo leaver notification being opened
    private void postConvoLeaverNotificationOpened() {
        SegmentHandler.Companion.leaverNotificationOpened(mContext);

        // Update MIC popover text
        if (getIntent().hasExtra("AVA UPDATE MIC POPOVER TEXT")) {
            AvaApplication.getInstance().setMicPopoverTextForConvoLeaverOpened(getIntent().getStringExtra("AVA UPDATE MIC POPOVER TEXT"));
        }

        // Closing and saving takes precedence; the consent path runs only when that extra is
        // absent or false.
        if (getIntent().getBooleanExtra("AVA CLOSE CONVO SAVE TRANSCRIPT", false)) {
            // Close the conversation and save the transcript
            endConversation(2,"convo_leaver_opened_save_transcript");

        } else if (getIntent().getBooleanExtra("AVA MANDATORY SHOW SAVE TRANSCRIPT CONSENT", false) || InternalDBHandler.getBoolean(mContext, "mandatoryShowSaveTranscriptConsent")) {
            // The stored flag is removed as it is consumed, so the consent prompt is forced only
            // once.
            InternalDBHandler.removeKey(mContext, "mandatoryShowSaveTranscriptConsent");
            // Save transcript consent is needed to be shown during convo
            showSaveTranscriptsConsent("convo_leaver_opened_save_transcript");
        }
    }

    private void prepareHadConversation() {

        // The credit runnable is stopped before the totals are read. It is rescheduled only at the
        // very end, after initConvoTimeCreditRecord, so a single copy is pending again.
        recordCreditHandler.removeCallbacks(recordCreditRunnable);

        AvaApplication.getInstance().getConversation().setConvoTime(soloConvoDurationToDate + groupConvoDurationToDate);

        AvaApplication.getInstance().getConversation().setHost(avaApplication.getCurrentUserRole() == 3);
        AvaApplication.getInstance().getConversation().setTempUser(!InternalDBHandler.getBoolean(mContext, "hasSignedUp"));

        // increment number of convo so far
        InternalDBHandler.putInt(mContext, "numOfConvoSoFar", (InternalDBHandler.getInt(mContext, "numOfConvoSoFar") + 1));
        InternalDBHandler.putInt(mContext, "numOfConvo", (InternalDBHandler.getInt(mContext, "numOfConvo") + 1));

        // The first-conversation flag is set only when the counter reads exactly 1 right after
        // this increment.
        if (InternalDBHandler.getInt(mContext, "numOfConvo") == 1) {
            AvaApplication.getInstance().getConversation().setFirstConvo(true);
        }
        ParseHandler.incrementNumOfConvo(mContext);

        // Total time is the sum of both durations. For example, 90 s solo plus 30 s group gives
        // 120 s.
        convoTimeInSec = soloConvoDurationToDate + groupConvoDurationToDate;

        // Update Feedback information
        feedbackHostUserId = avaApplication.getCurrentHostUserId();
        // The list is final and reused, so it is cleared first; otherwise participants from
        // earlier conversations would accumulate.
        feedbackParticipants.clear();
        feedbackParticipants.addAll(conversationFragment.getSpeakerBarAllParticipants());

        // get transcripts
        if (AvaApplication.getInstance().getAllowTranscriptsSaving()){
            // Nothing is saved unless the app allows saving. Roles 3 and 4 follow the stored
            // permission; role 2 also needs the host to allow it; any other role never saves.
            boolean saveTranscripts = false;

            if (avaApplication.getCurrentUserRole() == 3 || avaApplication.getCurrentUserRole() == 4){
                saveTranscripts = InternalDBHandler.getBoolean(mContext, getString(R.string.permissionSaveTranscript));
            } else if (avaApplication.getCurrentUserRole() == 2 && AvaApplication.getInstance().getHostAllowSaveTranscript()){
                saveTranscripts = InternalDBHandler.getBoolean(mContext, getString(R.string.permissionSaveTranscript));
            }
            // The saved flag is recorded even when there are no blocs, so it can be true while no
            // transcript is stored.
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
        // Word counts use the fragment's bloc list, while the stored transcript above uses the
        // application's list. A null list leaves all four counts at 0.
        List<BlocItem> blocItems = conversationFragment.getBlocItems();
        if (blocItems != null){
            for (BlocItem blocItem: blocItems){
                // Splitting on single spaces counts pieces, not true words. "hello  world" with
                // two spaces yields 3 pieces, and a leading space adds one.
                String[] transcriptWordCount = blocItem.getTranscript().split(" ");
                int wordsOfCurrentBlocItem = transcriptWordCount.length;

                // A bloc from this user counts toward both the "You" and the "Group" totals, so
                // group figures include your own words. For example, you speak 5 words and another
                // speaker 3: captured-you is 5 and captured-group is 8.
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

        // Per-conversation popover flags are reset so they can trigger again in the next
        // conversation.
        InternalDBHandler.putBoolean(mContext, "hasReachedMicPopoverMilestone", false);
        InternalDBHandler.putBoolean(mContext, "hasShownMicOffPopoverPerConvo", false);

        conversationFragment.resetWordsTypedVoicedYou();
        avaApplication.resetConnectRequestRecord();
        avaApplication.resetConvoStartTimestamp();
        avaApplication.zeroDiscardWords();
        initConvoTimeCreditRecord();
        recordCreditHandler.postDelayed(recordCreditRunnable, 1000);
    }

    private void notifyPremiumCreditDepleted() {
        // Only indices 3 and 2 clear focus or hide the keyboard; any other index skips both. The
        // index starts at 3.
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        // The holder is made visible before the popup is placed into popup_fragment_holder. The
        // popupFragment field is overwritten on each prompt.
        popupHolder.setVisibility(View.VISIBLE);

        popupFragment = PopupFragment.newInstance("notify_premium_credit_depleted");
        androidx.fragment.app.z0_2 fragmentManager2 = fragmentManager;
        androidx.fragment.app.a_2 transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager2, fragmentManager2);
        transaction.d(R.ViewIds.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
    }

    private void promptAddContacts() {
        // Shown only while index 3 is current, and hasShownAddContacts is stored only after the
        // popup is committed.
        if (currentFragmentIndex != 3) return;

        contactsFragment.clearFocusSearchField();
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("prompt_add_contacts");
        androidx.fragment.app.z0_2 fragmentManager2 = fragmentManager;
        androidx.fragment.app.a_2 transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager2, fragmentManager2);
        transaction.d(R.ViewIds.popup_fragment_holder, popupFragment, null);
        transaction.g(true);

        InternalDBHandler.putBoolean(mContext, "hasShownAddContacts", true);
    }

    private void promptRequestBoost() {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);

        popupFragment = PopupFragment.newInstance("prompt_upgrading", "boost");
        androidx.fragment.app.z0_2 fragmentManager2 = fragmentManager;
        androidx.fragment.app.a_2 transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager2, fragmentManager2);
        transaction.d(R.ViewIds.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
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
        androidx.fragment.app.z0_2 fragmentManager2 = fragmentManager;
        androidx.fragment.app.a_2 transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager2, fragmentManager2);
        transaction.d(R.ViewIds.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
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
        androidx.fragment.app.z0_2 fragmentManager2 = fragmentManager;
        androidx.fragment.app.a_2 transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager2, fragmentManager2);
        transaction.d(R.ViewIds.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
    }

    private void promptSignUp(String locate) {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);

        popupFragment = PopupFragment.newInstance("prompt_sign_up", locate);
        androidx.fragment.app.z0_2 fragmentManager2 = fragmentManager;
        androidx.fragment.app.a_2 transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager2, fragmentManager2);
        transaction.d(R.ViewIds.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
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
        androidx.fragment.app.z0_2 fragmentManager2 = fragmentManager;
        androidx.fragment.app.a_2 transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager2, fragmentManager2);
        transaction.d(R.ViewIds.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
    }

    private void purchaseMonthlySubscription(){
        // Every purchase method does nothing until readyPurchase is true.
        if (!readyPurchase) return;

        // An existing yearly subscriber is moved from the yearly product to the monthly one
        // instead of starting a new purchase; the yearly method mirrors this.
        if (AvaApplication.getInstance().isYearlySubscribed()){
            updateSubscriptionFlow("me.ava.yearly_subscription", "com.mivatia.ava_beta.monthly_unlimited_2");
        } else {
            initiatePurchaseFlow("com.mivatia.ava_beta.monthly_unlimited_2");
        }
    }

    /**
     * The consumable product ID differs by the caller's current plan: free, monthly or yearly.
     */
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

    private void purchaseYearlySubscription(){
        if (!readyPurchase) return;

        if (AvaApplication.getInstance().isMonthlySubscribed()){
            updateSubscriptionFlow("com.mivatia.ava_beta.monthly_unlimited_2", "me.ava.yearly_subscription");
        } else {
            initiatePurchaseFlow("me.ava.yearly_subscription");
        }
    }

    /**
     * Subscriptions and in-app products are queried separately, each with its own listener, so
     * their results arrive independently.
     */
    private void queryPurchases(){
        NotificationData subsParams = new NotificationData(3);
        subsParams.productType = "subs";
        billingClient.c(new com.android.billingclient.api.a_2(subsParams), new SettingsChangeListener(4));
        NotificationData inAppParams = new NotificationData(3);
        inAppParams.productType = "inapp";
        billingClient.c(new com.android.billingclient.api.a_2(inAppParams), new NavigationBillingListener(NavigationActivity.this, 4));
    }
}

package com.mivatia.ava_beta.views;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import broadcast.BroadcastRegistry;
import callbacks.IndexedCallback;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.s_2;
import com.android.billingclient.api.w;
import com.google.android.gms.internal.play_billing.zzgh;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import logging.BillingEventLogger;
import tasks.IndexedTask;

public class NavigationActivity extends BasicActivity implements RecognitionListener,
        ProfileFragment.OnProfileFragmentInteractionListener,
        ContactsFragment.OnContactsFragmentInteractionListener,
        DiscoverFragment.OnDiscoverFragmentInteractionListener,
        TranscriptsFragment.OnTranscriptsFragmentInteractionListener,
        ConversationFragment.OnConversationFragmentInteractionListener,
        RatingFragment.OnRatingPopupListener,
        PopupFragment.OnPopupFragmentListener,
        IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener,
        MigrationFragment.OnMigrationPopupListener,
        TouchCommunication {

    /**
     * Index 3 is the screen where popups clear contactsFragment's search focus, and index 2 the
     * one where they hide conversationFragment's keyboard.
     */
    private int currentFragmentIndex = 3; // default
    private AppCompatActivity mActivity;
    private AvaApplication avaApplication;
    private Context mContext;

    private ConversationFragment conversationFragment;
    private ContactsFragment contactsFragment;
    private PopupFragment popupFragment;
    private FrameLayout popupHolder;
    private FragmentManager fragmentManager;

    protected BroadcastReceiver switchMicrophoneListener;
    protected BroadcastReceiver wiredHeadsetPlugListener;
    private final BroadcastReceiver mBluetoothHeadsetReceiver;

    private final BroadcastReceiver mBluetoothScoReceiver;

    // screen brightness fields
    private int originalBrightness;
    private int prevBrightnessTimeout;
    private final Handler dimBrightnessHandler;
    private final Runnable dimBrightnessRunnable;
    private AlertDialog askSaveTranscriptDialog;

    private final Handler speechQualityHandler;
    private String previousSpeechQuality;
    private boolean fastStartCaption;
    private boolean useOfflineASRManually;

    private final BroadcastReceiver connectivityReceiver;

    protected BroadcastReceiver reflectAudioQualityListener;

    private final BroadcastReceiver resetSmartMicStatusListener;

    protected BroadcastReceiver offMicNotificationReceiver;
    protected BroadcastReceiver onMicNotificationReceiver;
    protected BroadcastReceiver muteOngoingNotificationReceiver;
    protected BroadcastReceiver updateHeaderColorListener;
    protected BroadcastReceiver showUpgradePlanPopupListener;
    protected BroadcastReceiver showRequestBoostListener;
    protected BroadcastReceiver showReferringNotificationListener;
    protected BroadcastReceiver notifyOrgTrialResultListener;
    protected BroadcastReceiver dismissEditOnboarding;
    protected BroadcastReceiver promptShowSignUpListener;
    protected BroadcastReceiver viewRedirectListener;
    protected BroadcastReceiver reflectLatestSubscriptionListener;
    protected BroadcastReceiver proceedConnectReceiver;

    private final BroadcastReceiver switchNewConvoListener;

    private final BroadcastReceiver notifyUpdateConvoModeListener;

    private final BroadcastReceiver showRemindNewVersionListener;

    private final BroadcastReceiver forceMicrophoneMutedListener;

    private final BroadcastReceiver reflectMicrophoneStatusListener;

    private final BroadcastReceiver notifyPaidASRCreditDepletedListener;

    protected BroadcastReceiver showPublishFailedListener;

    private final BroadcastReceiver showKeyboardTutorialListener;

    private final BroadcastReceiver unsubscribeConvoListener;

    protected BroadcastReceiver showConversationSettingsPopupListener;

    private final BroadcastReceiver showAccuracyPopupListener;

    private final BroadcastReceiver showSmartMicTroubleshootPopupListener;

    private final BroadcastReceiver showAdjustPhoneVolumePopupListener;

    protected BroadcastReceiver disruptInactivityListener;

    protected BroadcastReceiver showYourselfConvoListener;
    protected BroadcastReceiver needResetAll;

    protected BroadcastReceiver reflectDataSaverListener;
    protected BroadcastReceiver activateOrgTrialListener;
    protected BroadcastReceiver triggerDataSaver;
    protected BroadcastReceiver accountUpdateSubscribeListener;
    protected BroadcastReceiver askFacebookPermissionListener;
    protected BroadcastReceiver showRequestScribeListener;
    protected BroadcastReceiver showTranslationCommunityListener;
    protected BroadcastReceiver micResponsiveListener;

    private final BroadcastReceiver scribeReadyListener;

    private final BroadcastReceiver scribeLeftListener;

    // updates for Play Billing Library
    private PurchasesUpdatedListener purchasesUpdatedListener;
    /**
     * Gates reactivateCommunity; while false, stored purchases are ignored.
     */
    private boolean readyPurchase;

    private BillingClient billingClient;

    private void queryPurchasesHistory() {
        IndexedCallback historyListener = new IndexedCallback(17);
        BillingClientImpl client = (BillingClientImpl) billingClient;
        // When the billing client is not connected, the failure is logged and reported at once,
        // also with a null list, so onQueryPurchasesHistory must accept null purchases on both
        // failure paths.
        if (!client.isReady()) {
            w logger = client.f;
            BillingResult result = com.android.billingclient.api.x.j;
            zzgh logEntry = com.android.billingclient.api.v_2.a(2, 11, result);
            ((BillingEventLogger) logger).logEvent(logEntry);
            onQueryPurchasesHistory(result, null);
        } else if (client.h(new s_2(client, historyListener), 30000L,
                new IndexedTask(client, 6, historyListener, false), client.e()) == null) {
            BillingResult result = client.g();
            w logger = client.f;
            zzgh logEntry = com.android.billingclient.api.v_2.a(25, 11, result);
            ((BillingEventLogger) logger).logEvent(logEntry);
            onQueryPurchasesHistory(result, null);
        }
    }

    /**
     * Static forwarders like this let code outside the class reach private methods and fields of a
     * given activity instance.
     */
    public static void onSubscriptionPurchaseResult(NavigationActivity activity, String s, Purchase purchase,
            BillingResult result) {
        activity.handleSubscriptionPurchase(s, purchase, result);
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

    private void reactivateCommunity() {
        // Does nothing until purchases are ready; an empty purchase list reactivates nothing.
        if (readyPurchase) {
            for (Purchase purchase : AvaApplication.getInstance().getPurchases()) {
                // contains is a substring match, so any product id that contains either string
                // also qualifies. Purchases matching neither are skipped.
                if (!purchase.a().contains("com.mivatia.ava_beta.monthly_unlimited_2")
                        && !purchase.a().contains("me.ava.yearly_subscription")) {
                    continue;
                }
                ParseHandler.reactivateSubscription(mContext, purchase.b());
            }
        }
    }

    private void remindLimitedConvoTime() {
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        // leave fullscreen mode before showing the popup
        conversationFragment.leaveFullScreen();
        // The holder is made visible before the fragment is added to it.
        popupHolder.setVisibility(View.VISIBLE);
        // Replaces the field, so getPopupFragment always returns the most recently opened popup.
        popupFragment = PopupFragment.newInstance("prompt_upgrading", "timeout");
        BackStackRecord transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        transaction.d(R.id.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
    }

    private void remindNewVersion() {
        AlertDialogHandler.showNewUpdateDialog(mActivity, mContext, new NavigationCallback(this, 14), null);
    }

    private void resetSmartMicStatus() {
        // Passing null clears every pending callback and message on this handler, so a queued
        // speech-quality update cannot overwrite the reset below.
        speechQualityHandler.removeCallbacksAndMessages(null);
        avaApplication.updateTriggeredSmartMic(false);
        avaApplication.updateSpeechQuality("info");
        // App-level state is reset before reflecting it, so the mic status shown matches the
        // cleared smart-mic flag and "info" quality.
        onReflectMicStatus();
        conversationFragment.updateAccuracyTextBadge(false);
        conversationFragment.hideMicrophonePopover();
    }

    private void restartOfflineSpeechRecognizer() {
        Log.d("SpeechRecognizer", "restartOfflineSpeechRecognizer");
        try {
            stopSpeechRecognizer(true, false);
        } finally {
            // Restart only if the offline recognizer is still wanted and the mic is on, so a muted
            // user is not put back into listening.
            if (shouldStartSpeechRecognizer() && AvaApplication.getInstance().getMicStatus()) {
                startSpeechRecognizer(false);
            }
        }
    }

    private void restoreBrightness() {
        // Pending dim callbacks are cancelled first, or a dim queued earlier could run after the
        // restore and darken the screen again.
        dimBrightnessHandler.removeCallbacks(dimBrightnessRunnable);
        setScreenBrightness(originalBrightness);
    }

    public static void handleExitDialogForGroup(NavigationActivity activity, DialogInterface dialog, int which) {
        activity.exitDialogForGroup(dialog, which);
    }

    public static void handleExitGroupDialogClick(DialogInterface dialog, int which) {
        onExitGroupDialogClick(dialog, which);
    }

    /**
     * Exposes the last recorded speech quality to code outside the class.
     */
    public static String getPreviousSpeechQuality(NavigationActivity activity) {
        return activity.previousSpeechQuality;
    }

    public static void requestTranslation(NavigationActivity activity) {
        activity.promptRequestTranslation();
    }

    private void setScreenBrightness(int brightness) {
        // The current value is read with a default of 0, so a request for 0 is skipped when the
        // setting is absent.
        if (Settings.System.getInt(getContentResolver(), "screen_brightness", 0) == brightness) {
            return;
        }
        // skip when automatic brightness is on
        if (Settings.System.getInt(getContentResolver(), "screen_brightness_mode", 0) == 1) {
            return;
        }
        if (Settings.System.canWrite(getApplicationContext())) {
            // Values outside 0..originalBrightness are silently dropped, so this can only dim or
            // restore and never brighten past the saved level. For example, with
            // originalBrightness 120, a request for 200 writes nothing.
            if (brightness >= 0 && brightness <= originalBrightness) {
                Settings.System.putInt(getContentResolver(), "screen_brightness", brightness);
                // A successful write clears the stored timeout value.
                prevBrightnessTimeout = 0;
            }
        } else if (!InternalDBHandler.isKeyExisted(mContext, "hasAskedWriteSettings")) {
            AlertDialogHandler.askWriteSettingsForBrightness(mActivity, mContext, new NavigationCallback(this, 16),
                    new NavigationCallback(this, 17));
        }
    }

    /**
     * Registers all local broadcast receivers
     */
    private void setupLocalBroadcastReceivers() {
        BroadcastRegistry.register("showUpgradePlanPopup", LocalBroadcastManager.getInstance(mContext), showUpgradePlanPopupListener);
        BroadcastRegistry.register("showReferringNotification", LocalBroadcastManager.getInstance(mContext), showReferringNotificationListener);
        BroadcastRegistry.register("AVA VIEW REDIRECT", LocalBroadcastManager.getInstance(mContext), viewRedirectListener);
        BroadcastRegistry.register("AVA NOTIFY USER TRAIL TRIGGERED", LocalBroadcastManager.getInstance(mContext), notifyOrgTrialResultListener);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(updateHeaderColorListener, new IntentFilter("AVA UPDATE HEADER COLOR"));
        // connect requests and responses
        IntentFilter pubnubConnectIntentFilter = new IntentFilter();
        pubnubConnectIntentFilter.addAction("connectRequest");
        pubnubConnectIntentFilter.addAction("connectResponse");
        pubnubConnectIntentFilter.addAction("mergeRequest");
        // One receiver gets all three actions, so it has to branch on the intent action.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(proceedConnectReceiver, pubnubConnectIntentFilter);

        // broadcast to listen to publish failures
        BroadcastRegistry.register("AVA PUBNUB PUBLISH FAILED", LocalBroadcastManager.getInstance(mContext), showPublishFailedListener);

        // broadcast to listen to network connectivity changes
        BroadcastRegistry.register("AVA CONNECTIVITY", LocalBroadcastManager.getInstance(mContext), connectivityReceiver);

        // broadcast to force mute microphone
        BroadcastRegistry.register("AVA FORCE MICROPHONE MUTED", LocalBroadcastManager.getInstance(mContext), forceMicrophoneMutedListener);

        // broadcast to reflect microphone status
        BroadcastRegistry.register("AVA REFLECT MICROPHONE STATUS", LocalBroadcastManager.getInstance(mContext), reflectMicrophoneStatusListener);

        // broadcast to reflect audio quality
        BroadcastRegistry.register("AVA REFLECT AUDIO QUALITY", LocalBroadcastManager.getInstance(mContext), reflectAudioQualityListener);

        // broadcast to reset smart mic status
        BroadcastRegistry.register("AVA RESET SMART MIC STATUS", LocalBroadcastManager.getInstance(mContext), resetSmartMicStatusListener);

        // trigger to sync microphone status
        BroadcastRegistry.register("AVA MICROPHONE RESPONSIVENESS", LocalBroadcastManager.getInstance(mContext), micResponsiveListener);

        // to listen to changes in wired and bluetooth headsets
        BroadcastRegistry.register("android.intent.action.HEADSET_PLUG", LocalBroadcastManager.getInstance(mContext), wiredHeadsetPlugListener);
        BroadcastRegistry.register(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED, LocalBroadcastManager.getInstance(mContext), mBluetoothHeadsetReceiver);
        BroadcastRegistry.register(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED, LocalBroadcastManager.getInstance(mContext), mBluetoothScoReceiver);

        // broadcast to switch microphone
        BroadcastRegistry.register("AVA SWITCH MICROPHONE", LocalBroadcastManager.getInstance(mContext), switchMicrophoneListener);

        BroadcastRegistry.register("AVA TURN MIC ON", LocalBroadcastManager.getInstance(mContext), onMicNotificationReceiver);
        BroadcastRegistry.register("AVA MUTE MIC", LocalBroadcastManager.getInstance(mContext), offMicNotificationReceiver);

        // update notification control using microphone status
        BroadcastRegistry.register("AVA MUTE ONGOING NOTIFICATION", LocalBroadcastManager.getInstance(mContext), muteOngoingNotificationReceiver);

        // trigger Data Saver
        BroadcastRegistry.register("android.net.wifi.WIFI_STATE_CHANGED", LocalBroadcastManager.getInstance(mContext), triggerDataSaver);
        BroadcastRegistry.register("AVA UPDATE DATA SAVER", LocalBroadcastManager.getInstance(mContext), reflectDataSaverListener);

        // reflect the latest subscription
        BroadcastRegistry.register("AVA REFLECT LATEST SUBSCRIPTION", LocalBroadcastManager.getInstance(mContext), reflectLatestSubscriptionListener);

        // remind upgrade plan successfully
        BroadcastRegistry.register("AVA REMIND UPGRADE SUCCESSFULLY", LocalBroadcastManager.getInstance(mContext), activateOrgTrialListener);

        BroadcastRegistry.register("AVA INTRO TRANSLATION PREMIUM", LocalBroadcastManager.getInstance(mContext), showTranslationCommunityListener);

        // broadcast to show the request scribe modal
        BroadcastRegistry.register("AVA SHOW REQUEST SCRIBE MODAL", LocalBroadcastManager.getInstance(mContext), showRequestScribeListener);
        BroadcastRegistry.register("AVA ACCOUNT UPDATE SUBSCRIPTION", LocalBroadcastManager.getInstance(mContext), accountUpdateSubscribeListener);

        // broadcast to reset all
        BroadcastRegistry.register("needResetAll", LocalBroadcastManager.getInstance(mContext), needResetAll);
        BroadcastRegistry.register("AVA SHOW YOURSELF CONVO VIEW", LocalBroadcastManager.getInstance(mContext), showYourselfConvoListener);
        BroadcastRegistry.register("AVA SHOW SIGN UP HELPER", LocalBroadcastManager.getInstance(mContext), promptShowSignUpListener);

        BroadcastRegistry.register("AVA ASK FACEBOOK PERMISSION", LocalBroadcastManager.getInstance(mContext), askFacebookPermissionListener);

        BroadcastRegistry.register("AVA DISMISS TAP EDIT ONBOARDING", LocalBroadcastManager.getInstance(mContext), dismissEditOnboarding);

        BroadcastRegistry.register("AVA UNSUBSCRIBE CONVO", LocalBroadcastManager.getInstance(mContext), unsubscribeConvoListener);

        BroadcastRegistry.register("AVA SWITCH NEW CONVO CHANNEL", LocalBroadcastManager.getInstance(mContext), switchNewConvoListener);

        BroadcastRegistry.register("AVA NOTIFY UPDATE CONVO MODE", LocalBroadcastManager.getInstance(mContext), notifyUpdateConvoModeListener);

        BroadcastRegistry.register("AVA REMIND NEW VERSION", LocalBroadcastManager.getInstance(mContext), showRemindNewVersionListener);

        BroadcastRegistry.register("AVA NOTIFY PAID ASR CREDIT DEPLETED", LocalBroadcastManager.getInstance(mContext), notifyPaidASRCreditDepletedListener);

        // show convo settings menu
        BroadcastRegistry.register("AVA SHOW CONVERSATION SETTINGS POPUP", LocalBroadcastManager.getInstance(mContext), showConversationSettingsPopupListener);

        // show accuracy popups
        BroadcastRegistry.register("AVA SHOW ACCURACY POPUP", LocalBroadcastManager.getInstance(mContext), showAccuracyPopupListener);

        // show smart mic troubleshoot
        BroadcastRegistry.register("AVA SHOW SMART MIC TROUBLESHOOT POPUP", LocalBroadcastManager.getInstance(mContext), showSmartMicTroubleshootPopupListener);

        // show keyboard tutorial
        BroadcastRegistry.register("AVA SHOW KEYBOARD TUTORIAL", LocalBroadcastManager.getInstance(mContext), showKeyboardTutorialListener);

        // show adjust phone volume
        BroadcastRegistry.register("AVA ADJUST PHONE VOLUME", LocalBroadcastManager.getInstance(mContext), showAdjustPhoneVolumePopupListener);

        // disrupt inactivity
        BroadcastRegistry.register("AVA DISRUPT INACTIVITY", LocalBroadcastManager.getInstance(mContext), disruptInactivityListener);

        // scribe ongoing and left notifications
        BroadcastRegistry.register("AVA SCRIBE ONGOING", LocalBroadcastManager.getInstance(mContext), scribeReadyListener);
        // Apart from the receivers registered directly here and above, this follows the same local
        // registration as the BroadcastRegistry calls.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(scribeLeftListener, new IntentFilter("AVA SCRIBE LEFT"));

        // getInstance is given the activity rather than mContext here; LocalBroadcastManager keys
        // its singleton on the application context, so both reach the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(showRequestBoostListener, new IntentFilter("showRequestBoostPopup"));

        LocalBroadcastManager.getInstance(this).registerReceiver(convoTimeLimitWarningListener, new IntentFilter("AVA CONVO TIME LIMIT WARNING"));
        BroadcastRegistry.register("AVA CONVO TIME LIMIT REACHED", LocalBroadcastManager.getInstance(this), convoTimeLimitReachedListener);
    }

    /**
     * Setup all purchases related callbacks
     */
    private void setupPurchaseUpdatedListener() {
        // Purchase updates are routed back into this activity through the listener created here.
        purchasesUpdatedListener = new NavigationBillingListener(this, 2);
    }

    /**
     * The offline recognizer is used whenever the online path is unavailable (no internet or no
     * WebSocket) or when fast start or manual offline ASR is set.
     */
    private boolean shouldStartSpeechRecognizer() {
        return !avaApplication.isInternetAvailable()|| !AvaApplication.getInstance().getWebSocketHandler().isWebSocketConnected() || fastStartCaption || useOfflineASRManually;
    }

    private void showAccuracyLevel() {
        // leave fullscreen mode before showing the popup
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("show_accuracy_level");
        BackStackRecord transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        transaction.d(R.id.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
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
        BackStackRecord transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        transaction.d(R.id.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
    }

    private void showAdjustPhoneVolumePopup() {
        // This popup only applies to the conversation screen; on any other index the request is
        // dropped.
        if (currentFragmentIndex != 2) {
            return;
        }

        conversationFragment.hideKeyboardProperly();

        // leave fullscreen mode before showing the popup
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("adjust_phone_volume");
        BackStackRecord transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        transaction.d(R.id.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
    }

    private void showAnnoyingPopups() {
        // Like the volume popup, this is shown only on the conversation screen and is ignored
        // elsewhere.
        if (currentFragmentIndex != 2) {
            return;
        }

        conversationFragment.hideKeyboardProperly();

        // leave fullscreen mode before showing the popup
        conversationFragment.leaveFullScreen();

        popupHolder.setVisibility(View.VISIBLE);
        popupFragment = PopupFragment.newInstance("annoying_popups");
        BackStackRecord transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        transaction.d(R.id.popup_fragment_holder, popupFragment, null);
        transaction.g(true);
    }

    /**
     * The close reason is carried through every path, whether the conversation ends directly,
     * through either dialog button, or through the consent screen.
     */
    private void showAskSaveTranscriptDialog(final String closeReasonBeforeSaveTranscriptsConsent) {
        if ((!AvaApplication.getInstance().getAllowTranscriptsSaving())) {
            // When transcript saving is not allowed there is nothing to ask, so the conversation
            // ends right away with the passed close reason.
            endConversation(20, closeReasonBeforeSaveTranscriptsConsent);
        } else {
            if (mActivity.isFinishing()) {
                return;
            }

            // Keeps a second save-transcript dialog from stacking on one that is still on screen.
            if (askSaveTranscriptDialog != null && askSaveTranscriptDialog.isShowing()) {
                return;
            }

            // restore brightness before the dialog is shown
            restoreBrightness();

            // ask only once the store-transcript consent has been shown
            if (InternalDBHandler.isKeyExisted(mContext, "hasShownStoreTranscriptConsent")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(getString(R.string.solo_end_cant_save_title));
                // The dialog cannot be dismissed by back or an outside tap, so one of the two
                // buttons always decides how the conversation ends.
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.solo_end_cant_save_button_save), new ProfileDialogClickListener(this, closeReasonBeforeSaveTranscriptsConsent, 0));
                builder.setNegativeButton(getString(R.string.solo_end_cant_save_button_continue), new ProfileDialogClickListener(this, closeReasonBeforeSaveTranscriptsConsent, 1));
                askSaveTranscriptDialog = builder.create();

                askSaveTranscriptDialog.show();
                // getButton only returns the buttons once the dialog has been shown, so the accent
                // colours have to be set after show().
                askSaveTranscriptDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                askSaveTranscriptDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                showSaveTranscriptsConsent(closeReasonBeforeSaveTranscriptsConsent);
            }
        }
    }

}

package com.mivatia.ava_beta.views;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.RecognitionListener;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import branch.BranchLinkResult;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.Task;
import com.parse.ParseException;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.singletons.CalibrateClockSingleton;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.NetworkUtil;
import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends BasicActivity implements RecognitionListener,
        ProfileFragment.OnProfileFragmentInteractionListener,
        ContactsFragment.OnContactsFragmentInteractionListener,
        DiscoverFragment.OnDiscoverFragmentInteractionListener,
        TranscriptsFragment.OnTranscriptsFragmentInteractionListener,
        ConversationFragment.OnConversationFragmentInteractionListener,
        RatingFragment.OnRatingPopupListener, PopupFragment.OnPopupFragmentListener,
        IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener, MigrationFragment.OnMigrationPopupListener, TouchCommunication {
    /**
     * Class Variables
     */
    private CountDownTimer convoTimeLimitReachedCountdownTimer;
    /**
     * avaCode and the static counters and flags below are shared by every NavigationActivity
     * instance. They are not per screen and survive activity recreation within the process.
     */
    private static String avaCode;
    private AppCompatActivity mActivity;
    private AvaApplication avaApplication;
    private Context mContext;
    private List<Fragment> fragments;
    /**
     * Defaults to 3, which is contactsFragment's position in the fragments list built below. Any
     * other start index must match a position in that list.
     */
    private int currentFragmentIndex = 3;
    private ProfileFragment profileFragment;
    private TranscriptsFragment transcriptsFragment;
    private ContactsFragment contactsFragment;
    private DiscoverFragment discoverFragment;
    private ConversationFragment conversationFragment;
    private MigrationFragment migrationFragment;
    private PopupFragment popupFragment;
    private FragmentManager fragmentManager;
    /**
     * These static ints start at 0 until a setter or other code assigns them.
     */
    private static int soloConvoCreditToDate, soloConvoDurationToDate, groupConvoCreditToDate, groupConvoDurationToDate;
    /**
     * These are boxed Booleans and are null until assigned. Their getters can return null, which
     * throws if a caller unboxes the result to boolean.
     */
    private static Boolean isWebSocketConnected, isPubNubConnected, isSlowConnection, isSlowService;
    private FrameLayout conversationHolder, popupHolder;
    private RelativeLayout tutorialConversationPopup;
    private MenuItem conversationItem;
    private boolean isClickedByApp = false;

    private boolean useOfflineASRManually;
    private ArrayList<String> referredUsers;
    /**
     * These per-instance Booleans are null until their setters run. Their getters return null
     * then.
     */
    private Boolean wasWebSocketConnected, wasPubNubConnected, wasSlowConnection, wasSlowService;
    private String slowServiceReason, previousSpeechQuality;

    private boolean readyPurchase;


    /**
     * Static accessors
     */
    public static boolean isUseOfflineASRManually(NavigationActivity navigationActivity) {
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

    /**
     * This stores the caller's list itself, so later changes the caller makes to that list are
     * visible here.
     */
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

    /**
     * This only clears the flag and never sets it to true.
     */
    public static void resetReadyPurchase(NavigationActivity navigationActivity) {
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

    /**
     * This does the same as accessExecuteViewRedirect; both forward to executeViewRedirect.
     */
    public static void requestViewRedirect(NavigationActivity navigationActivity) {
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
        // This always passes true to startSpeechRecognizer.
        navigationActivity.startSpeechRecognizer(true);
    }

    public static void accessStopSpeechRecognizer(NavigationActivity navigationActivity) {
        // This always passes false, true to stopSpeechRecognizer.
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
        // This always disables the mic with reason 4.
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
        // This always ends with code 1 and reason "max_convo_time_reached", separate from the
        // "closed" exits chosen in beforeAskStoreTranscriptAndShowExitDialog.
        navigationActivity.endConversation(1, "max_convo_time_reached");
    }

    /**
     * Lambda bridges
     */
    public static void lambdaShowExitDialogForGroup30(DialogInterface dialog, int which) {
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
        navigationActivity._lambda$onResume$5();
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
        navigationActivity._lambda$onResume$10(value);
    }

    public static void lambdaOnCreate3(NavigationActivity navigationActivity, View view) {
        navigationActivity._lambda$onCreate$3(view);
    }

    public static void lambdaOnCreate4(NavigationActivity navigationActivity) {
        navigationActivity._lambda$onCreate$4();
    }

    public static void lambdaQueryPurchases63(NavigationActivity navigationActivity, BillingResult billingResult, List list) {
        navigationActivity._lambda$queryPurchases$63(billingResult, list);
    }

    public static void lambdaQueryPurchasesHistory64(BillingResult billingResult, ArrayList list) {
        lambda$queryPurchasesHistory$64(billingResult, list);
    }

    public static void lambdaFetchProductConsumableDetails61(NavigationActivity navigationActivity, BillingResult billingResult, ArrayList list) {
        navigationActivity._lambda$fetchProductConsumableDetails$61(billingResult, list);
    }

    public static void lambdaHandleNonConsumedOneTimePurchase57(NavigationActivity navigationActivity, String first, Purchase purchase,
            BillingResult billingResult, String second) {
        navigationActivity._lambda$handleNonConsumedOneTimePurchase$57(first, purchase, billingResult, second);
    }

    public static void lambdaInitTapEditTutorial75(NavigationActivity navigationActivity, View view) {
        navigationActivity._lambda$initTapEditTutorial$75(view);
    }

    public static void lambdaInitTapEditTutorial76(NavigationActivity navigationActivity, View view) {
        navigationActivity._lambda$initTapEditTutorial$76(view);
    }

    public static void lambdaInitTapEditTutorial77(NavigationActivity navigationActivity, View view) {
        navigationActivity._lambda$initTapEditTutorial$77(view);
    }

    public static void lambdaShowTapEditTutorial79(NavigationActivity navigationActivity, int position) {
        navigationActivity._lambda$showTapEditTutorial$79(position);
    }

    public static void lambdaMoveTapEditTutorial81(NavigationActivity navigationActivity, BlocItem item) {
        navigationActivity._lambda$moveTapEditTutorial$81(item);
    }

    public static void lambdaInitConversationTutorials66(NavigationActivity navigationActivity, View view) {
        navigationActivity._lambda$initConversationTutorials$66(view);
    }

    public static void lambdaInitConversationTutorials68(NavigationActivity navigationActivity, View view) {
        navigationActivity._lambda$initConversationTutorials$68(view);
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
        navigationActivity._lambda$onConnectivityShowSlowConnection$55(view);
    }

    public static void lambdaNew53(NavigationActivity navigationActivity) {
        navigationActivity._lambda$new$53();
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
        navigationActivity._lambda$onConnectUpdateAccount$86(account, e);
    }

    public static void lambdaOnMigrationPopupDownload65(NavigationActivity navigationActivity) {
        navigationActivity._lambda$onMigrationPopupDownload$65();
    }

    public static void lambdaParseBranchLink11(NavigationActivity navigationActivity, BranchLinkResult result) {
        navigationActivity._lambda$parseBranchLink$11(result);
    }

    public static void lambdaImportTranscripts0(NavigationActivity navigationActivity) {
        navigationActivity._lambda$importTranscripts$0();
    }

    public static void lambdaOnTriggerTypeformForOrgLite20(NavigationActivity navigationActivity, String value) {
        navigationActivity._lambda$onTriggerTypeformForOrgLite$20(value);
    }

    public static void lambdaSetScreenBrightness85(NavigationActivity navigationActivity) {
        navigationActivity._lambda$setScreenBrightness$85();
    }

    private void buildFragments(Bundle savedInstanceState) {
        /**
         * Build Fragments
         */
        fragments = new ArrayList<>(5);
        fragmentManager = getSupportFragmentManager();

        // On recreation the fragments are looked up by tag, not rebuilt. These tag strings must
        // stay identical to the ones passed in the else branch. findFragmentByTag returns null for
        // a tag it cannot find, and that null then goes into the list.
        if (savedInstanceState != null) {
            /**
             * Restore fragments from savedInstanceState
             */
            profileFragment = (ProfileFragment) fragmentManager.findFragmentByTag("tag_frag_profile");
            contactsFragment = (ContactsFragment) fragmentManager.findFragmentByTag("tag_frag_contacts");
            transcriptsFragment = (TranscriptsFragment) fragmentManager.findFragmentByTag("tag_frag_transcripts");
            discoverFragment = (DiscoverFragment) fragmentManager.findFragmentByTag("tag_frag_discover");
            conversationFragment = (ConversationFragment) fragmentManager.findFragmentByTag("tag_frag_conversation");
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

            BackStackRecord fragmentTransaction;

            // The conversation fragment gets its own R.id.conversation_fragment_holder. It is kept
            // apart from the frame holder that the other four tab fragments share.
            fragmentTransaction = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
            fragmentTransaction.d(R.id.conversation_fragment_holder, conversationFragment, "tag_frag_conversation");
            fragmentTransaction.g(false);

            // All four tab fragments are given the same R.id.frame_fragment_holder, each under a
            // distinct tag that the restore branch relies on.
            fragmentTransaction = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
            fragmentTransaction.c(R.id.frame_fragment_holder, discoverFragment, "tag_frag_discover", 1);
            fragmentTransaction.c(R.id.frame_fragment_holder, contactsFragment, "tag_frag_contacts", 1);
            fragmentTransaction.c(R.id.frame_fragment_holder, transcriptsFragment, "tag_frag_transcripts", 1);
            fragmentTransaction.c(R.id.frame_fragment_holder, profileFragment, "tag_frag_profile", 1);
            // Of the four frame fragments, contactsFragment is the only one not passed here,
            // matching the default currentFragmentIndex of 3.
            fragmentTransaction.i(discoverFragment);
            fragmentTransaction.i(transcriptsFragment);
            fragmentTransaction.i(profileFragment);
            fragmentTransaction.g(false);

        }

        // The add order fixes the index meaning used everywhere else: 0 profile, 1 transcripts, 2
        // conversation, 3 contacts, 4 discover. Reordering these lines silently changes which
        // screen an index like currentFragmentIndex == 2 refers to. migrationFragment is never
        // placed in this list.
        fragments.add(profileFragment);
        fragments.add(transcriptsFragment);
        fragments.add(conversationFragment);
        fragments.add(contactsFragment);
        fragments.add(discoverFragment);

    }

    private void beforeAskStoreTranscriptAndShowExitDialog() {
        // Roles 2 and 3 go straight to the group exit dialog. Role 4 runs the transcript-consent
        // flow. Any other role falls through, and nothing happens.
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
                // A stored permission to save ends at once with code 21. Without it, the solo exit
                // dialog lets the user decide.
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
            // The request is gated only on a stored key that this method never writes. Until
            // something stores it, every tap re-issues the request with code 117.
            if (!InternalDBHandler.isKeyExisted(mContext, "android.permission.POST_NOTIFICATIONS")) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 117);
            }
        }

        // Reset here so the next tap is treated as a user tap and goes through the permission
        // check again.
        isClickedByApp = false;

        // This toggles the mic: if it is currently on, it is turned off with reason 6, otherwise
        // it is turned on.
        if (avaApplication.getMicStatus()) {
            turnOffMic(6);
            return;
        } else {
            turnOnMic();
        }
    }

    private void addBoostVocabularyWords() {
        // Which input loses focus depends on the visible tab: index 3 is contacts and index 2 is
        // conversation. Other indexes skip this step.
        if (currentFragmentIndex == 3) {
            contactsFragment.clearFocusSearchField();
        } else if (currentFragmentIndex == 2) {
            conversationFragment.hideKeyboardProperly();
        }
        conversationFragment.leaveFullScreen();

        // The holder is made visible before the popup is attached.
        popupHolder.setVisibility(View.VISIBLE);
        // A new PopupFragment replaces the field on every call. It is attached with a null tag, so
        // it cannot be looked up by tag later.
        popupFragment = PopupFragment.newInstance("add_boost_words");
        FragmentManager fragmentManager = this.fragmentManager;
        BackStackRecord fragmentTransaction = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        fragmentTransaction.d(R.id.popup_fragment_holder, popupFragment, null);
        fragmentTransaction.g(true);
    }

    private void calibrateClock() {

        // Calibration needs the network and runs at most until the singleton reports it is
        // calibrated. After that, repeat calls do nothing.
        if (NetworkUtil.isNetworkAvailable(this) && !CalibrateClockSingleton.getInstance().isCalibrated()) {
            CalibrateClockSingleton.getInstance().calibrateClock();
        }

    }

    /**
     * Each check is a veto, and the screen test is last. Tutorials show only to signed-out,
     * non-role-2 users on a visible conversation holder with index 2 and no popup or tutorial
     * showing.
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
}

package com.mivatia.ava_beta.views;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.Slide;

import app.core.PurchaseTokenParams;
import app.core.BillingFallbackCallback;
import billinglog.LocaleBundle;
import billingtasks.ConsumeTimeoutTask;
import broadcast.ContextInfo;
import jsonutil.ConnectionHandle;
import queryparams.ProductDetailsQuery;
import querybuilder.ProductListBuilder;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.s_2;
import com.android.billingclient.api.w;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzgh;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.common.collect.ImmutableList;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.utils.AppRelated;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import transitions.TransitionHelper;

public class NavigationActivity extends BasicActivity
        implements RecognitionListener, ProfileFragment.OnProfileFragmentInteractionListener,
        ContactsFragment.OnContactsFragmentInteractionListener,
        DiscoverFragment.OnDiscoverFragmentInteractionListener,
        TranscriptsFragment.OnTranscriptsFragmentInteractionListener,
        ConversationFragment.OnConversationFragmentInteractionListener, RatingFragment.OnRatingPopupListener,
        PopupFragment.OnPopupFragmentListener, IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener,
        MigrationFragment.OnMigrationPopupListener, TouchCommunication {
    /**
     * These static flags are shared by all instances and stay null until their setters are called.
     */
    private static Boolean isWebSocketConnected;
    private static Boolean isSlowConnection;
    private static Boolean isSlowService;
    private final Runnable leaveConvoRunnable;
    private final Runnable showAnnoyingPopupsRunnable;
    private final Handler leaveConvoHandler;
    private final Handler showAnnoyingPopupsHandler;
    private AppCompatActivity mActivity;
    private Context mContext;
    private AvaApplication avaApplication;
    private ConstraintLayout navigationContainer;
    private BottomNavigationView navigationBar;
    private RelativeLayout navigationReminderLayout;
    private RelativeLayout tutorialConnectLayout;
    private RelativeLayout tutorialConnectPopover;
    private Chronometer navigationReminderTime;
    private RelativeLayout tutorialConversationPopup;

    private boolean hasSignedUp;
    /**
     * The activity starts on index 3, the contacts tab.
     */
    private int currentFragmentIndex = 3;
    private int previousConvoFragmentIndex = 0;
    private com.android.billingclient.api.b_2 billingClient;
    private WebSocketHandler webSocketHandler;
    private ContactsFragment contactsFragment;
    private ConversationFragment conversationFragment;
    private PopupFragment popupFragment;
    private static int soloConvoCreditToDate;
    private IntroOrgPlanStatusFragment introOrgPlanStatusFragment;
    private boolean hasDismissedSlowConnection;
    private RelativeLayout tutorialKeyboardLayout;
    private RelativeLayout tutorialKeyboardPopover;
    private InputMethodManager imm;

    /**
     * The close reason is stored first because it is read back twice later: for the logged reason
     * and for the final routing. The ongoing flag is cleared before any UI teardown.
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
            ConnectionHandle roomStatus = avaApplication.getRoomStatus();
            ConnectionHandle reasonData = new ConnectionHandle();
            reasonData.putField("reason", AvaApplication.getInstance().getConversation().getCloseReason());
            GeniusLogsHandler.convoWillEnd(mContext, roomStatus, reasonData);
        } catch (JSONException ignored) {

        }

        AvaApplication.getInstance().getWebSocketHandler().sendConnectionParamsUpdateForState("ended", null);

        if (popupFragment != null && popupFragment.isVisible())
            onDismissPopup(null, false);

        // Pending delayed popups are dropped so none appears after the conversation has ended.
        showAnnoyingPopupsHandler.removeCallbacks(showAnnoyingPopupsRunnable);

        // show saved view
        int wordCountTotal = conversationFragment.getAllBlocsTotalWords();
        int role = avaApplication.getCurrentUserRole();

        // The edited-words list is rebuilt from the map's values, keeping words of three or more
        // characters. For example, "ok" is dropped and "cat" is kept. Duplicate values in the map
        // become duplicate list entries.
        avaApplication.getEditedWords().clear();

        for (String word : avaApplication.getEditedWordsMap().values()) {
            if (word.length() >= 3) {
                avaApplication.getEditedWords().add(word);
            }
        }

        // The map is cleared only after its values are copied, so the next conversation starts
        // with no edits.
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

        // Index 1 is the transcripts tab and 3 the contacts tab, matching executeViewRedirect.
        // Transcripts are shown only when saving is allowed. Role 2 also needs the host to allow
        // saving, role 3 needs only the permission, and other roles also need at least one word.
        // Users who have not signed up go by the guest onboarding flag instead.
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

        // These two close reasons override the tab chosen above. The conversation is submitted and
        // the tab is switched again, so the boost words and the rating popup are skipped.
        // "max_convo_time_reached" always lands on index 3. "convo_leaver_opened_save_transcript"
        // lands on 1 only if the save-transcript permission is stored.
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
            // Boost is offered only to roles 3 or 4 with at least one kept edited word. Every
            // other path shows the rating popup.
            if (SubscriptionHandler.isQualifiedBoost(mContext)
                    && (role == 3 || role == 4)
                    && !avaApplication.getEditedWords().isEmpty()) {
                addBoostVocabularyWords();

            } else {
                showRatingPopup();
            }
        }
    }

    private void executeViewRedirect() {
        String viewRedirectName = avaApplication.getViewRedirect();
        // viewRedirect must not be null here, because a switch on a null String throws
        // NullPointerException. An unrecognised name leaves the view as it is.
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
                c_2.u("AVA SHOW YOURSELF CONVO VIEW",
                        ContextInfo.getInstance(mContext));
                break;

            case "pricing":
                AppRelated.showPlanIntro(mContext, mActivity);
                break;
        }
        // The redirect is cleared even when no case matched, so it runs at most once.
        avaApplication.setViewRedirect(null);
    }

    // Static entry points used by callbacks declared outside this class.
    public static void callStopSpeechRecognizerTask(NavigationActivity activity) {
        activity.runStopSpeechRecognizerTask();
    }

    public static void callConversationIsOverTask(NavigationActivity activity) {
        activity.runConversationIsOverTask();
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
     * Queries the three in-app product ids in one request. The listener tag 1 differs from the 0
     * used for subscriptions.
     */
    private void fetchProductConsumableDetails() {
        ProductListBuilder commProductWrapper = new ProductListBuilder();
        io.sentry.internal.debugmeta.c_2 camProductWrapper = new io.sentry.internal.debugmeta.c_2(
                8, false);
        camProductWrapper.b = "me.ava.one_hour_premium_consumable.yearly";
        camProductWrapper.c = "inapp";
        com.android.billingclient.api.r_2 camProduct = camProductWrapper.k();

        io.sentry.internal.debugmeta.c_2 commProductWrapper2 = new io.sentry.internal.debugmeta.c_2(
                8, false);
        commProductWrapper2.b = "me.ava.one_hour_premium_consumable.monthly";
        commProductWrapper2.c = "inapp";
        com.android.billingclient.api.r_2 commProduct = commProductWrapper2.k();

        io.sentry.internal.debugmeta.c_2 triCountProductWrapper = new io.sentry.internal.debugmeta.c_2(
                8, false);
        triCountProductWrapper.b = "me.ava.one_hour_premium_consumable.free";
        triCountProductWrapper.c = "inapp";
        com.android.billingclient.api.r_2 triCountProduct = triCountProductWrapper.k();

        commProductWrapper.setProductList(
                ImmutableList.of(
                        camProduct,
                        commProduct,
                        triCountProduct
                ));

        ProductDetailsQuery camProductParams = new ProductDetailsQuery(commProductWrapper);
        billingClient.b(camProductParams, new NavigationBillingListener(this, 1));
    }

    /**
     * Queries the two subscription ids. The listener tag 0 differs from the 1 used for in-app
     * products.
     */
    private void fetchProductSubscriptionDetails() {
        ProductListBuilder commProductWrapper = new ProductListBuilder();
        io.sentry.internal.debugmeta.c_2 camProductWrapper = new io.sentry.internal.debugmeta.c_2(
                8, false);
        camProductWrapper.b = "com.mivatia.ava_beta.monthly_unlimited_2";
        camProductWrapper.c = "subs";
        com.android.billingclient.api.r_2 camProduct = camProductWrapper.k();

        io.sentry.internal.debugmeta.c_2 commProductWrapper2 = new io.sentry.internal.debugmeta.c_2(
                8, false);
        commProductWrapper2.b = "me.ava.yearly_subscription";
        commProductWrapper2.c = "subs";
        com.android.billingclient.api.r_2 commProduct = commProductWrapper2.k();

        commProductWrapper.setProductList(
                ImmutableList.of(
                        camProduct,
                        commProduct
                ));

        ProductDetailsQuery camProductParams = new ProductDetailsQuery(commProductWrapper);
        billingClient.b(camProductParams, new NavigationBillingListener(this, 0));
    }

    /**
     * The overlays are hidden before the follow-up runs. run may be null.
     */
    private void finishConnectButtonTutorial(Runnable run) {
        tutorialConnectLayout.setVisibility(View.INVISIBLE);
        tutorialConnectPopover.setVisibility(View.INVISIBLE);
        tutorialConversationPopup.setVisibility(View.GONE);

        if (run != null) {
            run.run();
        }
    }

    /**
     * Same order as the connect tutorial: overlays first, then the optional follow-up.
     */
    private void finishKeyboardButtonTutorial(Runnable run) {
        tutorialKeyboardLayout.setVisibility(View.INVISIBLE);
        tutorialKeyboardPopover.setVisibility(View.INVISIBLE);
        tutorialConversationPopup.setVisibility(View.GONE);

        if (run != null) {
            run.run();
        }
    }

    public static void callExitDialogForGroupClick(NavigationActivity activity, DialogInterface di, int i) {
        activity.handleExitDialogForGroupClick(di, i);
    }

    public static void callHandlePurchasesUpdated(NavigationActivity activity,
            com.android.billingclient.api.j_2 result, List list) {
        activity.handlePurchasesUpdated(result, list);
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
     * The headset proxy arrives asynchronously through the listener. Without any adapter, the
     * stored microphone falls back to the built-in one and the switch happens at once.
     */
    private void getBluetoothHeadsetInstance() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            BluetoothAdapter.getDefaultAdapter().getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                    // From Android 12 on, without BLUETOOTH_CONNECT the callback returns silently.
                    // No microphone is stored and no switch is made.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(getContext(NavigationActivity.this),
                                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }

                    if (i == BluetoothProfile.HEADSET) {
                        Log.d("BluetoothHeadset", "Get Bluetooth Headset Instance");
                        getAvaApplication(NavigationActivity.this).setBluetoothHeadsetInstance((BluetoothHeadset) bluetoothProfile);

                        // Every connected device is recorded in the microphone map by address.
                        // Only the first one is compared with the stored microphone identifier, so
                        // a match on a later device does not trigger a switch.
                        List<BluetoothDevice> pairedList = AvaApplication.getInstance().getBluetoothHeadsetInstance().getConnectedDevices();
                        if (pairedList.size() > 0)
                        {
                            for (BluetoothDevice device : pairedList) {
                                getAvaApplication(NavigationActivity.this).getMicrophoneMap().put(device.getAddress(), device.getName());
                            }

                            if (pairedList.get(0).getAddress().equals(InternalDBHandler.getString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier"))) {
                                callDoSwitchMicrophone(NavigationActivity.this);
                            }
                        }
                        else
                        {
                            // With no connected headset, the stored microphone is reset to the
                            // built-in one before switching.
                            InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier", getContext(NavigationActivity.this).getString(R.string.microphone_uuid_builtin));
                            callDoSwitchMicrophone(NavigationActivity.this);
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
     * Returns the first entry whose id matches, or null when the id is not in the loaded list.
     * Callers must handle null.
     */
    private com.android.billingclient.api.o_2 getProductDetails(String productId) {
        com.android.billingclient.api.o_2 productDetails = null;

        for (com.android.billingclient.api.o_2 details : AvaApplication
                .getInstance()
                .getProductDetailsList()) {
            if (details.c.equals(productId)) {
                productDetails = details;
                break;
            }
        }

        return productDetails;
    }

    public static void callRemindNewVersionTask(NavigationActivity activity) {
        activity.runRemindNewVersionTask();
    }

    public static void callInitTask(NavigationActivity activity) {
        activity.runInitTask();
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
     * Back is handled in priority order: the org plan popup, then the generic popup, then the
     * conversation tab (index 2). Anywhere else it goes to the home screen.
     */
    private void handleBackPressed() {
        if (introOrgPlanStatusFragment != null && introOrgPlanStatusFragment.isVisible()) {
            onDismissIntroOrgPlanStatus();
        } else if (popupFragment != null && popupFragment.isVisible()) {
            popupFragment.dismissPopup(null, false);
        } else if (currentFragmentIndex == 2) {
            if (conversationFragment.isShownKeyboard()) {
                c_2.u("AVA REPLACE EDIT MIC BAR",
                        ContextInfo.getInstance(mContext));
            } else {
                // A conversation with no words is closed. Otherwise the user returns to the tab
                // they came from and the conversation stays open.
                if (conversationFragment.getAllBlocsTotalWords() < 1) {
                    conversationFragment.performClickCloseButton();
                } else {
                    switchFragment(previousConvoFragmentIndex);
                }
            }

        } else {
            // Launching the home screen keeps this activity in place instead of finishing it.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
    }

    /**
     * Only product ids in the consumable list are handled. A null token throws
     * IllegalArgumentException before any billing call.
     */
    private void handleNonConsumedOneTimePurchase(Purchase purchase, String productId) {
        boolean checkProductConsumablePurchase = isProductConsumable(productId);

        if (checkProductConsumablePurchase) {
            String purchaseToken = purchase.b();
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            PurchaseTokenParams params = new PurchaseTokenParams(2);
            params.b = purchaseToken;

            PurchaseSaveCallback callback = new PurchaseSaveCallback(this, productId, purchase);

            com.android.billingclient.api.d_2 iBillingClient = (com.android.billingclient.api.d_2) billingClient;

            // If the client is not ready, the failure is logged and reported through the callback
            // right away. Otherwise consumption is scheduled with a 30000 ms (30 second) timeout.
            // A null return from scheduling is reported the same way, with the client's current
            // result.
            if (!iBillingClient.d()) {
                w eventManager = iBillingClient.f;
                com.android.billingclient.api.j_2 result = com.android.billingclient.api.x.j;
                zzgh eventProto = com.android.billingclient.api.v_2.a(2, 4, result);

                ((LocaleBundle) eventManager).logEvent(eventProto);
                callback.b(result, params.b);
            } else if (iBillingClient.h(new s_2(iBillingClient, params, callback, 0), 30000L,
                    new ConsumeTimeoutTask(iBillingClient, callback, params, 1, false), iBillingClient.e()) == null) {
                com.android.billingclient.api.j_2 result = iBillingClient.g();
                w eventManager = iBillingClient.f;
                zzgh eventProto = com.android.billingclient.api.v_2.a(25, 4, result);

                ((LocaleBundle) eventManager).logEvent(eventProto);
                callback.b(result, params.b);
            }
        }
    }

    private void handlePurchase(Purchase purchase) {
        // raw purchase state 4 means the purchase is still pending
        if (purchase.c.s(1, "purchaseState") == 4) {
            return;
        }

        // Each product id is checked against both product lists independently. An id in both lists
        // would be handled twice.
        ArrayList<String> productIds = purchase.a();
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
     * Only purchases not yet acknowledged are processed. Each branch below reports to the callback
     * exactly once: client not ready, empty token, the client's l flag false, or scheduling
     * returning null. A null token throws instead, while an empty one is reported.
     */
    private void handleSubscriptionPurchase(Purchase purchase, String productId) {
        if (!purchase.c.r("acknowledged", true)) {
            String purchaseToken = purchase.b();
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            com.android.billingclient.api.a_2 params =
                    new com.android.billingclient.api.a_2(0);
            params.b = purchaseToken;

            PurchaseSaveCallback callback = new PurchaseSaveCallback(this, productId, purchase);

            com.android.billingclient.api.d_2 iBillingClient = (com.android.billingclient.api.d_2) billingClient;

            if (!iBillingClient.d()) {
                w eventManager = iBillingClient.f;
                com.android.billingclient.api.j_2 result = com.android.billingclient.api.x.j;
                zzgh eventProto = com.android.billingclient.api.v_2.a(2, 3, result);

                ((LocaleBundle) eventManager).logEvent(eventProto);
                callback.a(result);
            } else if (TextUtils.isEmpty(params.b)) {
                zzb.zzl("BillingClient",
                        "Please provide a valid purchase token.");

                w eventManager = iBillingClient.f;
                com.android.billingclient.api.j_2 result = com.android.billingclient.api.x.g;
                zzgh eventProto = com.android.billingclient.api.v_2.a(26, 3, result);

                ((LocaleBundle) eventManager).logEvent(eventProto);
                callback.a(result);

            } else if (!iBillingClient.l) {
                w eventManager = iBillingClient.f;
                com.android.billingclient.api.j_2 result = com.android.billingclient.api.x.b;
                zzgh eventProto = com.android.billingclient.api.v_2.a(27, 3, result);

                ((LocaleBundle) eventManager).logEvent(eventProto);
                callback.a(result);

            } else if (iBillingClient.h(new com.android.billingclient.api.s_2(iBillingClient, params, callback, 5), 30000L,
                    new BillingFallbackCallback(iBillingClient, 9, callback, false), iBillingClient.e()) == null) {
                com.android.billingclient.api.j_2 result = iBillingClient.g();
                w eventManager = iBillingClient.f;
                zzgh eventProto = com.android.billingclient.api.v_2.a(25, 3, result);

                ((LocaleBundle) eventManager).logEvent(eventProto);
                callback.a(result);
            }
        }
    }

    /**
     * The keyboard is hidden by the given field's window token, then the field loses focus.
     */
    private void hideKeyboard(EditText editTextToClear) {
        imm.hideSoftInputFromWindow(editTextToClear.getWindowToken(), 0);
        editTextToClear.clearFocus();
    }

    /**
     * Returns early when the bar is already gone, so no transition is started. The 500 ms slide
     * must begin before the visibility change, because a delayed transition animates changes made
     * after it starts.
     */
    private void hideNavigation() {
        if (navigationBar.getVisibility() == View.GONE) {
            return;
        }

        Slide transition = new Slide(Gravity.BOTTOM);
        transition.c = 500;
        transition.f.add(navigationBar);
        TransitionHelper.beginDelayedTransition(navigationContainer, transition);

        navigationBar.setVisibility(View.GONE);
    }

    public static void callShowDefaultView(NavigationActivity activity) {
        activity.showDefaultView();
    }

    public static void callErrorTask(NavigationActivity activity) {
        activity.runErrorTask();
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
     * Contacts are imported on a new thread each call, off the UI thread.
     */
    private void importContacts() {
        NavigationActionRunner runnable = new NavigationActionRunner(this, 9);
        new Thread(runnable).start();
    }

    /**
     * Transcripts are imported on a new thread each call, off the UI thread.
     */
    private void importTranscripts() {
        NavigationRunnable runnable = new NavigationRunnable(this, 0);
        new Thread(runnable).start();
    }

    private void initChronometer() {
        // Typeface.createFromAsset throws RuntimeException if the font file is missing from
        // assets.
        navigationReminderTime.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/SourceSansPro-Semibold.otf"));

        navigationReminderTime.setOnChronometerTickListener(this::onChronometerTick);
    }

}

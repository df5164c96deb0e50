package com.mivatia.ava_beta.views;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.multi.StubKey;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.common.collect.ImmutableList;
import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseException;
import com.pubnub.api.PubNub;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.adapters.EditTutorialAdapter;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.AccessTranscriptsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;
import com.mivatia.ava_beta.helpers.AvaContactsDBHelper;
import com.mivatia.ava_beta.helpers.TranscriptsDBHelper;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.StringUtils;
import com.mivatia.ava_beta.widgets.RoundPulsingFrameLayout;
import com.mivatia.ava_beta.widgets.TypefaceTextView;
import java.util.ArrayList;
import java.util.List;

/**
 * This hosts the navigation fragments and receives their callbacks. It also owns the billing
 * client, the Wi-Fi lock and the conversation tutorials.
 */
public class NavigationActivity extends BasicActivity implements RecognitionListener, ProfileFragment.OnProfileFragmentInteractionListener,
        ContactsFragment.OnContactsFragmentInteractionListener, DiscoverFragment.OnDiscoverFragmentInteractionListener, TranscriptsFragment.OnTranscriptsFragmentInteractionListener, ConversationFragment.OnConversationFragmentInteractionListener, RatingFragment.OnRatingPopupListener, PopupFragment.OnPopupFragmentListener, IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener, MigrationFragment.OnMigrationPopupListener, TouchCommunication {

    private AppCompatActivity mActivity;
    private Context mContext;

    private FirebaseAuth mAuth;
    private NotificationManager notificationManager;
    private AudioManager mAudioManager;
    private InputMethodManager imm;

    private PubNub pubNub;

    private int originalBrightness;

    private WifiManager mWifiManager;
    private WifiManager.WifiLock mWifiLock;

    private Chronometer navigationReminderTime;

    private WebSocketHandler webSocketHandler;

    private Boolean wasSlowService;
    /**
     * The static connectivity flags start as null and are shared across instances. They are
     * compared against the per-instance "was" values.
     */
    private static Boolean isSlowService;
    private Boolean wasSlowConnection;
    private static Boolean isSlowConnection;
    private boolean hasDismissedSlowConnection;

    private Boolean wasWebSocketConnected;
    private static Boolean isWebSocketConnected;

    private MenuItem conversationItem;

    private static int soloConvoCreditToDate;
    private static int groupConvoCreditToDate;
    private static int soloConvoDurationToDate;
    private static int groupConvoDurationToDate;

    private RoundPulsingFrameLayout mic_layout;

    private AvaApplication avaApplication;

    private ContactsFragment contactsFragment;
    private ConversationFragment conversationFragment;

    private RelativeLayout tapEditTutorialPopover;
    private RelativeLayout tapEditTutorialPopup;
    private RecyclerView tapEditTutorialView;
    private ImageButton tutorialConnectButton;
    private RelativeLayout tutorialConnectLayout;
    private RelativeLayout tutorialConnectPopover;
    private RelativeLayout tutorialConversationPopup;
    private ImageButton tutorialKeyboardButton;
    private RelativeLayout tutorialKeyboardLayout;
    private RelativeLayout tutorialKeyboardPopover;
    private TypefaceTextView tutorialKeyboardPopoverText;
    private TypefaceTextView tutorialKeyboardText;
    private ImageButton tutorialVoicingButton;

    private EditTutorialAdapter editTutorialAdapter;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private BillingClient billingClient;
    private boolean readyPurchase;


    private void initConversationTutorials() {
        tutorialConversationPopup = mActivity.findViewById(R.id.popup_convo_panel_onboarding_layout);
        tutorialConversationPopup.setVisibility(View.GONE);
        tutorialConversationPopup.setOnClickListener(new NavigationClickListener(this, 10));

        tutorialConnectLayout = mActivity.findViewById(R.id.tutorialConnectButtonLayout);
        // INVISIBLE keeps the layout space, unlike GONE, so these views hold their positions while
        // hidden.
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
     * These counters are static, so the reset affects every instance. The stored key is removed,
     * so later reads find no value for it.
     */
    private void initConvoTimeCreditRecord() {
        soloConvoCreditToDate = 0;
        groupConvoCreditToDate = 0;
        soloConvoDurationToDate = 0;
        groupConvoDurationToDate = 0;

        InternalDBHandler.removeKey(mContext, "hasShownLimitedConvoMaxTime");
    }

    private void initMicrophone() {
        enableMic();

        // The mic is enabled first and then switched off at once if the application reports it on.
        if (avaApplication.getMicStatus()) {
            turnOffMic(2);
        }

        // adjust mic position
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mic_layout.getLayoutParams();
        // Only the bottom margin is set, to 20 dp converted to pixels; the other margins are reset
        // to 0.
        params.setMargins(0, 0, 0, AppRelated.convertDipToPixels(mContext, 20.0F));
        mic_layout.setLayoutParams(params);

        conversationItem.setTitle(getString(R.string.navigation_conversation_hearing_item));
    }

    private void initSystemServices(Bundle savedInstanceState) {
        webSocketHandler = avaApplication.getWebSocketHandler();
        webSocketHandler.requestWebSocketUrl();

        // PubNub is initialized only on a fresh start, not when the activity is recreated from
        // saved state. The instance is then read from the application in either case.
        if (savedInstanceState == null) {
            PubNubHandler.init(mContext);
        }

        pubNub = avaApplication.getPubNub();

        mAuth = FirebaseAuth.getInstance();

        imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Must run before initializeBillingClient. Otherwise purchasesUpdatedListener is still
        // null there, and the client is never built because an IllegalArgumentException is thrown.
        setupPurchaseUpdatedListener();
        initializeBillingClient();
        // Connecting needs billingClient, so it comes after initializeBillingClient.
        connectGooglePlayForBilling();

        // get user brightness setting
        originalBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);

        // The lock is created and acquired only when the Wi-Fi service is available, so mWifiLock
        // can stay null.
        if(mWifiManager != null) {
            mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "MyWifiLock");
            mWifiLock.acquire();
        }
    }

    private void initTapEditTutorial() {
        tapEditTutorialPopup = mActivity.findViewById(R.id.popup_tap_edit_onboarding_layout);
        tapEditTutorialPopup.setVisibility(View.GONE);
        tapEditTutorialPopup.setOnClickListener(new NavigationClickListener(this, 4));

        tapEditTutorialPopover = mActivity.findViewById(R.id.popup_tap_edit_onboarding_popover);
        tapEditTutorialPopover.setOnClickListener(new NavigationClickListener(this, 5));

        tapEditTutorialView = mActivity.findViewById(R.id.popup_tap_edit_onboarding_conversation_view);
        LinearLayoutManager mRecyclerViewLinearLayoutManager = new LinearLayoutManager(mActivity);
        // Items stack from the bottom, so the newest line sits at the bottom of the view.
        mRecyclerViewLinearLayoutManager.setStackFromEnd(true);
        tapEditTutorialView.setLayoutManager(mRecyclerViewLinearLayoutManager);
        tapEditTutorialView.setHasFixedSize(true);
        // Disable change animations
        tapEditTutorialView.getItemAnimator().f = 0L;

        // The adapter shares the conversation fragment's bloc item list, so conversationFragment
        // must be set before this runs.
        editTutorialAdapter = new EditTutorialAdapter(mContext, mActivity, conversationFragment.getBlocItems());
        tapEditTutorialView.setAdapter(editTutorialAdapter);
        // dismiss the popup when view is clicked
        tapEditTutorialView.setOnClickListener(new NavigationClickListener(this, 6));
    }

    private void initializeBillingClient() {
        // Create the billing client with the purchases listener
        try {
            Context context = mContext;
            PurchasesUpdatedListener listener = purchasesUpdatedListener;
            // Both arguments are checked before the client is built, so a null context or listener
            // fails at this point. Any Throwable is rethrown unchecked, so this method declares no
            // checked exceptions.
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            // The client holds the context and the purchases listener checked above.
            billingClient = new com.android.billingclient.api.d_2(context, listener);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private BillingResult initiatePurchaseFlow(String productId) {
        ProductDetails productDetails = getProductDetails(productId);
        // Build the product details params, with the offer token for subscriptions
        BillingFlowParams.ProductDetailsParams productDetailsParams;
        // Only "subs" products take an offer token, and only from the first subscription offer, so
        // such a product must have at least one offer. Other product types get null and no token
        // is set on the builder.
        String offerToken =
                productDetails.getProductType().equals("subs") ?
                        productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()
                        : null;
        if (offerToken != null) {
            io.sentry.p2_2 productDetailsParamsBuilder =
                    new io.sentry.p2_2(8, false);
            productDetailsParamsBuilder.G(productDetails);
            productDetailsParamsBuilder.c = offerToken;
            productDetailsParams = productDetailsParamsBuilder.l();
        }
        else {
            io.sentry.p2_2 productDetailsParamsBuilder =
                    new io.sentry.p2_2(8, false);
            productDetailsParamsBuilder.G(productDetails);
            productDetailsParams = productDetailsParamsBuilder.l();
        }

        ImmutableList productDetailsParamsList =
                ImmutableList.of(productDetailsParams);

        StubKey billingFlowParamsBuilder = new StubKey(8, false);
        com.android.billingclient.api.g_2 googleBillingFlowParams =
                new com.android.billingclient.api.g_2();
        googleBillingFlowParams.a = 0;
        googleBillingFlowParams.b = 0;
        googleBillingFlowParams.c = true;
        billingFlowParamsBuilder.params = googleBillingFlowParams;
        // The immutable single-element list is copied into a new ArrayList before it is handed to
        // the builder.
        billingFlowParamsBuilder.items =
                new ArrayList<>(productDetailsParamsList);

        // Retrieve a value for "billingFlowParams" by calling build().
        BillingFlowParams billingFlowParams =
                billingFlowParamsBuilder.build();

        // Launch the billing flow
        return billingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    private boolean isEligibleForAnnoyingPopups() {
        // Both conditions are required: a free or org-lite plan and a current role of 3 or 4.
        return SubscriptionHandler.isFreeOrOrgLite(mContext) &&
                (avaApplication.getCurrentUserRole() == 3 || avaApplication.getCurrentUserRole() == 4);
    }

    private boolean isProductConsumable(String productId) {
        // Matching is exact and case-sensitive, and productId must not be null.
        return productId.equals("me.ava.one_hour_premium_consumable.monthly") || productId.equals("me.ava.one_hour_premium_consumable.yearly") || productId.equals("me.ava.one_hour_premium_consumable.free");
    }

    private boolean isProductSubscription(String productId) {
        return productId.equals("me.ava.yearly_subscription") || productId.equals("com.mivatia.ava_beta.monthly_unlimited_2");
    }

    private boolean isSameConnectivityStatus() {
        // False until all three previous values have been recorded, since any null "was" field
        // fails the check. True only when the WebSocket, slow-connection and slow-service states
        // all match their previous values.
        return wasWebSocketConnected != null && isWebSocketConnected == wasWebSocketConnected && wasSlowConnection != null && isSlowConnection == wasSlowConnection && wasSlowService != null && isSlowService == wasSlowService;
    }

    /**
     * These static forwarders take the activity as an argument, so code outside this class can
     * reach its private members.
     */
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

    /**
     * The field is static and shared by all instances.
     */
    public static void setSoloConvoDurationToDate(int soloConvoDurationToDate) {
        NavigationActivity.soloConvoDurationToDate = soloConvoDurationToDate;
    }

    public static void forwardDismissTapEditTutorial(NavigationActivity nav) {
        nav.dismissTapEditTutorial();
    }

    public static void forwardQueryPurchasesResult(BillingResult result, List
                purchases) {
        onQueryPurchasesResult(result, purchases);
    }

    public static FirebaseAuth getAuth(NavigationActivity nav) {
        return nav.mAuth;
    }

    public static void forwardConnectUpdateAccount(NavigationActivity activity, connection.ConnectionHandle connectionHandle) {
        activity.onConnectUpdateAccount(connectionHandle);
    }

    public static void forwardTouchEvent(NavigationActivity activity, MotionEvent event) {
        activity.runTouchEvent(event);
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

    private void doDismissTapEditTutorial() {
        InternalDBHandler.putBoolean(mContext, "hasOnboardedTapEdit", true);
        // The flag is stored first, so repositionTapEditTutorial ignores later calls. Detaching
        // the adapter releases the shared item list from this view.
        tapEditTutorialView.setAdapter(null);
        tapEditTutorialPopup.setVisibility(View.GONE);
    }

    private void onConsumableDetailsFetched(BillingResult billingResult, List productDetailsList) {
        // Response code 0 is the billing library's OK code. Each successful call appends to the
        // shared product list without removing duplicates. readyPurchase is only ever set to true
        // here.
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

    private void onNonConsumedPurchaseHandled(String productId, Purchase purchase, BillingResult billingResult,
                                              String purchaseToken) {
        if (billingResult.getResponseCode() == 0) {
            SubscriptionHandler.registerPurchase(mContext, productId, purchase.b(), null);
            InternalDBHandler.putInt(mContext, "accuracyLevel", 1);
            AvaApplication.getInstance().getWebSocketHandler().sendConnectionParamsUpdateForPaidASR(true);
        }
    }

    private void onSubscriptionPurchaseHandled(String productId, Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            SubscriptionHandler.registerPurchase(mContext, productId, purchase.b(), null);
            // For the two known subscription ids exactly one of the monthly and yearly flags is
            // true. Any other id clears both.
            AvaApplication.getInstance().updateIsMonthlySubscribed(productId.equals("com.mivatia.ava_beta.monthly_unlimited_2"));
            AvaApplication.getInstance().updateIsYearlySubscribed(productId.equals("me.ava.yearly_subscription"));
            InternalDBHandler.putInt(mContext, "accuracyLevel", 1);
            AvaApplication.getInstance().getWebSocketHandler().sendConnectionParamsUpdateForPaidASR(true);
        }
    }

    private void importContactsInBackground() {
        avaApplication.setAvaContactsDBHelper(AvaContactsDBHelper.getHelper(mContext));
        avaApplication.setAvaContacts(AccessContactsHandler.extract(getApplicationContext()));
    }

    private void importTranscriptsInBackground() {
        avaApplication.setTranscriptsDBHelper(TranscriptsDBHelper.getHelper(mContext));
        avaApplication.setTranscripts(AccessTranscriptsHandler.extract(getApplicationContext()));
    }

    private void updateChronometerText(Chronometer chronometer) {
        // Role 4 shows captioned time, which is taken as seconds and scaled to milliseconds; 90
        // becomes 90000, shown as a minute and a half. The cast comes before the multiply, so the
        // product is computed as a long. Other roles show the time elapsed since the chronometer's
        // base.
        navigationReminderTime.setText(
                avaApplication.getCurrentUserRole() == 4 ?
                        StringUtils.getTimeStr((long) onGetSoloHasCaptionedTime() * 1000) :
                        StringUtils.getTimeStr(SystemClock.elapsedRealtime() - chronometer.getBase())
        );
    }

    private void onConversationTutorialClick(View view) {
        // The connect tutorial takes priority over the keyboard one. If neither is visible, a
        // click does nothing.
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

    private void repositionTapEditTutorial(BlocItem blocItem) {
        if (AppRelated.isDestroyed(mContext)) {
            return;
        }

        // The tutorial is adjusted only for users who are not signed in, have not dismissed it,
        // and whose role is not 2. Once hasOnboardedTapEdit is stored as true, this method does
        // nothing.
        if (!AppRelated.isUserSignedIn(mContext) && !InternalDBHandler.getBoolean(mContext, "hasOnboardedTapEdit") && avaApplication.getCurrentUserRole() != 2) {
            editTutorialAdapter.notifyItemChanged(conversationFragment.getBlocItems().indexOf(blocItem));

            AppRelated.setMargins(tapEditTutorialPopover, 0, this.conversationFragment.getBlocItemsAdapter().getMarginTop(), 0, 0);

            // Runs only when the list cannot scroll further down. With an empty adapter the
            // computed last index is -1.
            if (!tapEditTutorialView.canScrollVertically(1)) {
                tapEditTutorialView.k0(editTutorialAdapter.getItemCount() - 1);
            }
        }
    }

    private boolean onNavigationItemSelected(MenuItem item) {
        // Menu items map to fragment indexes 0, 1, 3 and 4. Index 2 is reached only through
        // switchToFragmentTwo. Unknown ids return false.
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

    private void onDisconnectedCheck() {
        // isWebSocketConnected must be set before this runs, because unboxing a null Boolean
        // throws NullPointerException.
        if (!isWebSocketConnected) {
            onConnectivityDisconnected();
        }
    }

    private void onConversationOverTimeout() {
        onConversationIsOver(5);
    }

    private void onAccountUpdated(Account account, ParseException e) {
        // A null account is ignored, and the ParseException is not examined. The Ava name is
        // updated only when the avaId is non-empty.
        if (account != null) {
            onUpdateUserName(account);
            onUpdateUserPhoto(account);

            if (account.getAvaId() != null && !account.getAvaId().isEmpty()) {
                onUpdateAvaName(account);
            }
        }
    }

    private void onSlowConnectionDismissed(View view) {
        // The dismissal is recorded before the notice is hidden.
        hasDismissedSlowConnection = true;
        onConnectivityHideSlowConnection(true);
    }

    private void handleConversationOver() {
        // Role 1 and unlisted roles do nothing here. Role 2 depends on both the host's setting and
        // the stored save permission, while role 3 depends only on the stored permission.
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

    private void broadcastNewConvoModeAndStart() {
        // The mode broadcast is sent before solo onboarding starts.
        broadcast.ContextInfo.getInstance(mContext).sendBroadcast(new Intent("AVA SWITCH NEW CONVO MODE")
                .putExtra("newConvoMode", 3));

        startSoloConvoOnboarding();
    }

    private void openSettingsOnError() {
        AppRelated.goSettings(mContext, mActivity);
    }

    private static void noOpOnError() {}

    private void openMarketOrStore() {
        Uri uri = Uri.parse("market://details?id=me.ava.android");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The market URI resolves only when a store app can handle it. Otherwise the web page is
        // opened instead.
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
        // Index 3 is the contacts fragment in the navigation mapping, so the switch happens before
        // the referral is passed to contactsFragment.
        switchFragment(3);
        contactsFragment.onReferralJoin(referralAvaname);
    }

    private void joinReferralFromIntent() {
        switchFragment(3);
        // getStringExtra returns null when the intent has no referralAvaname extra.
        contactsFragment.onReferralJoin(getIntent().getStringExtra("referralAvaname"));
    }

}

package com.mivatia.ava_beta.views;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import broadcast.ContextInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.c_2;
import com.parse.ParseException;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.adapters.EditTutorialAdapter;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AccessContactsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.models.BlocItem;
import com.mivatia.ava_beta.singletons.AudioRecordSingleton;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.RoundPulsingFrameLayout;

import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import json.ConnectionHandle;
import json.ValueArray;

import org.json.JSONException;

import reporting.ErrorReporter;

/**
 * Hosts the profile, contacts, discover, transcripts and conversation fragments, and receives
 * their callbacks along with billing, referral links and contact updates.
 */
public class NavigationActivity extends BasicActivity implements RecognitionListener, ProfileFragment.OnProfileFragmentInteractionListener, ContactsFragment.OnContactsFragmentInteractionListener, DiscoverFragment.OnDiscoverFragmentInteractionListener, TranscriptsFragment.OnTranscriptsFragmentInteractionListener, ConversationFragment.OnConversationFragmentInteractionListener, RatingFragment.OnRatingPopupListener, PopupFragment.OnPopupFragmentListener, IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener, MigrationFragment.OnMigrationPopupListener, TouchCommunication {

    /**
     * Static, so the value is shared by every instance and is overwritten by each loadVariables
     * call.
     */
    private static String avaCode;
    private Context mContext;
    private AppCompatActivity mActivity;
    private WifiManager mWifiManager;
    // Views
    private RelativeLayout tutorialConversationPopup;
    private RoundPulsingFrameLayout mic_layout;
    private FrameLayout conversationHolder;
    // Others
    private androidx.fragment.app.z0_2 fragmentManager;
    /**
     * Loaded from internal storage and replaced by an empty list when none is stored.
     */
    private ArrayList<String> referredUsers;
    // Fragment
    private ProfileFragment profileFragment;
    private ContactsFragment contactsFragment;
    private ConversationFragment conversationFragment;
    private MigrationFragment migrationFragment;
    // Other Classes
    private AvaApplication avaApplication;
    private boolean hasSignedUp;
    private boolean useOfflineASRManually;

    // Tap Edit Tutorial
    private RelativeLayout tapEditTutorialPopover;
    private RelativeLayout tapEditTutorialPopup;
    private EditTutorialAdapter editTutorialAdapter;
    /**
     * Owns the delayed auto-dismiss of the tap-edit popup. The runnable is posted with a 5000 ms
     * delay.
     */
    private final Handler dismissTapEditOnboardingHandler;
    private final Runnable dismissTapEditOnboardingRunnable;

    private void _lambda$onResume$6() {
        avaApplication.updateProposedNoChannel(true);
        switchFragment(3);
        contactsFragment.onReferralJoin(getIntent().getStringExtra("referralAvaId"));
    }

    /**
     * Defers the greeting for the referred user.
     */
    private void _lambda$onResume$7(String referralName) {
        contactsFragment.onSayHiLater(referralName);
    }

    private void _lambda$onResume$8(String referralName) {
        switchFragment(3);
        contactsFragment.onReferralJoin(referralName);
    }

    private void _lambda$onResume$9(String referralName, Account ether, ParseException e1) {
        // A null account means the lookup failed. In that case only the QR source is skipped, and
        // the cleanup below still runs.
        if (ether != null) {
            AvaApplication.getInstance().getConnectRequestSourceMap().put(ether.getAvaCode(), "qrcode");
        }
        // Removing the extras keeps a later onResume from processing the same referral again.
        getIntent().removeExtra("branch_referral_ava_name");
        getIntent().removeExtra("branch_referral_qr_code_token");
        // Waits 2000 ms before the runner fires.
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

    private void _lambda$onTriggerTypeformForOrgLite$20(String typeformId) {
        try {
            AppCompatActivity appCompatActivity = this.mActivity;
            Context localContext = this.mContext;
            // The Typeform URL uses the stored subscription. On an encoding failure no web view is
            // opened. Request code 120 identifies the result.
            AppRelated.goWebViewWithRedirect(appCompatActivity, AppRelated.getTypeFormUrl(localContext, InternalDBHandler.getString(localContext, "ongoingSubscription"), typeformId, null), 120);
        } catch (UnsupportedEncodingException e) { } // Handle unsupported encoding
    }

    private void _lambda$onUpdateAvaName$88(final Account param1) {
        final String avaCode = param1.getAvaCode();
        final String avaId = param1.getAvaId();
        final AvaContactsItem contact = AccessContactsHandler.getAvaContactsItemByUserId(this.avaApplication.getAvaContacts(), avaCode);
        if (contact == null) {
            return;
        }
        // The in-memory contact is changed only when it is on Ava and its code matches. Both
        // stored fields are written regardless.
        if (contact.getOnAva() && contact.getAvaCode().equals(avaCode)) {
            contact.setAvaName(avaId);
            contact.setOnAva(true);
            c_2.u("AVA UPDATE CONNECT PANEL", ContextInfo.getInstance(this.mContext));
        }
        AccessContactsHandler.updateByUserId(this.mContext, avaCode, "avaId", avaId);
        AccessContactsHandler.updateByUserId(this.mContext, avaCode, "onAva", Boolean.TRUE);
    }

    private void _lambda$onUpdateUserName$87(final Account param1) {
        final String avaCode = param1.getAvaCode();
        final String userName = param1.getUserName();
        final AvaContactsItem contact = AccessContactsHandler.getAvaContactsItemByUserId(this.avaApplication.getAvaContacts(), avaCode);
        if (contact == null) {
            return;
        }
        // Only a matching on-Ava contact gets the display name pushed to the panel and the open
        // conversation. The stored name is always updated.
        if (contact.getOnAva() && contact.getAvaCode().equals(avaCode)) {
            contact.setDisplayName(userName);
            c_2.u("AVA UPDATE CONNECT PANEL", ContextInfo.getInstance(this.mContext));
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

    private void _lambda$onUpdateUserPhoto$91(final Account param1) {
        final String avaCode = param1.getAvaCode();
        AvaContactsItem contact = AccessContactsHandler.getAvaContactsItemByUserId(this.avaApplication.getAvaContacts(), avaCode);
        if (contact == null) {
            return;
        }
        // With a photo, the image is decoded, written to a private file named after the ava code,
        // and its file URI is stored. Without a photo, the file is deleted and the stored URI is
        // cleared to an empty string.
        if (param1.getUserPhoto() != null) {
            try {
                final byte[] imageBytes = param1.getUserPhoto().getData();
                // decodeByteArray returns null for bytes it cannot decode. The compress call then
                // throws, the catch records it, and the stored photoUri is left unchanged.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                final FileOutputStream fos = this.openFileOutput(param1.getAvaCode() + ".png", Context.MODE_PRIVATE);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                final String uriPath = Uri.fromFile(this.getFileStreamPath(param1.getAvaCode() + ".png")).toString();
                // The in-memory contact and the connect panel are updated only for a contact
                // already on Ava with a matching code. The stored row below is updated either way.
                if (contact.getOnAva() && contact.getAvaCode().equals(avaCode)) {
                    contact.setPhotoUri(uriPath);
                    ContextInfo.getInstance(this.mContext).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
                    this.runOnUiThread(new ActivityDispatchRunnable(this, 1, avaCode, uriPath));
                }
                AccessContactsHandler.updateByUserId(this.mContext, avaCode, "photoUri", uriPath);
            }
            catch (Exception e) {
                ErrorReporter.getInstance().recordException(e);
            }
        }
        else {
            // Deleting a file that does not exist simply returns false, so a user who never had a
            // photo is handled here without error.
            this.getFileStreamPath(param1.getAvaCode() + ".png").delete();
            if (contact.getOnAva() && contact.getAvaCode().equals(avaCode)) {
                contact.setPhotoUri("");
                ContextInfo.getInstance(this.mContext).sendBroadcast(new Intent("AVA UPDATE CONNECT PANEL"));
                this.runOnUiThread(new NavigationStringRunner(this, avaCode, 0));
            }
            AccessContactsHandler.updateByUserId(this.mContext, avaCode, "photoUri", "");
        }
    }

    private void _lambda$parseBranchLink$12(final Runnable r, final ConnectionHandle linksParams, final io.branch.referral.j_2 error) {
        // The delayed join runs only with no error and an "avaName" key. In every other case the
        // fallback runnable runs, if one was given.
        if (error == null && linksParams != null && linksParams.map.containsKey("avaName")) {
            // Clears the stored consent flag before the referral conversation starts.
            InternalDBHandler.removeKey(mContext, "mandatoryShowSaveTranscriptConsent");
            new Handler().postDelayed(new AsyncCallbackRunnable(16, this, linksParams), 1000L);
        }
        else if (r != null) {
            r.run();
        }
    }

    /**
     * A JSONException from any getString ends the method silently, and the remaining steps are
     * skipped.
     */
    private void _lambda$parseBranchLink$11(final ConnectionHandle linksParams) {
        try {
            if (linksParams.map.containsKey("~feature") && linksParams.getString("~feature").equals("QR Code")) {
                AvaApplication.getInstance().getConnectRequestSourceMap().put(linksParams.getString("avaId"), "qrcode");
            }
            else if (linksParams.map.containsKey("~feature") && linksParams.getString("~feature").equals("QR Code")) {
                AvaApplication.getInstance().getConnectRequestSourceMap().put(linksParams.getString("avaId"), "branch");
            }
            // The referring link is stored before it is reported, so it stays in storage even if
            // reporting fails.
            if (linksParams.map.containsKey("~referring_link")) {
                InternalDBHandler.putString(this.mContext, "referringLink", linksParams.getString("~referring_link"));
                SegmentHandler.Companion.invitesTriggered(this.mContext, linksParams.getString("~referring_link"));
            }
            if (linksParams.map.containsKey("avaName")) {
                this.switchFragment(3);
                this.contactsFragment.onReferralJoin(linksParams.getString("avaName"));
            }
        }
        catch (JSONException ex) {}
    }

    private static void lambda$queryPurchases$62(BillingResult billingResult, List list) {
        // Purchases and subscription flags change only on an OK response. Any other code leaves
        // them as they were.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            AvaApplication.getInstance().getPurchases().addAll(list);
            for (Purchase purchase : (List<Purchase>) list) {
                ArrayList skus = purchase.a();
                for (String sku : (ArrayList<String>) skus) {
                    AvaApplication.getInstance().updateIsMonthlySubscribed(sku.equals("com.mivatia.ava_beta.monthly_unlimited_2"));
                    AvaApplication.getInstance().updateIsYearlySubscribed(sku.equals("me.ava.yearly_subscription"));
                }
            }
        }
    }

    private void _lambda$queryPurchases$63(BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // handleNonConsumedOneTimePurchase runs once per SKU, so a purchase carrying two SKUs
            // is passed twice.
            for (Purchase purchase : (List<Purchase>) list) {
                for (String sku : (ArrayList<String>) purchase.a()) {
                    handleNonConsumedOneTimePurchase(purchase, sku);
                }
            }
        }
    }

    private static void lambda$queryPurchasesHistory$64(BillingResult result, List list) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (final PurchaseHistoryRecord purchaseRecord : (List<PurchaseHistoryRecord>) list) {
                // Product ids are read from the record's original JSON
                final ArrayList skus = new ArrayList<>();
                final ConnectionHandle recordJson = purchaseRecord.c;
                // A "productIds" array takes precedence over a single "productId". A record with
                // neither key gives no SKUs and is skipped.
                if (recordJson.map.containsKey("productIds")) {
                    final ValueArray productIds = recordJson.optArray("productIds");
                    if (productIds != null) {
                        for (int i = 0; i < productIds.values.size(); i++) {
                            skus.add(productIds.optString(i));
                        }
                    }
                } else if (recordJson.map.containsKey("productId")) {
                    skus.add(recordJson.optString("productId", ""));
                }
                for (final String sku : (ArrayList<String>) skus) {
                    // Only the monthly SKU clears trial eligibility. Nothing here ever sets
                    // eligibility back to true.
                    if (sku.equals("com.mivatia.ava_beta.monthly_unlimited_2")) {
                        AvaApplication.getInstance().updateEligibleSubscriptionTrial(false);
                    }
                }
            }
        }
    }

    private void _lambda$remindNewVersion$21() {
        try {
            // The market scheme needs a store app. When nothing handles it, the web store page is
            // opened instead.
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + this.getPackageName())));
        }
        catch (ActivityNotFoundException anfe) {
            this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    private void _lambda$setScreenBrightness$84() {
        // The flag is set before settings open, so the request is made at most once even if the
        // user backs out. Request code 115 returns to onActivityResult.
        InternalDBHandler.putBoolean(mContext, "hasAskedWriteSettings", true);
        final Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
        this.startActivityForResult(intent, 115);
    }

    private void _lambda$setScreenBrightness$85() {
        // Declining also counts as asked.
        InternalDBHandler.putBoolean(mContext, "hasAskedWriteSettings", true);
    }

    private void _lambda$setupPurchaseUpdatedListener$59(final BillingResult billingResult, final List<Purchase> purchaseHistoryRecords) {
        int responseCode = billingResult.getResponseCode();
        // An OK code with a null list is not handled here and falls through to the warning below.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null) {
            // The stored purchases are replaced before each purchase is handled, so handlers see
            // the new list.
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

    private void _lambda$showAskSaveTranscriptDialog$47(final String closeReason, final DialogInterface dialogInterface, final int i) {
        // The transcript choice is stored before the conversation is ended.
        updateSaveTranscriptPermission(true);
        endConversation(18, closeReason);
    }

    private void _lambda$showAskSaveTranscriptDialog$48(final String closeReason, final DialogInterface dialogInterface, final int i) {
        updateSaveTranscriptPermission(false);
        endConversation(19, closeReason);
    }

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

    private void _lambda$showMicLayout$56() {
        // The mic stays hidden while the keyboard input is showing.
        if (!conversationFragment.isShownKeyboard()) {
            mic_layout.setVisibility(View.VISIBLE);
        }
    }

    private void _lambda$showTapEditTutorial$78() {
        // Aligns the popover with the top margin reported by the conversation adapter.
        AppRelated.setMargins(tapEditTutorialPopover, 0, conversationFragment.getBlocItemsAdapter().getMarginTop(), 0, 0);
        tapEditTutorialPopover.setVisibility(View.VISIBLE);
    }

    /**
     * Returns early for signed-in users or while the conversation tutorial popup is visible. The
     * tutorial is not stacked on top of it.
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
            // The popup dismisses itself after 5000 ms.
            dismissTapEditOnboardingHandler.postDelayed(dismissTapEditOnboardingRunnable, 5000L);
            // Both adapters get the same position so the conversation list and the tutorial
            // overlay highlight the same item.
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

    private void _lambda$startSoloConvo$50() {
        final androidx.fragment.app.z0_2 fragmentManager = this.fragmentManager;
        final androidx.fragment.app.a_2 ft = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
        // Adds the migration fragment into the conversation holder.
        ft.c(R.id.conversation_fragment_holder, migrationFragment, null, 1);
        ft.g(true);
    }

    private void _lambda$stopSpeechRecognizer$22() {
        // Recording restarts through the shared audio singleton.
        AudioRecordSingleton.getInstance().startRecording(mContext);
    }

    private void _lambda$switchToNewConvoChannel$49(final String roomId, final String conversationTxt, final Account account, final ParseException e) {
        // Without an account, nothing is tracked and the role and mode are not switched.
        if (account == null) {
            return;
        }
        SegmentHandler.Companion.joinedConversation(mContext, account.getAvaCode(), account.getAvaId(), roomId);
        this.switchRoleAndMode(2, conversationTxt);
    }

    private void _lambda$triggerTouchEvent$82(MotionEvent event) {
        // Sends a synthetic tap at the original raw coordinates: a DOWN followed by an UP, each
        // with an event time 100 ms after its down time.
        this.mActivity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L, MotionEvent.ACTION_DOWN, event.getRawX(), event.getRawY(), 0));
        this.mActivity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100L, MotionEvent.ACTION_UP, event.getRawX(), event.getRawY(), 0));
    }

    private void loadSpeechOptions() {
        avaApplication.updateLangLocale(InternalDBHandler.getString(mContext, "speechLanguage"));
        // Read together with the speech language so both options reflect stored settings on each
        // load.
        useOfflineASRManually = InternalDBHandler.getBoolean(mContext, "enableOfflineASRManually");
    }

    private void loadVariables(Bundle savedInstanceState) {
        avaCode = InternalDBHandler.getString(mContext, "avaCode");
        hasSignedUp = InternalDBHandler.getBoolean(mContext, "hasSignedUp");
        // The color lookup runs only on a fresh start, not when restoring saved state.
        if (savedInstanceState == null) {
            avaApplication.getColorByUserId(avaCode);
        }
        referredUsers = InternalDBHandler.getArrayList(mContext, "referredUsers");
        // After this, referredUsers is never null.
        if (referredUsers == null)
            referredUsers = new ArrayList<>();
    }

    /**
     * Static entry points below let helper runnables and listeners reach private members of this
     * activity.
     */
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

    private void minConversationFragment() {
        final Animation animSlideDown = AnimationUtils.loadAnimation(this.mContext, R.anim.convo_slide_down);
        animSlideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                NavigationActivity.getNavigationReminderLayout(NavigationActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationStart(final Animation animation) {
                // Navigation and the mini conversation bar appear as the slide starts. The
                // reminder layout appears only when it ends.
                NavigationActivity.callShowNavigation(NavigationActivity.this);
                NavigationActivity.getConversationFragment(NavigationActivity.this).showMiniConvoBar();
            }
        });
        this.conversationHolder.startAnimation(animSlideDown);
        // The slide-down still plays after this, because a parent keeps drawing a child that has a
        // running animation even when it is GONE. The holder ends up hidden once the animation
        // finishes.
        this.conversationHolder.setVisibility(View.GONE);
    }

    /**
     * Posted to the UI thread because it changes views and may be called from other threads.
     */
    private void moveTapEditTutorial(final BlocItem blocItem) {
        this.runOnUiThread(new AsyncCallbackRunnable(14, this, blocItem));
    }

    public static void runImportContacts(final NavigationActivity navigationActivity) {
        navigationActivity._lambda$importContacts$1();
    }

    public static void ignoreExitDialogClick(final DialogInterface dialogInterface, final int n) {
        _lambda$showExitDialogForGroup$35(dialogInterface, n);
    }
}

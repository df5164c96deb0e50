package com.mivatia.ava_beta.views;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.asynctask.SendConnectLandingBatch;
import com.mivatia.ava_beta.audio.AudioSystem;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import com.mivatia.ava_beta.handlers.IntercomHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.singletons.AudioRecordSingleton;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.TypefaceTextView;

import io.intercom.android.sdk.Intercom;
import java.io.UnsupportedEncodingException;

public class NavigationActivity extends BasicActivity implements RecognitionListener, ProfileFragment.OnProfileFragmentInteractionListener,
        ContactsFragment.OnContactsFragmentInteractionListener, DiscoverFragment.OnDiscoverFragmentInteractionListener,
        TranscriptsFragment.OnTranscriptsFragmentInteractionListener, ConversationFragment.OnConversationFragmentInteractionListener, RatingFragment.OnRatingPopupListener,
        PopupFragment.OnPopupFragmentListener, IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener, MigrationFragment.OnMigrationPopupListener, TouchCommunication {
    /**
     * Static, so it is shared by every instance of this activity in the process. While it is true,
     * onStop never schedules the leave reminder.
     */
    private static boolean hasRemindedConvoLeaver;
    private ImageButton mic_button;
    private ImageButton tutorialKeyboardButton;
    private ImageButton tutorialVoicingButton;
    private TypefaceTextView tutorialKeyboardText;
    private RelativeLayout tutorialKeyboardLayout;
    private RelativeLayout tutorialKeyboardPopover;
    private TypefaceTextView tutorialKeyboardPopoverText;
    private RelativeLayout tutorialConversationPopup;
    private RelativeLayout tapEditTutorialPopup;
    private ConversationFragment conversationFragment;
    private ContactsFragment contactsFragment;
    private IntroOrgPlanStatusFragment introOrgPlanStatusFragment;
    private FrameLayout popupHolder;
    /**
     * Starts at 3. The add-photo reminder only shows at index 0, and the tap-edit tutorial only at
     * index 2.
     */
    private int currentFragmentIndex = 3;
    /**
     * Set just before another activity is started for a result, so that the onStop this causes
     * does not schedule the leave reminder.
     */
    private boolean isPutBackgroundForStartNewActivity = false;
    private boolean activityHasFocus = false;
    private AlertDialog groupExitDialog, soloExitDialog;
    private Context mContext;
    private AppCompatActivity mActivity;
    private AvaApplication avaApplication;
    private FragmentManager fragmentManager;
    private final Handler remindConvoLeaverHandler = new Handler();
    private final Handler showAnnoyingPopupsHandler;
    private final Runnable showAnnoyingPopupsRunnable;

    private final Handler showConnectTutorialHandler;
    private final Runnable showConnectTutorialRunnable;

    /**
     * Marks the keyboard-button tutorial as onboarded only after its views have been shown. An
     * early return leaves the flag unset.
     */
    public void onShowKeyboardButtonTutorial() {
        if (!canShowConversationTutorials())
            return;
        // Full screen and input mode are turned off first, so the tutorial overlay is not drawn
        // over an active keyboard or a full-screen transcript.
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

    @Override
    public void onStart() {
        super.onStart();
        GeniusLogsHandler.appLifecycleUpdate(mContext, "foreground");
        // Cancels a leave reminder queued by the last onStop. Coming back within its 8-second
        // delay means it never fires.
        remindConvoLeaverHandler.removeCallbacks(remindConvoLeaverRunnable);

        loadSpeechOptions();

        // Roles 1 and 4 hold the recorder while in the foreground. onStop releases it for the same
        // roles, so these checks must stay in step.
        if (avaApplication.getCurrentUserRole() == 1 ||
                avaApplication.getCurrentUserRole() == 4) {
            AudioRecordSingleton.getInstance().startRecording(mContext);
            // Restores the mic state that onStop saved before it forced the mic off.
            if (avaApplication.getMicPrevStatus())
                turnOnMic(false);
        }
        // Paired with the disable in onStop. Both compare the same stored identifier, so the
        // headset mic is enabled and disabled together.
        if (InternalDBHandler.getString(mContext, "latestMicrophoneIdentifier").equals(getString(R.string.microphone_uuid_wired_headset))) {
            AudioSystem.enableWiredHeadsetMic(mContext);
        }
        ParseHandler.fetchLatestSubscription(mContext, true);
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE);
        Intercom.client().handlePushMessage();

        IntercomHandler.updateLanguageOverride();
        ConnectHandler.proceedIntentConnect(mContext, mActivity, getIntent());
        if (InternalDBHandler.getBoolean(mContext, "hasSignedUp")) {
            if (!InternalDBHandler.getBoolean(mContext, "hasDeniedReadContactPermission")) {
                if (InternalDBHandler.getBoolean(mContext, "has_ava_contact")) {
                    // The batch is sent only when the key exists and is false. A missing key sends
                    // nothing, as does a failure of any outer check.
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

    @Override
    public void onStop() {
        super.onStop();
        // Pending popups are cancelled here, but onStart does not reschedule them. Only
        // scheduleShowAnnoyingPopups does.
        showAnnoyingPopupsHandler.removeCallbacks(showAnnoyingPopupsRunnable);
        GeniusLogsHandler.appLifecycleUpdate(mContext, "background");
        // Must run before turnOffMic. Otherwise the saved status would always read as off, and
        // onStart would never turn the mic back on.
        avaApplication.updateMicPrevStatus(avaApplication.getMicStatus());
        if (avaApplication.getCurrentUserRole() == 1 ||
                avaApplication.getCurrentUserRole() == 4) {
            turnOffMic(1);
            AudioRecordSingleton.getInstance().stopRecording();
        }
        if (InternalDBHandler.getString(mContext, "latestMicrophoneIdentifier").equals(getString(R.string.microphone_uuid_wired_headset))) {
            AudioSystem.disableWiredHeadsetMic(mContext);
        }

        // The reminder fires 8000 ms (8 s) after leaving, unless onStart cancels it first.
        if (!AvaApplication.getInstance().forbidConversationSaving() && !hasRemindedConvoLeaver && !isPutBackgroundForStartNewActivity) {
            remindConvoLeaverHandler.postDelayed(remindConvoLeaverRunnable, 8000);
        }
    }

    @Override
    public void onSubmitHadConversation() {
        submitHadConversation();
    }

    @Override
    public void onSubmitHadSoloConvo() {
        // submitHadConversation runs even if preparation throws. The exception still propagates,
        // and then the role is not switched to 4.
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
            // Request code 122. If URL encoding fails, the exception is swallowed and no web view
            // opens, but the intro popup has already been dismissed.
            AppRelated.goWebViewWithRedirect(mActivity, AppRelated.getTypeFormUrlForTrialDown(mContext, InternalDBHandler.getString(mContext, "ongoingSubscription"), "trial-down"), 122);
        } catch (UnsupportedEncodingException ignore) {
        }
    }

    @Override
    public boolean onTapEditTutorialInvisible() {
        // A null popup returns false, so a missing popup does not count as invisible.
        return (tapEditTutorialPopup != null && tapEditTutorialPopup.getVisibility() != View.VISIBLE);
    }

    @Override
    public void onTranscriptsFragmentHideKeyboard(EditText editText) {
        hideKeyboard(editText);
    }

    @Override
    public void onTriggerConnectTutorial(int delay) {
        // Once the connect button is onboarded, no tutorial is posted. delay is in milliseconds.
        if (InternalDBHandler.getBoolean(mContext, "hasOnboardedConnectButton"))
            return;
        showConnectTutorialHandler.postDelayed(showConnectTutorialRunnable, delay);
    }

    @Override
    public void onTriggerEditTutorial(int editPos) {
        // Shown only to signed-out users who have not seen it and are not in role 2, and only
        // while fragment index 2 is current.
        if (!AppRelated.isUserSignedIn(mContext) && !InternalDBHandler.getBoolean(mContext, "hasOnboardedTapEdit") && avaApplication.getCurrentUserRole() != 2) {
            if (currentFragmentIndex == 2)
                showTapEditTutorial(editPos);
        }
    }

    @Override
    public void onTriggerNewSoloConvo() {
        mic_button.performClick();
    }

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
        // Opens after 500 ms on a new Handler tied to the current thread's looper.
        new android.os.Handler().postDelayed(new NavigationStringRunner(this, source, 3), 500);
    }

    public void onUpdateConvoModePerRoomStatus(String roomStatus) {
        // Only role 2 follows the room's conversation mode. Other roles keep their mic state
        // untouched.
        if (avaApplication.getCurrentUserRole() != 2)
            return;
        avaApplication.setCurrentHostConvoMode(AppRelated.getConvoMode(mContext, roomStatus));
        contactsFragment.resetContactsRibbon();

        // Modes 0 and 2 re-enable the mic unless it was disabled for reason 4. Mode 1 always
        // enables it, mode 3 disables it with reason 2, and any other value leaves it as is.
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
     * Removing before posting keeps at most one runnable pending. The finally block posts even if
     * the removal throws.
     */
    public void scheduleShowAnnoyingPopups() {
        try {
            showAnnoyingPopupsHandler.removeCallbacks(showAnnoyingPopupsRunnable);
        } finally {
            // The interval is in seconds. Multiplying by 1000L does the math in long, so large
            // values cannot overflow int: 60 gives 60000 ms.
            showAnnoyingPopupsHandler.postDelayed(showAnnoyingPopupsRunnable, avaApplication.get_annoying_interval() * 1000L);
        }
    }

    public void showAddPhotoReminder() {
        // The flag is stored before the dialog appears, so dismissing the dialog still counts as
        // reminded.
        if (currentFragmentIndex != 0)
            return;
        InternalDBHandler.putBoolean(mContext, "hasRemindedAddPhoto", true);
        AlertDialogHandler.remindAddPhoto(mActivity, mContext, mContext.getString(R.string.profile_panel_remind_add_photo_title) + " \uD83D\uDE04",
                new NavigationActionRunner(this, 12),
                new StaticActionRunnable(15),
                new StaticActionRunnable(16));
    }

    /**
     * These guards stop a second dialog from stacking on a visible one, or from being shown on a
     * finishing activity.
     */
    public void showExitDialogForGroup() {
        if (mActivity.isFinishing()) return;
        if (groupExitDialog != null && groupExitDialog.isShowing()) {
            return;
        }
        // Only the key's presence counts as consent shown, whatever value it holds.
        boolean hasShownStoreTranscriptConsent = InternalDBHandler.isKeyExisted(mContext, "hasShownStoreTranscriptConsent");
        boolean permissionSaveTranscript = InternalDBHandler.getBoolean(mContext, getString(R.string.permissionSaveTranscript));

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Role 3 gets the host wording. Every other role falls through to the guest wording.
        if (avaApplication.getCurrentUserRole() == 3) {
            builder.setTitle(getString(R.string.exit_conversation_dialog_title_for_host));
            builder.setMessage(getString(R.string.exit_conversation_dialog_message_for_host_no_save_transcript));
            if (AvaApplication.getInstance().getAllowTranscriptsSaving()) {
                if (hasShownStoreTranscriptConsent) {
                    // Without save permission, three buttons appear: end, cancel (neutral) and
                    // save.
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
            // getButton must follow show(), since the dialog's buttons are created when it is
            // shown.
            groupExitDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            groupExitDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            groupExitDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            builder.setTitle(getString(R.string.exit_conversation_dialog_title_for_guest));
            if (AvaApplication.getInstance().getAllowTranscriptsSaving()) {
                if (hasShownStoreTranscriptConsent) {
                    // Guests can save only when the host also allows it. Otherwise leaving offers
                    // no save option.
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

    public void showExitDialogForSolo() {
        if (mActivity.isFinishing()) return;
        if (soloExitDialog != null && soloExitDialog.isShowing()) {
            return;
        }
        // When transcript saving is not allowed, the conversation ends at once with reason 8 and
        // "closed", and no dialog appears.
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

    @Override
    public void showIntroOrgPlanStatus() {
        // Each call adds a new fragment on top of anything already in the holder. It does not
        // replace it.
        introOrgPlanStatusFragment = new IntroOrgPlanStatusFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // No exit animations are given, so popping the fragment removes it without animation.
        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.stay, 0, 0);
        transaction.add(R.id.popup_fragment_holder, introOrgPlanStatusFragment, null);
        // Allows committing after state has been saved. A transaction lost on restore means the
        // popup is simply not restored.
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
        // The tutorial is dismissed first. The touch is delivered 300 ms later, after the
        // dismissal has taken effect.
        new Handler().postDelayed(new AsyncCallbackRunnable(15, this, event), 300);
    }

    /**
     * Reusable: call updatePos before each post. The fragment index is checked when run()
     * executes, not when it is posted.
     */
    public class EditRunnable implements Runnable {
        private int position;

        public void updatePos(int pos) {
            position = pos;
        }

        @Override
        public void run() {
            if (getCurrentFragmentIndex(NavigationActivity.this) == 2)
                callShowTapEditTutorial(NavigationActivity.this, position);
        }
    }
}

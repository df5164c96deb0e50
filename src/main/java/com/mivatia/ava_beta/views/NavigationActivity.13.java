package com.mivatia.ava_beta.views;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import com.android.billingclient.api.c_2;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.widgets.RoundPulsingFrameLayout;
import com.mivatia.ava_beta.widgets.TypefaceTextView;
import java.util.ArrayList;

import org.json.JSONException;

import activitycompat.PermissionRequester;
import contentcompat.PermissionUtils;
import localbroadcast.ContextInfo;

/**
 * Hosts the navigation fragments and relays their callbacks. It also acts as the offline
 * SpeechRecognizer listener. The current fragment index drives orientation, keyboard mode and
 * whether the conversation holder is shown.
 */
public class NavigationActivity extends BasicActivity
        implements RecognitionListener,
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

    private AppCompatActivity mActivity;
    private Context mContext;

    private AvaApplication avaApplication;

    /**
     * Starts on index 3. A previous index of -1 means no earlier fragment. Both values are saved
     * and restored across recreation.
     */
    private int currentFragmentIndex = 3, previousFragmentIndex = -1;

    private NotificationManager notificationManager;
    private ArrayList<String> referredUsers;

    //UI
    private ConversationFragment conversationFragment;
    private ContactsFragment contactsFragment;
    private PopupFragment popupFragment;

    private CardView mic_shadow;
    private RoundPulsingFrameLayout mic_layout;
    private ImageButton mic_button;

    private boolean hasPassedOnNewIntent;

    private RelativeLayout tutorialConnectLayout,
            tutorialConnectPopover;
    private RelativeLayout navigationReminderLayout, tutorialConversationPopup;
    private TypefaceTextView navigationReminderText;

    //Real-time Channels
    private WebSocketHandler webSocketHandler;
    /**
     * Static fields are shared by every instance of this activity, so a recreated activity sees
     * the values left by the one before.
     */
    private static Boolean isPubNubConnected;

    //Offline ASR
    private static long offlineBlocTimestamp;
    private FrameLayout conversationHolder;

    @Override
    public void onReflectMicStatus() {
        try {
            boolean hasMicPermissions = PermissionUtils.checkSelfPermission(
                    mContext,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            // Resets the icon first so the disabled icon set by reasons 2 and 4 does not persist
            // into other states.
            mic_button.setImageResource(R.drawable.ic_microphone);
            if (avaApplication.getMicDisabledStatus()) {
                String mic_status;
                // Disabled reasons 0 and 3 show the "off" look, 2 and 4 the "forbidden" look
                switch (avaApplication.getMicDisabledReason()) {
                    case 0:
                    case 3:
                        mic_status = "off";
                        conversationFragment.updateMicrophonePopoverColor(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("text")), getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("drawable"), "drawable", getPackageName()));
                        conversationFragment.showMicrophonePopover();

                        mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                        mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                        ContextInfo.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                                .putExtra("LATEST MIC DOTS COLOR", mic_status));
                        GeniusLogsHandler.microphoneButtonDisplay(mContext, "grey", "normal");
                        break;
                    case 2:
                    case 4:
                        mic_status = "forbidden_muted";
                        mic_button.setImageResource(R.drawable.ic_microphone_disabled);

                        mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                        mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                        ContextInfo.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                                .putExtra("LATEST MIC DOTS COLOR", mic_status));
                        GeniusLogsHandler.microphoneButtonDisplay(mContext, "grey", "forbidden");
                        break;
                }

                // Disabled and inactive looks are raised 3dp with pulsing hidden. The active look
                // below is flat and pulses.
                mic_shadow.setCardElevation(AppRelated.getPixelsFromDPs(mContext, 3));
                mic_layout.hidePulsing(true);

                mic_layout.invalidate();
            } else if (avaApplication.getMicStatus() && hasMicPermissions) {
                String mic_status;

                // The warning look applies only when smart mic was triggered and quality is
                // "warning" or "critical". An "info" quality falls to the last branch, which shows
                // the popover without changing colours.
                if (avaApplication.isTriggeredSmartMic() && (avaApplication.getSpeechQuality().equals("warning") || avaApplication.getSpeechQuality().equals("critical"))) {
                    mic_status = "smart_mic_warning";
                    conversationFragment.updateMicrophonePopoverColor(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("text")), getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("drawable"), "drawable", getPackageName()));
                    conversationFragment.showMicrophonePopover();

                    mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                    mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                    mic_layout.updatePulseEdgeColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("edge"), avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("pulsing"));

                    ContextInfo.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                            .putExtra("LATEST MIC DOTS COLOR", mic_status));
                    GeniusLogsHandler.microphoneButtonDisplay(mContext, "orange", "normal");
                } else if (webSocketHandler.getLatestScribeStatus().equals("ongoing")) {
                    mic_status = "scribe";
                    conversationFragment.updateMicrophonePopoverColor(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("text")), getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("drawable"), "drawable", getPackageName()));

                    mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                    mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                    mic_layout.updatePulseEdgeColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("edge"), avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("pulsing"));

                    ContextInfo.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                            .putExtra("LATEST MIC DOTS COLOR", mic_status));
                    GeniusLogsHandler.microphoneButtonDisplay(mContext, "green", "normal");
                } else {
                    // Offline ASR wins over paid ASR; free ASR is the fallback.
                    mic_status = shouldStartSpeechRecognizer() ? "offline_asr" : avaApplication.isUsingPaidASR() ? "paid_asr" : "free_asr";
                    conversationFragment.updateMicrophonePopoverColor(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("text")), getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("drawable"), "drawable", getPackageName()));
                    if (avaApplication.isTriggeredSmartMic() && avaApplication.getSpeechQuality().equals("info")) {
                        conversationFragment.showMicrophonePopover();
                    }

                    mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                    mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                    mic_layout.updatePulseEdgeColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("edge"), avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("pulsing"));

                    ContextInfo.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                            .putExtra("LATEST MIC DOTS COLOR", mic_status));
                    GeniusLogsHandler.microphoneButtonDisplay(mContext, "blue", "normal");
                }

                mic_shadow.setCardElevation(AppRelated.getPixelsFromDPs(mContext, 0));
                mic_layout.hidePulsing(false);
                mic_layout.invalidate();
            } else {
                // A missing permission gets its own look. The wave-colour broadcast below still
                // sends "off" in both cases.
                String mic_status = hasMicPermissions ? "off" : "no_permission";
                conversationFragment.updateMicrophonePopoverColor(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("text")), getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("popover").getString("drawable"), "drawable", getPackageName()));

                mic_button.setColorFilter(Color.parseColor(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("mic_color")), PorterDuff.Mode.SRC_IN);
                mic_button.setBackgroundResource(getResources().getIdentifier(avaApplication.getMicStatusConfig().getJSONObject(mic_status).getJSONObject("normal").getString("background_drawable"), "drawable", getPackageName()));

                mic_shadow.setCardElevation(AppRelated.getPixelsFromDPs(mContext, 3));
                mic_layout.hidePulsing(true);
                mic_layout.invalidate();


                ContextInfo.getInstance(mContext).sendBroadcast(new Intent("AVA UPDATE MIC WAVE COLOR")
                        .putExtra("LATEST MIC DOTS COLOR", "off"));
                GeniusLogsHandler.microphoneButtonDisplay(mContext, "grey", "normal");
            }

            // The popover is refreshed only while fragment index 2 is current.
            if (currentFragmentIndex == 2) {
                conversationFragment.updateMicrophonePopover();
            }
        } catch (JSONException ignored) {}
    }

    @Override
    public void onRequestContactsPermission() {
        // Deferred 100 ms on the calling thread's looper, not run inline.
        new Handler().postDelayed(
                new NavigationActionRunner(NavigationActivity.this, 0),
                100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 110 is treated as the microphone prompt. An empty grantResults, as from a
        // cancelled request, counts as denied.
        if (requestCode == 110) {
            conversationFragment.dismissMicrophoneActivationBackground();

            SegmentHandler.Companion.microphonePermissionPrompted(
                    mContext,
                    grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED ? "denied" : "granted");
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                InternalDBHandler.putBoolean(mContext, "hasRecordPermission", true);

                // The finally block makes turnOnMic run even if enableMic throws.
                try {
                    enableMic();
                } finally {
                    turnOnMic();
                }
            }

            // At most one follow-up runs after the mic prompt, in this order: guest name entry,
            // keyboard button onboarding, then the notification permission. So notifications are
            // asked only once the earlier steps are done.
            if (AppRelated.isGuest(mContext) && !AppRelated.isGuestHasName(mContext)) {
                AlertDialogHandler.askInputName(
                        mActivity, mContext, true,
                        new StaticActionRunnable(14));
            } else if (!InternalDBHandler.getBoolean(mContext, "hasOnboardedKeyboardButton")) {
                mic_button.postDelayed(new NavigationActionRunner(NavigationActivity.this, 8), 200);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !InternalDBHandler.isKeyExisted(mContext, Manifest.permission.POST_NOTIFICATIONS)) {
                PermissionRequester.requestPermissions(
                        mActivity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        117);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && requestCode == 117) {
            SegmentHandler.Companion.notificationPermissionPrompted(
                    mContext,
                    grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED ? "denied" : "granted");
            InternalDBHandler.putBoolean(mContext, Manifest.permission.POST_NOTIFICATIONS, grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Keys must match onSaveInstanceState. A missing key reads as 0.
        currentFragmentIndex = savedInstanceState.getInt("currentFragmentIndex");
        previousFragmentIndex = savedInstanceState.getInt("previousFragmentIndex");

        // Only fragment index 2 may rotate; every other index is locked to portrait.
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

        // Restores the conversation reminder banner and the mic. The index 2 block below runs
        // afterwards and hides the banner again, so this order matters.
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
        // Only the top-ranked hypothesis is used. A null or empty list is routed to onError as
        // ERROR_NO_MATCH.
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches != null && matches.size() > 0) {
            String text = matches.get(0);
            conversationFragment.onRoomBroadcastLocally(
                    offlineBlocTimestamp,
                    text, true, isPubNubConnected, true);

            Log.d("SpeechRecognizer", "onResults: " + text);
        } else onError(SpeechRecognizer.ERROR_NO_MATCH);

        // Runs on both paths, so the recognizer restarts after every result.
        restartOfflineSpeechRecognizer();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The intent branches are exclusive and checked in priority order: referral reward,
        // connect landing, branch referral, then the fallback. These extras are not removed here,
        // so the branch runs again on each resume of the same intent.
        if (getIntent().hasExtra("REFERRING_REWARD_NOTIFICATION_ID") && getIntent().hasExtra("referralAvaname")) {
            // With no id extra, 0 is cancelled.
            notificationManager.cancel(getIntent().getIntExtra("REFERRING_REWARD_NOTIFICATION_ID", 0));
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
                // replaceFirst fills only the first "%@" placeholder. Role 3 gets the end-join
                // option, role 2 the exit-join option, and every other role the positive option.
                String title = getString(R.string.connect_landing_notification_title).replaceFirst("%@", referringAvaname),
                        positiveOption = avaApplication.getCurrentUserRole() != 2 && avaApplication.getCurrentUserRole() != 3
                        ? getString(R.string.connect_landing_notification_positive_option).replaceFirst("%@", referringAvaname) : getString(avaApplication.getCurrentUserRole() == 3 ? R.string.connect_landing_notification_end_join_option : R.string.connect_landing_notification_exit_join_option).replaceFirst("%@", referringAvaname);

                AlertDialogHandler.showConnectLandingAlert(mActivity, mContext,
                        title,
                        positiveOption,
                        new NavigationActionRunner(NavigationActivity.this, 13),
                        new NavigationStringRunner(NavigationActivity.this, referringId, 2));
            } else {
                avaApplication.updateProposedNoChannel(true);
                // The fragment is switched before the join call is made on contactsFragment.
                switchFragment(3);
                contactsFragment.onReferralJoin(getIntent().getStringExtra("referralAvaId"));
            }
        } else if (getIntent().hasExtra("branch_referral_ava_name")) {
            InternalDBHandler.removeKey(mContext, "mandatoryShowSaveTranscriptConsent");

            String referringAvaname = getIntent().getStringExtra("branch_referral_ava_name");
            if (getIntent().getBooleanExtra("branch_referral_qr_code_token", false)) {
                // The background lookup takes the first Account whose avaName equals the referring
                // name.
                ParseQuery getUser = ParseQuery.getQuery("Account");
                getUser.whereEqualTo("avaName", referringAvaname);
                getUser.getFirstInBackground(new AccountLookupCallback(2, NavigationActivity.this, referringAvaname));
            }

            // Removing the extras means a later resume with this intent skips this branch.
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

        c_2.u("showReferringNotification", ContextInfo.getInstance(mContext));
        if (isEligibleForAnnoyingPopups()) {
            // The hit count is reset before scheduling, so each eligible resume starts from zero.
            avaApplication.resetHitAnnoyingPopupsCount();
            scheduleShowAnnoyingPopups();
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        Intent micResponsiveness = new Intent("AVA MICROPHONE RESPONSIVENESS");
        // Scales the level down by 4 and sends 0 below 1.3, that is, a raw level of 5.2 or less.
        // For example, raw 8 sends 2.0, while raw 4 scales to 1.0 and sends 0.
        rmsdB /= 4;
        micResponsiveness.putExtra("micVolume", rmsdB > 1.3 ? rmsdB : 0.0f);
        ContextInfo.getInstance(this).sendBroadcast(micResponsiveness);
    }

    @Override
    public void onRemindStaff() {
        // The finally block opens the email composer even if dismissing the status popup throws.
        try {
            onDismissIntroOrgPlanStatus();
        } finally {
            AppRelated.composeEmail(
                    mContext, null, null, null,
                    new String[] {"advocacy@mail.example"});
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("currentFragmentIndex", currentFragmentIndex);
        outState.putInt("previousFragmentIndex", previousFragmentIndex);
        // Read from the application singleton rather than a field, so it reflects app-wide
        // conversation state.
        outState.putBoolean("hasOngoingConversation", AvaApplication.getInstance().hasOngoingConversation());
        outState.putString("convoReminderText", navigationReminderText.getText().toString());

        // True only for a popup whose type equals "conversation_settings"; a null popup or type
        // gives false.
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

    public void onShowConnectButtonTutorial() {
        if (!canShowConversationTutorials()) {
            return;
        }

        // Leaves full screen first so the tutorial overlays can be seen. Views that are null are
        // skipped.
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

        // The flag is written even when some tutorial views were null and not shown.
        InternalDBHandler.putBoolean(mContext, "hasOnboardedConnectButton", true);
    }
}

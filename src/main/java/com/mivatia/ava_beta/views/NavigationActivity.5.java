package com.mivatia.ava_beta.views;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.c_2;
import com.facebook.FacebookException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthCredential;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.audio.AudioSystem;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.FacebookHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.singletons.AudioRecordSingleton;
import com.mivatia.ava_beta.widgets.RoundPulsingFrameLayout;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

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

  private ProfileFragment profileFragment;
  private ContactsFragment contactsFragment;
  private DiscoverFragment discoverFragment;
  private TranscriptsFragment transcriptsFragment;
  private ConversationFragment conversationFragment;
  private PopupFragment popupFragment;

  // For Billing
  private BillingClient billingClient;

  private ConstraintLayout navigationContainer;
  private FrameLayout conversationHolder;
  private FrameLayout popupHolder;
  private androidx.fragment.app.z0_2 fragmentManager;

  private MenuItem conversationItem;

  private RoundPulsingFrameLayout mic_layout;
  private ImageButton mic_button;

  private AudioManager mAudioManager;

  private y6.j_2 mCallbackManager;

  private Context mContext;
  private AppCompatActivity mActivity;
  private AvaApplication avaApplication;

  private ProgressDialog mProgressDialog;
  protected BroadcastReceiver dismissProgressDialogListener;

  /**
   * Static, so it is shared by all instances; the shown code only ever sets it to true.
   */
  private static boolean hasRemindedConvoLeaver = false;
  /**
   * Boxed Boolean, so it stays null until setPubNubConnected is first called.
   */
  private static Boolean isPubNubConnected;

  /**
   * Starts at 3, the index whose branch clears the contacts search field.
   */
  private int currentFragmentIndex = 3;

  private final Handler disconnectedHandler;
  private final Runnable disconnectedRunnable;
  private final View.OnClickListener micOnClickListener;
  private final View.OnClickListener disabledMicListener;

  private void closeConversationFragment() {

    Animation slide = new TranslateAnimation(0, 0, 0, navigationContainer.getHeight());
    slide.setDuration(300);
    slide.setFillAfter(false);
    // Navigation is shown as soon as the slide begins. The reminder layout is hidden and the
    // microphone re-initialised only after it ends, so both wait the full 300 ms.
    slide.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        callShowNavigation(NavigationActivity.this);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        getNavigationReminderLayout(NavigationActivity.this).setVisibility(View.GONE);

        invokeInitMicrophone(NavigationActivity.this);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    // The view is hidden right after the slide starts. With fillAfter false, it does not keep the
    // end offset once the 300 ms slide down by the container's height finishes.
    conversationHolder.startAnimation(slide);
    conversationHolder.setVisibility(View.GONE);

  }

  private void confirmSwitchCommunity() {

    // Only the current screen's input is reset: the contacts search field at index 3, the
    // conversation keyboard at index 2. Other indexes skip this step.
    if (currentFragmentIndex == 3) {

      contactsFragment.clearFocusSearchField();

    } else if (currentFragmentIndex == 2) {

      conversationFragment.hideKeyboardProperly();

    }

    conversationFragment.leaveFullScreen();

    // The holder is made visible before the popup fragment is added into it.
    popupHolder.setVisibility(View.VISIBLE);

    popupFragment = PopupFragment.newInstance("switch_back_community");

    androidx.fragment.app.a_2 transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
    transaction.d(R.id.popup_fragment_holder, popupFragment, null);
    transaction.g(true);

  }

  private void confirmTriggerOrgFork(String fork_org_code, String ack) {

    // Same input reset as in confirmSwitchCommunity, done before the fork confirmation popup is
    // shown.
    if (currentFragmentIndex == 3) {

      contactsFragment.clearFocusSearchField();

    } else if (currentFragmentIndex == 2) {

      conversationFragment.hideKeyboardProperly();

    }

    conversationFragment.leaveFullScreen();

    popupHolder.setVisibility(View.VISIBLE);

    popupFragment = PopupFragment.newInstance("confirm_trigger_org_fork", fork_org_code, ack);

    androidx.fragment.app.a_2 transaction = androidx.compose.foundation.text.m0_2.e(fragmentManager, fragmentManager);
    transaction.d(R.id.popup_fragment_holder, popupFragment, null);
    transaction.g(true);

  }

  private void connectGooglePlayForBilling() {
    billingClient.startConnection(new BillingClientStateListener() {

      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        // 0 is BillingClient's OK response code; on any other setup result, no purchases or
        // product details are fetched.
        if (billingResult.getResponseCode() == 0) {
          // The BillingClient is ready. You can query purchases here.

          forwardQueryPurchases(NavigationActivity.this);
          forwardQueryPurchasesHistory(NavigationActivity.this);

          runFetchProductSubscriptionDetails(NavigationActivity.this);
          runFetchProductConsumableDetails(NavigationActivity.this);
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        // The ready-to-purchase state is reset before the retry so purchases are not attempted on
        // a lost connection.
        resetReadyPurchase(NavigationActivity.this);

        // retry the connection shortly after losing it
        new Timer().schedule(new TimerTask() {
          @Override
          public void run() {
            callConnectGooglePlayForBilling(NavigationActivity.this);
          }
        }, 500);
      }
    });
  }

  private Intent createSpeechRecognizerIntent() {

    String language = InternalDBHandler.getString(mContext, "speechLanguage");
    Log.d("SpeechRecognizer", "createSpeechRecognizerIntent: " + language);

    //intent to listen to user vocal input
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

    // The one stored language is used for every language extra. Partial results are on, and at
    // most 6 alternatives are returned.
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

  public static void handleBranchLinkResult(NavigationActivity activity, Runnable runnable, xi.b_2 connectionHandle,
      io.branch.referral.j_2 branchReferralInitListenerError) {
    activity.onBranchLinkParsed(runnable, connectionHandle, branchReferralInitListenerError);
  }

  public static Handler getDisconnectedHandler(NavigationActivity activity) {
    return activity.disconnectedHandler;
  }

  public static void runFetchProductConsumableDetails(NavigationActivity activity) {
    activity.fetchProductConsumableDetails();
  }

  public static void markConvoLeaverReminded() {
    hasRemindedConvoLeaver = true;
  }

  private void dimBrightness() {
    setScreenBrightness(30);
  }

  private void disableMic(int reason) {

    // Application state is updated before the listeners are swapped and the UI is refreshed.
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

  private void dismissProgressDialog() {
    // Dismissing only a showing dialog makes repeated calls harmless; the receiver is unregistered
    // on every call.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();

    }
    w2.b_2.a(mContext)
            .d(dismissProgressDialogListener);
  }

  private void dismissTapEditTutorial() {
    runOnUiThread(new NavigationActionRunner(this, 24));
  }

  private void doAskFacebookPermission() {

    // A new callback manager replaces any earlier one, so only the latest login request gets its
    // result.
    mCallbackManager = new m7.g_2();

    com.facebook.login.w.j.c().h(mCallbackManager, new y6.l_2<com.facebook.login.x>() {
      @Override
      public void onSuccess(com.facebook.login.x loginResult) {
        // Nothing happens when the result's field a is null; cancel and error are ignored as well.
        if (loginResult.a != null) {

          w2.b_2.a(NavigationActivity.getContext(NavigationActivity.this))
                  .c(new Intent("AVA UPDATE CONNECT PANEL"));

          if (FacebookHandler.isGrantedFriendsPermission()) {

            callShowProgressDialog(NavigationActivity.this, getString(R.string.facebook_friends_import_account_importing_loader_title));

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

    com.facebook.login.w.j.c().d(mActivity, Collections.singletonList("user_friends"));

  }

  private void doLinkFacebookAccount() {
    mCallbackManager = new m7.g_2();

    com.facebook.login.w.j.c().h(mCallbackManager, new y6.l_2<com.facebook.login.x>() {
      @Override
      public void onSuccess(com.facebook.login.x loginResult) {
        // The progress dialog opens before the credential is built. Both the NPE path and
        // doLinkFacebookAndImport close it.
        callShowProgressDialog(NavigationActivity.this, getString(R.string.facebook_friends_import_account_linking_loader_title));

        String token = loginResult.a.e;

        FacebookAuthCredential credential = new FacebookAuthCredential(token);

        try {

          getAuth(NavigationActivity.this).f.O0(credential)
                  .addOnCompleteListener(getActivity(NavigationActivity.this), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                      callDoLinkFacebookAndImport(NavigationActivity.this, task);
                    }
                  });

        } catch (NullPointerException error) {

          callDismissProgressDialog(NavigationActivity.this);

          AlertDialogHandler.explainAuthFailed(getActivity(NavigationActivity.this), getContext(NavigationActivity.this), error);

        }
      }

      @Override
      public void onCancel() {

      }

      @Override
      public void onError(FacebookException error) {
        AlertDialogHandler.explainAuthFailed(getActivity(NavigationActivity.this), getContext(NavigationActivity.this), error);

        wa.c_2.a()
                .b(error);

      }
    });

    // Linking asks for email and public_profile as well as user_friends, while
    // doAskFacebookPermission asks only for user_friends.
    com.facebook.login.w.j.c().d(mActivity, Arrays.asList("email", "public_profile", "user_friends"));

  }

  private void doLinkFacebookAndImport(Task<AuthResult> task) {
    // Closed first, on both outcomes, before a second dialog may be opened for the friend import.
    dismissProgressDialog();

    if (task.isSuccessful()) {

      ParseHandler.updateEmails(mContext);

      w2.b_2.a(mContext)
              .c(new Intent("AVA UPDATE CONNECT PANEL"));

      if (FacebookHandler.isGrantedFriendsPermission()) {

        showProgressDialog(getString(R.string.facebook_friends_import_account_importing_loader_title));

        FacebookHandler.runFetchFacebookFriendsByPaging(mContext);
      }

    } else {
      // If linking fails, display a message to the user.
      AlertDialogHandler.explainAuthFailed(mActivity, mContext, task.getException());

      // The exception is only reported when the task actually carries one; the alert above is
      // shown either way.
      if (task.getException() != null) {
        wa.c_2.a()
                .b(task.getException());
      }
    }
  }

  private void doSwitchMicrophone() {
    String microphoneUUID = InternalDBHandler.getString(mContext, "latestMicrophoneIdentifier");

    // A stored microphone id that is no longer in the microphone map falls back to the built-in
    // one, and the fallback is saved so later calls see it too.
    if (!avaApplication.getMicrophoneMap()
            .containsKey(microphoneUUID)) {
      InternalDBHandler.putString(mContext, "latestMicrophoneIdentifier",
              mContext.getString(R.string.microphone_uuid_builtin));
      microphoneUUID = getString(R.string.microphone_uuid_builtin);
    }

    if (microphoneUUID.equals(getString(R.string.microphone_uuid_builtin))) {

      AudioSystem.disableWiredHeadsetMic(mContext);
      AudioSystem.disableBluetoothHeadsetSco(mAudioManager);

      c_2.u("AVA UPDATE MICROPHONE TYPE", w2.b_2.a(mContext));

    } else if (microphoneUUID.equals(getString(R.string.microphone_uuid_wired_headset))) {

      AudioSystem.disableBluetoothHeadsetSco(mAudioManager);
      AudioSystem.enableWiredHeadsetMic(mContext);

      c_2.u("AVA UPDATE MICROPHONE TYPE", w2.b_2.a(mContext));

    } else {

      AudioSystem.disableWiredHeadsetMic(mContext);
      AudioSystem.enableBluetoothHeadsetSco(mAudioManager);

    }

    // The microphone list broadcast goes out on every path, including the fallback.
    c_2.u("AVA UPDATE MICROPHONE LIST", w2.b_2.a(mContext));
  }

  private void doUpdateHeaderColor(int color) {
    profileFragment.updateTopBannerColor(color);
    transcriptsFragment.updateTopBannerColor(color);
    contactsFragment.updateTopBannerColor(color);
    discoverFragment.updateTopBannerColor(color);
    conversationFragment.updateTopBannerColor(color);
  }

  public static void onExitGroupDialogClick(DialogInterface dialog, int which) {
    NavigationActivity.onExitDialogForGroupClicked(dialog, which);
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

  private void enableMic() {

    // Role 2 in host conversation mode 3 turns this call into a disable with reason 2, and nothing
    // below runs.
    if (avaApplication.getCurrentUserRole() == 2 && avaApplication.getCurrentHostConvoMode() == 3) {
      disableMic(2);
      return;
    }

    // Recording is started only once; later enables reuse the initialised recorder.
    if (!AudioRecordSingleton.getInstance()
            .hasAudioRecordInitialised())
      AudioRecordSingleton.getInstance()
              .startRecording(mContext);

    avaApplication.updateMicDisabledStatus(false);
    // Reason 0 goes with the enabled state; disableMic stores its own non-zero reason.
    avaApplication.updateMicDisabledReason(0);

    // Only click listeners are restored here; the long-click listeners cleared in disableMic stay
    // null.
    mic_button.setOnClickListener(micOnClickListener);
    mic_layout.setOnClickListener(micOnClickListener);

    onReflectMicStatus();

    Log.d("AVA MIC", "Enable Mic");

  }

  private void enableMicrophone() {

    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mic_layout.getLayoutParams();
    // Clears all four margins and the conversation item title.
    layoutParams.setMargins(0, 0, 0, 0);
    mic_layout.setLayoutParams(layoutParams);
    conversationItem.setTitle("");

  }
}

package com.mivatia.ava_beta.views;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.util.Log;
import android.view.View;
import com.android.billingclient.api.c_2;
import com.muddassir.connection_checker.ConnectionState;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.R;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.FirebaseAuthHandler;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.NotificationHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.handlers.SubscriptionHandler;
import com.mivatia.ava_beta.handlers.WebSocketHandler;
import com.mivatia.ava_beta.listeners.TouchCommunication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.AvaContactsItem;
import com.mivatia.ava_beta.singletons.AudioRecordSingleton;
import com.mivatia.ava_beta.utils.AppRelated;
import com.mivatia.ava_beta.utils.NetworkUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NavigationActivity extends BasicActivity implements RecognitionListener,
  ProfileFragment.OnProfileFragmentInteractionListener,
  ContactsFragment.OnContactsFragmentInteractionListener,
  DiscoverFragment.OnDiscoverFragmentInteractionListener,
  TranscriptsFragment.OnTranscriptsFragmentInteractionListener,
  ConversationFragment.OnConversationFragmentInteractionListener,
  RatingFragment.OnRatingPopupListener,
  PopupFragment.OnPopupFragmentListener,
  IntroOrgPlanStatusFragment.OnIntroOrgPlanStatusListener,
  MigrationFragment.OnMigrationPopupListener, TouchCommunication {

  /**
   * Delay in milliseconds, i.e. 2 seconds.
   */
  private final int SHOW_ADD_PHOTO_REMINDER_TIMEOUT = 2000;
  private final Handler showAddPhotoReminderHandler = new Handler();
  private final Runnable showAddPhotoReminderRunnable = new NavigationActionRunner(this, 18);
  private final Handler showAnnoyingPopupsHandler = new Handler();
  private final Runnable showAnnoyingPopupsRunnable = new Runnable() {
    @Override
    public void run() {
      // Once not eligible, the runnable returns without re-posting, so polling stops until
      // something posts it again.
      if (!invokeIsEligibleForAnnoyingPopups(NavigationActivity.this)) {
        return;
      }
      // Popups appear only on fragment index 2 with no popup fragment visible. Otherwise the check
      // is re-posted after get_annoying_interval() seconds, e.g. an interval of 30 gives 30 * 1000
      // = 30000 ms.
      if (getCurrentFragmentIndex(NavigationActivity.this) == 2 &&
        (getPopupFragment(NavigationActivity.this) == null || !getPopupFragment(NavigationActivity.this).isVisible())) {
        callShowAnnoyingPopups(NavigationActivity.this);
      } else {
        getShowAnnoyingPopupsHandler(NavigationActivity.this).postDelayed(this, getAvaApplication(NavigationActivity.this).get_annoying_interval() * 1000L);
      }
    }
  };
  /** receivers, etc. common components */
  protected BroadcastReceiver switchMicrophoneListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callDoSwitchMicrophone(NavigationActivity.this);
    }
  };
  protected BroadcastReceiver wiredHeadsetPlugListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
        // Any state other than 1 counts as disconnected, including a missing extra (default -1).
        if (intent.getIntExtra("state", -1) != 1) {
          // meaning disconnected, either from headphone/headset
          Log.d("SwitchMicrophone", "Wired Headset Disconnected");
          getAvaApplication(NavigationActivity.this).updateWiredHeadsetConnectionStatus(false);
          // The stored microphone only falls back to built-in if the wired headset was the one in
          // use. Other selections are left untouched.
          if (InternalDBHandler.getString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier").
            equals(getString(R.string.microphone_uuid_wired_headset))) {
            InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier",
              getString(R.string.microphone_uuid_builtin));
            getAvaApplication(NavigationActivity.this).getMicrophoneMap().remove(getString(R.string.microphone_uuid_wired_headset));
            callDoSwitchMicrophone(NavigationActivity.this);
          }
        } else {
          Log.d("SwitchMicrophone", "Wired Headset Connected");
          getAvaApplication(NavigationActivity.this).updateWiredHeadsetConnectionStatus(true);
          // Plugging in always makes the wired headset the current microphone. Its map entry is
          // added before the switch call, so the switch can see it.
          InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier",
            getString(R.string.microphone_uuid_wired_headset));
          getAvaApplication(NavigationActivity.this).getMicrophoneMap().put(getString(R.string.microphone_uuid_wired_headset),
            getString(R.string.settings_speech_category_set_microphone_headset));
          callDoSwitchMicrophone(NavigationActivity.this);
        }
      }
    }
  };
  private final BroadcastReceiver mBluetoothHeadsetReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // From Android 12 (API 31), reading a device's name or address needs BLUETOOTH_CONNECT.
      // Without it the broadcast is ignored entirely.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&  l1.h_2.checkSelfPermission(getContext(NavigationActivity.this), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      int state = intent.getIntExtra(
        BluetoothHeadset.EXTRA_STATE, -1);
      BluetoothDevice device = null;
      if (intent.hasExtra(BluetoothDevice.EXTRA_DEVICE)) {
        device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      }
      // Broadcasts without a state or device, or arriving before the headset profile instance
      // exists, are ignored.
      if (state != -1 && device != null && getAvaApplication(NavigationActivity.this).getBluetoothHeadsetInstance() != null) {
        switch (state) {
          case BluetoothHeadset.STATE_CONNECTED:
            Log.d("BluetoothHeadset", "Connected " + device.getName() + ", " + device.getAddress());
            // The device address is both the stored microphone identifier and the map key.
            // Connected and disconnected handling must use the same key.
            InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier", device.getAddress());
            getAvaApplication(NavigationActivity.this).getMicrophoneMap().put(device.getAddress(), device.getName());
            callDoSwitchMicrophone(NavigationActivity.this);
            break;
          case BluetoothHeadset.STATE_DISCONNECTED:
            Log.d("BluetoothHeadset", "Disconnected " + device.getName() + ", " + device.getAddress());
            // Resets to built-in only when no headsets remain or the one that left was the current
            // microphone. Otherwise the stored microphone and the map entry for the departed
            // device are kept.
            if (getAvaApplication(NavigationActivity.this).getBluetoothHeadsetInstance().getConnectedDevices().size() == 0 ||
              device.getAddress().equals(InternalDBHandler.getString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier"))) {
              // reset to built-in if no devices connected or the current microphone went away
              InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier", getContext(NavigationActivity.this).getString(R.string.microphone_uuid_builtin));
              getAvaApplication(NavigationActivity.this).getMicrophoneMap().remove(device.getAddress());
              callDoSwitchMicrophone(NavigationActivity.this);
            }
            break;
        }
      }
    }
  };
  private final BroadcastReceiver mBluetoothScoReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (getAvaApplication(NavigationActivity.this).getBluetoothHeadsetInstance() == null) {
        return;
      }
      int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
      switch (state) {
        case AudioManager.SCO_AUDIO_STATE_CONNECTED:
          Log.d("BluetoothHeadset", "Connected SCO");
          // The permission check sits only in the connected case, because only this branch reads
          // device addresses. A disconnect still resets to built-in without the permission.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && l1.h_2.checkSelfPermission(getContext(NavigationActivity.this), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return;
          }
          if (getAvaApplication(NavigationActivity.this).getBluetoothHeadsetInstance().getConnectedDevices().size() > 0) {
            // With several headsets connected, the first in the list becomes the current
            // microphone.
            InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier",
              getAvaApplication(NavigationActivity.this).getBluetoothHeadsetInstance().getConnectedDevices().get(0).getAddress());
            w2.b_2.a(getContext(NavigationActivity.this)).c(new Intent("AVA REFLECT BT SCO STATUS").
              putExtra("btSCOConnectionStatus", true));
            c_2.u("AVA UPDATE MICROPHONE TYPE", w2.b_2.a(getContext(NavigationActivity.this)));
          }
          break;
        case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
          Log.d("BluetoothHeadset", "Disconnected SCO");
          // An SCO disconnect always resets to built-in, whichever microphone was selected.
          InternalDBHandler.putString(getContext(NavigationActivity.this), "latestMicrophoneIdentifier",
            getString(R.string.microphone_uuid_builtin));
          w2.b_2.a(getContext(NavigationActivity.this)).c(new Intent("AVA REFLECT BT SCO STATUS").
            putExtra("btSCOConnectionStatus", false));
          c_2.u("AVA UPDATE MICROPHONE TYPE", w2.b_2.a(getContext(NavigationActivity.this)));
          break;
      }
    }
  };
  /** end of receivers */
  private int volumeLevel = 0;
  private int ringLevel = 0;

  private boolean fastStartCaption = true;
  private boolean useOfflineASRManually = false;

  /** dialogs etc. */
  private androidx.appcompat.app.m_2 askInstallOfflineLanguageFileDialog = null;
  private androidx.appcompat.app.m_2 soloExitDialog = null;
  private androidx.appcompat.app.m_2 groupExitDialog = null;
  private androidx.appcompat.app.m_2 askSaveTranscriptDialog = null;
  /**
   * Close reason used when no other reason is set before asking to save the transcript.
   */
  private String closeReasonBeforeSaveTranscriptsConsent = "closed";

  /** connectivity functions etc. */
  private Boolean wasWebSocketConnected = null;
  private Boolean wasPubNubConnected = null;
  private Boolean wasSlowConnection = null;
  private Boolean wasSlowService = null;
  private String slowServiceReason = null;
  private final Handler disconnectedHandler = new Handler();
  private final Runnable disconnectedRunnable = new NavigationActionRunner(this, 19);
  private final Handler leaveConvoHandler = new Handler();
  private final Runnable leaveConvoRunnable = new NavigationActionRunner(this, 20);
  /** end of connectivity functions etc. */

  private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // missing extras fall back to the last known state
      setIsWebSocketConnected(intent.hasExtra("AVA WEBSOCKET CONNECTIVITY")
        ? intent.getBooleanExtra("AVA WEBSOCKET CONNECTIVITY", false)
        : getWasWebSocketConnected(NavigationActivity.this) != null
        ? getWasWebSocketConnected(NavigationActivity.this) : false);
      setPubNubConnected(intent.hasExtra("AVA PUBNUB CONNECTIVITY")
        ? intent.getBooleanExtra("AVA PUBNUB CONNECTIVITY", false)
        : getWasPubNubConnected(NavigationActivity.this) != null
        ? getWasPubNubConnected(NavigationActivity.this) : false);
      setIsSlowService(intent.hasExtra("AVA SLOW SERVICE")
        ? intent.getBooleanExtra("AVA SLOW SERVICE", false)
        : getWasSlowService(NavigationActivity.this) != null
        ? getWasSlowService(NavigationActivity.this) : false);
      setIsSlowConnection(intent.hasExtra("AVA SLOW CONNECTION")
        ? intent.getBooleanExtra("AVA SLOW CONNECTION", false)
        : getWasSlowConnection(NavigationActivity.this) != null
        ? getWasSlowConnection(NavigationActivity.this) : false);
      // Unlike the flags above, the reason is not carried over. A broadcast without it resets the
      // reason to null, and the speed log below may then receive null.
      setSlowServiceReason(NavigationActivity.this, intent.hasExtra("AVA SLOW SERVICE REASON")
        ? intent.getStringExtra("AVA SLOW SERVICE REASON") : null);

      // When nothing changed since the last broadcast, this returns before the was* fields are
      // rewritten. The previous-state snapshot therefore only moves when some value actually
      // differs.
      if (invokeIsSameConnectivityStatus(NavigationActivity.this)) {
        return;
      }

      Log.d("Connectivity", String.format("WEBSOCKET_CONNECTIVITY=%b, PUBNUB_CONNECTIVITY=%b, SLOW_CONNECTION=%b, SLOW_SERVICE=%b",
        getIsWebSocketConnected(), getIsPubNubConnected(), getIsSlowConnection(), getIsSlowService()));
      // A first report that is not connected (previous state still null) counts as initializing.
      // Reconnecting is shown only after a connection was actually seen.
      if (!getIsWebSocketConnected() && getWasWebSocketConnected(NavigationActivity.this) == null) {
        invokeConnectivityInitializing(NavigationActivity.this);
      } else if (getIsWebSocketConnected()) {
        // On any connected report, pending disconnect and leave-conversation callbacks are
        // cancelled first, so a late timer cannot act after the link is back.
        getLeaveConvoHandler(NavigationActivity.this).removeCallbacks(getLeaveConvoRunnable(NavigationActivity.this));
        getDisconnectedHandler(NavigationActivity.this).removeCallbacks(getDisconnectedRunnable(NavigationActivity.this));
        // The connected callback fires only on a transition from null or false. Repeated connected
        // reports with other fields changing do not fire it again.
        if (getWasWebSocketConnected(NavigationActivity.this) == null || !getWasWebSocketConnected(NavigationActivity.this)) {
          forwardConnectivityConnected(NavigationActivity.this);
        }
      } else {
        // This branch is reached only when the previous state is non-null, because the null case
        // was taken above, so unboxing it cannot fail. A drop from true shows reconnecting;
        // repeated false reports do nothing.
        if (getWasWebSocketConnected(NavigationActivity.this)) {
          invokeConnectivityReconnecting(NavigationActivity.this);
        }
      }

      // Slow-connection logging fires only on a real edge from a known false to true, or from true
      // to false. The popup is skipped while the user has dismissed it.
      if (getIsSlowConnection() && (getWasSlowConnection(NavigationActivity.this) != null &&
        !getWasSlowConnection(NavigationActivity.this))) {
        GeniusLogsHandler.serviceSpeed(getContext(NavigationActivity.this), "internet", "slow");
        if (!getHasDismissedSlowConnection(NavigationActivity.this)) {
          invokeConnectivityShowSlowConnection(NavigationActivity.this);
        }
      } else if ((getWasSlowConnection(NavigationActivity.this) != null &&
        getWasSlowConnection(NavigationActivity.this)) && !getIsSlowConnection()) {
        GeniusLogsHandler.serviceSpeed(getContext(NavigationActivity.this), "internet", "normal");
        hideSlowConnection(NavigationActivity.this);
      }
      if (getIsSlowService() && (getWasSlowService(NavigationActivity.this) != null &&
        !getWasSlowService(NavigationActivity.this))) {
        GeniusLogsHandler.serviceSpeed(getContext(NavigationActivity.this), getSlowServiceReason(NavigationActivity.this), "slow");
      } else if ((getWasSlowService(NavigationActivity.this) != null &&
        getWasSlowService(NavigationActivity.this)) && !getIsSlowService()) {
        GeniusLogsHandler.serviceSpeed(getContext(NavigationActivity.this), getSlowServiceReason(NavigationActivity.this), "normal");
      }

      // The previous-state fields are updated last on purpose. Every transition check above
      // compares the new values against the state from the prior broadcast, so moving these writes
      // earlier would hide every transition.
      setWasWebSocketConnected(NavigationActivity.this, getIsWebSocketConnected());
      setWasPubNubConnected(NavigationActivity.this, getIsPubNubConnected());
      setWasSlowConnection(NavigationActivity.this, getIsSlowConnection());
      setWasSlowService(NavigationActivity.this, getIsSlowService());
    }
  };
  /**
   * Once true, slow-connection popups are suppressed but still logged.
   */
  private boolean hasDismissedSlowConnection = false;
  com.muddassir.connection_checker.d_2 connectivityListener = new com.muddassir.connection_checker.d_2() {
    @Override
    public void onConnectionState(ConnectionState state) {
      String connectionStatus;
      String connectionType;
      switch (state) {
        case CONNECTED:
          ParseHandler.reloadAccountWithOthers(getContext(NavigationActivity.this));
          // This reads the previous network status before line 298 overwrites it. The WebSocket
          // URL is only re-requested when coming back from a non-connected state. Swapping the
          // order would mean the URL is never re-requested.
          if (!AvaApplication.getInstance().getCurrentNetworkStatus().equals("connected")) {
            AvaApplication.getInstance().setHasRequestedWebSocketUrl(false);
            AvaApplication.getInstance().getWebSocketHandler().requestWebSocketUrl();
          }
          connectionType = NetworkUtil.getNetworkClass(getContext(NavigationActivity.this));
          // not slow connection then clear it
          w2.b_2.a(getContext(NavigationActivity.this)).c(new Intent("AVA CONNECTIVITY")
            .putExtra("AVA SLOW CONNECTION", false));
          connectionStatus = "connected";
          break;
        // A slow link is recorded as "initialized", not "connected". The next CONNECTED state will
        // therefore request a new WebSocket URL.
        case SLOW:
          connectionType = "Unknown";
          w2.b_2.a(getContext(NavigationActivity.this)).c(new Intent("AVA CONNECTIVITY")
            .putExtra("AVA SLOW CONNECTION", true));
          connectionStatus = "initialized";
          break;
        // Other states send no broadcast, so the last slow-connection flag sent stays in effect.
        default:
          connectionType = "Unknown";
          connectionStatus = "disconnected";
          break;
      }
      AvaApplication.getInstance().setCurrentNetworkStatus(connectionStatus);
      GeniusLogsHandler.internetStatus(getContext(NavigationActivity.this), connectionStatus, connectionType);
    }
  };
  /** end of connectivity stuff */

  protected BroadcastReceiver showConversationSettingsPopupListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callShowConversationSettingsPopup(NavigationActivity.this);
    }
  };
  private final BroadcastReceiver showAdjustPhoneVolumePopupListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callShowAdjustPhoneVolumePopup(NavigationActivity.this);
    }
  };
  private final BroadcastReceiver showKeyboardTutorialListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Acts only on fragment index 2 while the keyboard is hidden. The tutorial takes priority
      // while its flag is unset, for roles other than 2 and 3, and in that case input mode is not
      // enabled.
      if (getCurrentFragmentIndex(NavigationActivity.this) == 2
        && !getConversationFragment(NavigationActivity.this).isShownKeyboard()) {
        if (!InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "hasShownKeyboardTutorial")
          && getAvaApplication(NavigationActivity.this).getCurrentUserRole() != 3
          && getAvaApplication(NavigationActivity.this).getCurrentUserRole() != 2) {
          callShowKeyboardTutorial(NavigationActivity.this);
          return;
        }
        getConversationFragment(NavigationActivity.this).doEnableInputMode(0);
      }
    }
  };
  private final BroadcastReceiver showAccuracyPopupListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callShowAccuracyPopup(NavigationActivity.this);
    }
  };
  private final BroadcastReceiver showSmartMicTroubleshootPopupListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callShowSmartMicTroubleshootPopup(NavigationActivity.this);
    }
  };
  private final BroadcastReceiver reflectMicrophoneStatusListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      NavigationActivity.this.onReflectMicStatus();
    }
  };
  private final BroadcastReceiver forceMicrophoneMutedListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callMuteMicrophone(NavigationActivity.this, 3);
    }
  };
  protected BroadcastReceiver showTranslationCommunityListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callShowTranslationCommunity(NavigationActivity.this);
    }
  };
  protected BroadcastReceiver showRequestBoostListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callShowRequestBoost(NavigationActivity.this);
    }
  };
  protected BroadcastReceiver showRequestScribeListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callShowRequestScribe(NavigationActivity.this);
    }
  };
  private final BroadcastReceiver notifyPaidASRCreditDepletedListener = new PaidAsrCreditDepletedReceiver(this);
  private final BroadcastReceiver showRemindNewVersionListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callShowRemindNewVersion(NavigationActivity.this);
    }
  };
  private final BroadcastReceiver notifyUpdateConvoModeListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      NavigationActivity activity = NavigationActivity.this;
      activity.onUpdateConvoModePerRoomStatus(getAvaApplication(activity).getConversationModeOfRoomStatus());
    }
  };
  private final BroadcastReceiver switchNewConvoListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Both extras are required. Only roles 2 and 3 end the current conversation before
      // switching; other roles switch directly.
      if (intent != null && intent.hasExtra("newConvoChannel") && intent.hasExtra("joinMethod")) {
        if (getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 2
          || getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 3) {
          // The close reason must be set before the conversation ends so the end path sees
          // "merging". The JSON log is best effort: a failure there is swallowed and does not stop
          // the switch.
          AvaApplication.getInstance().getConversation().setCloseReason("merging");
          callEndConversation(NavigationActivity.this);
          try {
            Context activityContext = getContext(NavigationActivity.this);
            xi.b_2 roomStatus = getAvaApplication(NavigationActivity.this).getRoomStatus();
            xi.b_2 endReason = new xi.b_2();
            endReason.C("reason", "merging");
            GeniusLogsHandler.convoWillEnd(activityContext, roomStatus, endReason);
          } catch (JSONException ignored) {}
        }
        callSwitchNewConvo(NavigationActivity.this, intent.getStringExtra("newConvoChannel"),
          intent.getStringExtra("joinMethod"));
      }
    }
  };
  private final BroadcastReceiver unsubscribeConvoListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && intent.hasExtra("oldConvoId")) {
        PubNubHandler.unsubscribeConversationChannel(getContext(NavigationActivity.this),
          getPubNub(NavigationActivity.this), intent.getStringExtra("oldConvoId"),
          "unsubscribeConvoListener");
      }
    }
  };
  private final BroadcastReceiver scribeReadyListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      AvaApplication.getInstance().getConversation().setScribe(true);
      // Every participant marks the conversation as scribed. Only the user whose avaCode matches
      // the requester id holds the scribe, and leaves manual offline ASR so captions go online.
      if (getAvaApplication(NavigationActivity.this).getScribeRequesterId() != null
        && getAvaApplication(NavigationActivity.this).getScribeRequesterId()
        .equals(InternalDBHandler.getString(getContext(NavigationActivity.this), "avaCode"))) {
        AvaApplication.getInstance().getConversation().setScribeRequester(true);
        WebSocketHandler.holdingScribe = true;
        if (getUseOfflineASRManually(NavigationActivity.this)) {
          setUseOfflineASRManually(NavigationActivity.this, false);
          callSwitchToOnlineASR(NavigationActivity.this);
        }
      }
    }
  };
  private final BroadcastReceiver scribeLeftListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only the requester with the manual offline preference goes back to offline mode. The flag
      // is set even when offline ASR is unavailable or the mic is off, and the actual switch then
      // happens only if both hold.
      if (getAvaApplication(NavigationActivity.this).getScribeRequesterId() != null
        && getAvaApplication(NavigationActivity.this).getScribeRequesterId()
        .equals(InternalDBHandler.getString(getContext(NavigationActivity.this), "avaCode"))
        && InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "enableOfflineASRManually")) {
        setUseOfflineASRManually(NavigationActivity.this, true);
        if (invokeIsOfflineASRAvailable(NavigationActivity.this) && AvaApplication.getInstance().getMicStatus()) {
          callSwitchToOfflineASR(NavigationActivity.this);
        }
      }
    }
  };
  protected BroadcastReceiver updateHeaderColorListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && intent.hasExtra("AVA HEADER COLOR CODE")) {
        // The extra is a hex colour without the leading '#'. For example "FF8800" becomes
        // "#FF8800".
        int parseColor = Color.parseColor("#" + intent.getStringExtra("AVA HEADER COLOR CODE"));
        callUpdateHeaderColor(NavigationActivity.this, parseColor);
      }
    }
  };
  protected BroadcastReceiver showUpgradePlanPopupListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callShowUpgradePlanPopup(NavigationActivity.this);
    }
  };
  protected BroadcastReceiver showReferringNotificationListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      NavigationActivity activity = NavigationActivity.this;
      setReferredUsers(activity, InternalDBHandler.getArrayList(getContext(activity), "referredUsers"));
      // The query runs only for a non-empty stored list. Accounts missing an avaCode or user name
      // are dropped. The two lists are filled together so index i in each refers to the same
      // account.
      if (getReferredUsers(NavigationActivity.this) != null
        && getReferredUsers(NavigationActivity.this).size() != 0) {
        ParseQuery<Account> query = ParseQuery.getQuery("Account");
        query.whereContainedIn("avaId", getReferredUsers(NavigationActivity.this));
        query.findInBackground((List<Account> list, ParseException e) -> {
          // A null or empty result, including on a query error, shows nothing. If every account is
          // filtered out, the notification is still called with empty lists.
          if (list != null && list.size() > 0) {
            ArrayList<String> avaCodes = new ArrayList<>();
            ArrayList<String> userNames = new ArrayList<>();
            for (Account account : list) {
              if (account.getAvaCode() != null && !account.getAvaCode().isEmpty()
                && account.getUserName() != null && !account.getUserName().isEmpty()) {
                avaCodes.add(account.getAvaCode());
                userNames.add(account.getUserName());
              }
            }
            callShowReferringNotification(NavigationActivity.this, avaCodes, userNames);
          }
        });
      }
    }
  };
  protected BroadcastReceiver notifyOrgTrialResultListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "startOrgTrialSuccessfully")) {
        AlertDialogHandler.notifyOrgTrialSuccessfully(getActivity(NavigationActivity.this),
          getContext(NavigationActivity.this));
      } else {
        AlertDialogHandler.notifyOrgTrialFailed(getActivity(NavigationActivity.this),
          getContext(NavigationActivity.this));
      }
    }
  };
  protected BroadcastReceiver viewRedirectListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callViewRedirect(NavigationActivity.this);
    }
  };
  protected BroadcastReceiver dismissEditOnboarding = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callDismissEditOnboarding(NavigationActivity.this);
    }
  };
  protected BroadcastReceiver promptShowSignUpListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callPromptShowSignUp(NavigationActivity.this, intent.getStringExtra("SIGN UP HELPER TYPE"));
    }
  };
  protected BroadcastReceiver showYourselfConvoListener = new ShowYourselfConvoReceiver(this);
  protected BroadcastReceiver needResetAll = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      NavigationActivity.this.finish();
    }
  };
  protected BroadcastReceiver showPublishFailedListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      AlertDialogHandler.showPublishFailedDialog(getActivity(NavigationActivity.this),
        getContext(NavigationActivity.this));
    }
  };
  protected BroadcastReceiver micResponsiveListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing volume extra counts as 0. The pulsing view is only updated while the mic is on.
      float micVolume = intent.getFloatExtra("micVolume", 0.0F);
      if (getAvaApplication(NavigationActivity.this).getMicStatus()) {
        getMicPulsingView(NavigationActivity.this).hidePulsing(false);
        getMicPulsingView(NavigationActivity.this).updateRadius(micVolume);
        getMicPulsingView(NavigationActivity.this).invalidate();
      }
    }
  };
  /**
   * Starts at "info" so the first quality report is compared against a neutral level.
   */
  private String previousSpeechQuality = "info";
  private final Handler speechQualityHandler = new Handler();
  protected BroadcastReceiver reflectAudioQualityListener = new ReflectAudioQualityReceiver(this);
  private final BroadcastReceiver resetSmartMicStatusListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      callResetSmartMicStatus(NavigationActivity.this);
    }
  };
  protected BroadcastReceiver offMicNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Recording is stopped before the mute call so no audio is captured after the tap.
      AudioRecordSingleton.getInstance().stopRecording();
      callMuteMicrophone(NavigationActivity.this, 5);
      NotificationHandler.showOngoingNotification(getContext(NavigationActivity.this));
    }
  };
  protected BroadcastReceiver onMicNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Unmuting from the notification does nothing unless RECORD_AUDIO is granted.
      if (l1.h_2.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        callUnmuteMicrophone(NavigationActivity.this);
        NotificationHandler.showOngoingNotification(context);
      }
    }
  };
  protected BroadcastReceiver muteOngoingNotificationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // The preference is stored before the notification is cancelled so the choice persists.
      InternalDBHandler.putBoolean(getContext(NavigationActivity.this), "notificationNoBackgroundGroupMessage", true);
      getNotificationManager(NavigationActivity.this).cancel(101);
    }
  };
  protected BroadcastReceiver reflectLatestSubscriptionListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (!getReadyPurchase(NavigationActivity.this)) {
        getAvaApplication(NavigationActivity.this).getCurrentUserRole();
      }
    }
  };
  protected BroadcastReceiver activateOrgTrialListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (SubscriptionHandler.isOrgNotLite(getContext(NavigationActivity.this))) {
        getConversationFragment(NavigationActivity.this).dismissConvoRibbonForLimitedConvoTime();
      }
    }
  };
  protected BroadcastReceiver accountUpdateSubscribeListener = new AccountUpdateSubscribeReceiver(this);
  protected BroadcastReceiver proceedConnectReceiver = new ProceedConnectReceiver(this);
  private final View.OnClickListener micOnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Users who have not signed up are prompted to sign up instead, except role 2.
      if (!InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "hasSignedUp")
        && getAvaApplication(NavigationActivity.this).getCurrentUserRole() != 2) {
        callPromptShowSignUp(NavigationActivity.this, "mic");
      } else {
        getToolbar(NavigationActivity.this).setTitle("");
        // For role 1 the onboarding is shown on every tap. Only while the key has never been
        // written is the tap consumed without toggling. The check is on key existence, not on its
        // value.
        if (getAvaApplication(NavigationActivity.this).getCurrentUserRole() == 1) {
          callShowMicOnboarding(NavigationActivity.this);
          // the first tap only completes the mic onboarding
          if (!InternalDBHandler.isKeyExisted(getContext(NavigationActivity.this), "hasOnboardedMic")) {
            InternalDBHandler.putBoolean(getContext(NavigationActivity.this), "hasOnboardedMic", true);
            return;
          }
        }
        callToggleMicrophone(NavigationActivity.this);
      }
    }
  };
  private final View.OnClickListener disabledMicListener = new DisabledMicClickListener(this);
  private boolean readyPurchase = false;
  protected BroadcastReceiver disruptInactivityListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      NavigationActivity.this.onDisruptInactivity();
    }
  };
  private final Handler showConnectTutorialHandler = new Handler();
  private final Runnable showConnectTutorialRunnable = new NavigationActionRunner(this, 21);
  private final Handler showKeyboardTutorialHandler = new Handler();
  private final Runnable showKeyboardTutorialRunnable = new NavigationActionRunner(this, 22);
  private final Handler showEditTutorialHandler = new Handler();
  private final EditRunnable showEditTutorialRunnable = new EditRunnable();
  private final Handler dismissTapEditOnboardingHandler = new Handler();
  private final Runnable dismissTapEditOnboardingRunnable = new NavigationActionRunner(this, 23);

  /** feedback mode */
  private final List<AvaContactsItem> feedbackParticipants = new ArrayList<>();
  /** end of feedback stuff */

  /** brightness for dim function */
  private int prevBrightnessTimeout = 0; // device's original brightness off time
  private boolean isDimRightNow = false; // flag indicating whether we are in dim brightness right now
  private final Handler dimBrightnessHandler = new Handler();
  private final Runnable dimBrightnessRunnable = new Runnable() {
    @Override
    public void run() {
      callDimBrightness(NavigationActivity.this);
    }
  };
  /** end of brightness stuff */

  /** data saver related */
  protected BroadcastReceiver triggerDataSaver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Wi-Fi events are ignored unless data saver is on. Turning Wi-Fi on re-enables the mic.
      // Turning it off disables the mic only if internet is still available, i.e. on another
      // network. Intermediate Wi-Fi states change nothing.
      if (!InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "dataSaverHasEnabled")) {
        // if it's not in data saver mode, ignore it
        return;
      }
      int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
      switch (wifiState) {
        case WifiManager.WIFI_STATE_ENABLED:
          callEnableMic(NavigationActivity.this);
          break;
        case WifiManager.WIFI_STATE_DISABLED:
          if (getAvaApplication(NavigationActivity.this).isInternetAvailable()) {
            callDisableMic(NavigationActivity.this);
          }
          break;
        default:
          break;
      }
    }
  };
  protected BroadcastReceiver reflectDataSaverListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && intent.hasExtra("dataSaverEnable")) {
        // Turning data saver on disables the mic only when off Wi-Fi but still online. Turning it
        // off always re-enables the mic.
        if (intent.getBooleanExtra("dataSaverEnable", false)) {
          if (!getWifiManager(NavigationActivity.this).isWifiEnabled() &&
            getAvaApplication(NavigationActivity.this).isInternetAvailable()) {
            callDisableMic(NavigationActivity.this);
          }
        } else {
          callEnableMic(NavigationActivity.this);
        }
      }
    }
  };

  /**
   * These receivers are assigned here because the fields are not declared in this class. Field
   * initialisers above have already run by this point.
   */
  public NavigationActivity() {
    /** social/fb related */
    askFacebookPermissionListener = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Steps are tried in order: sign up, then link a Facebook provider ("facebook.com"), then
        // grant the friends permission. Only the first unmet step is offered, and declining any
        // dialog does nothing.
        if (!InternalDBHandler.getBoolean(getContext(NavigationActivity.this), "hasSignedUp")) {
          AppRelated.goSignUp(getContext(NavigationActivity.this), getActivity(NavigationActivity.this));
        } else if (!FirebaseAuthHandler.getProviders(getAuth(NavigationActivity.this)).contains("facebook.com")) {
          AlertDialogHandler.linkFacebookAccount(getActivity(NavigationActivity.this), getContext(NavigationActivity.this), new Runnable() {
            @Override
            public void run() {
              callDoLinkFacebookAccount(NavigationActivity.this);
            }
          }, new Runnable() {
            @Override
            public void run() {
            }
          });
        } else if (!getAvaApplication(NavigationActivity.this).isGrantedFacebookFriends()) {
          AlertDialogHandler.askGrantFriendsPermission(getActivity(NavigationActivity.this), getContext(NavigationActivity.this), new Runnable() {
            @Override
            public void run() {
              callDoAskFacebookPermission(NavigationActivity.this);
            }
          }, new Runnable() {
            @Override
            public void run() {
            }
          });
        }
      }
    };
    dismissProgressDialogListener = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        callDismissProgressDialog(NavigationActivity.this);
      }
    };
  }

}

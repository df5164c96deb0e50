/*
 * Handles taps on the mic button by reading the application's mic-disabled reason code and showing
 * the dialog that explains it. Codes other than 1, 2 and 4 do nothing when tapped. For codes 2 and
 * 4, it first logs a "turn_on" microphone action with false and a reason tag. The data-saver
 * dialog receives enableAndTurnOnMic as its callback.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.GeniusLogsHandler;

class MicButtonClickListener implements View.OnClickListener {
    private final NavigationActivity navigationActivity;

    public MicButtonClickListener(NavigationActivity navigationActivity) {
        this.navigationActivity = navigationActivity;
    }

    @Override
    public void onClick(View v) {

        int micDisabledReason = NavigationActivity.getAvaApplication(navigationActivity).getMicDisabledReason();

        // Code 1 only shows the offline dialog and logs nothing.
        switch(micDisabledReason){
            case 1:
                AlertDialogHandler.showInternetCutOfflineForMicrophone(NavigationActivity.getActivity(navigationActivity),
                        NavigationActivity.getContext(navigationActivity));
                break;
            case 2:
                GeniusLogsHandler.actionOnMicrophone(NavigationActivity.getContext(navigationActivity),
                        "turn_on", false, "micIsMuted");
                AlertDialogHandler.showPublicMutedReminderForMic(NavigationActivity.getActivity(navigationActivity),
                        NavigationActivity.getContext(navigationActivity));
                break;
            case 4:
                GeniusLogsHandler.actionOnMicrophone(NavigationActivity.getContext(navigationActivity),
                        "turn_on", false, "dataSaverEnabled");
                // enableAndTurnOnMic is passed in, so the mic is switched on only if the dialog
                // invokes the callback.
                AlertDialogHandler.explainDataSaverEnabled(NavigationActivity.getActivity(navigationActivity),
                        NavigationActivity.getContext(navigationActivity), this::enableAndTurnOnMic);
                break;
        }

    }

    /**
     * Enables the mic first and then turns it on, both through NavigationActivity's static access
     * methods.
     */
    private void enableAndTurnOnMic(){
        NavigationActivity.accessEnableMic(navigationActivity);
        NavigationActivity.accessTurnOnMic(navigationActivity);
    }
}

/*
 * Reacts to speech-quality broadcasts by comparing the application's current quality with the last
 * value NavigationActivity recorded, and acts only when it changes. "info" refreshes the mic
 * status and, if the smart mic had been triggered, clears the badge and popover. "warning" and
 * "critical" mark the smart mic as triggered and show the accuracy badge and popover. "critical"
 * vibrates in full screen, while "warning" schedules a 5-second escalation on the shared
 * speech-quality handler, and any later change cancels it.
 */
package com.mivatia.ava_beta.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.utils.AppRelated;

class SpeechQualityReceiver extends BroadcastReceiver {
    private final NavigationActivity navigationActivity;

    public SpeechQualityReceiver(NavigationActivity navigationActivity) {
        this.navigationActivity = navigationActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent == null){

            return;

        }

        String currentSpeechQuality = AvaApplication.getInstance().getSpeechQuality();

        // The previous quality must be non-null because equals is called on it. A repeated value
        // does nothing, so each change is handled once.
        if ( currentSpeechQuality != null &&
                !NavigationActivity.getPreviousSpeechQuality(navigationActivity).equals(currentSpeechQuality))
        {

            NavigationActivity
                    .getAvaApplication(navigationActivity)
                    .updateSpeechQuality(currentSpeechQuality);

            // Cancels any escalation left pending by an earlier warning; for example, a warning
            // followed by info within 5 s never reaches vibrateOnCritical.
            NavigationActivity
                    .getSpeechQualityHandler(navigationActivity)
                    .removeCallbacksAndMessages(null);

            if (currentSpeechQuality.equals("info")) {

                navigationActivity.onReflectMicStatus();

                // The cleanup runs only when an earlier warning or critical set the triggered
                // flag, and it resets that flag to false.
                if(NavigationActivity.getAvaApplication(navigationActivity).isTriggeredSmartMic()) {

                    NavigationActivity.getConversationFragment(navigationActivity).leaveFullScreen();
                    NavigationActivity.getConversationFragment(navigationActivity).updateMicrophonePopover();
                    NavigationActivity.getAvaApplication(navigationActivity).updateTriggeredSmartMic(false);
                    NavigationActivity.getConversationFragment(navigationActivity).updateAccuracyTextBadge(false);
                    NavigationActivity.getConversationFragment(navigationActivity).hideMicrophonePopover();

                }

            }

            else if (currentSpeechQuality.equals("warning") || currentSpeechQuality.equals("critical")) {

                // The triggered flag is set before onReflectMicStatus runs for this change.
                NavigationActivity
                        .getAvaApplication(navigationActivity)
                        .updateTriggeredSmartMic(true);

                navigationActivity.onReflectMicStatus();

                NavigationActivity
                        .getConversationFragment(navigationActivity)
                        .updateAccuracyTextBadge(true);

                NavigationActivity
                        .getConversationFragment(navigationActivity)
                        .updateMicrophonePopover();

                // Critical vibrates only while the conversation is full screen.
                if (currentSpeechQuality.equals("critical")) {

                    if (NavigationActivity.getConversationFragment(navigationActivity).isFullScreen()){

                        AppRelated.makeVibrate(NavigationActivity.getContext(navigationActivity));

                    }

                } else {

                    // For a warning at t = 0 with no later change, vibrateOnCritical runs at t = 5
                    // s.
                    NavigationActivity.getSpeechQualityHandler(navigationActivity).postDelayed(this::vibrateOnCritical, 5000);

                }

            }

            // Recorded for every change, including values other than the three handled, which only
            // update the stored quality and cancel pending work.
            NavigationActivity.setPreviousSpeechQuality(navigationActivity, currentSpeechQuality);

        }

    }

    /**
     * Forces the application's quality to "critical" while the previous quality stays "warning",
     * so a later broadcast reporting critical still counts as a change.
     */
    private void vibrateOnCritical() {

        NavigationActivity.getAvaApplication(navigationActivity).updateSpeechQuality("critical");

        if(NavigationActivity.getConversationFragment(navigationActivity).isFullScreen()) {

            AppRelated.makeVibrate(NavigationActivity.getContext(navigationActivity));

        }

    }
}

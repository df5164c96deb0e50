/*
 * Runs when a connect-request notification is dismissed. It cancels the notification, then, if
 * PubNub is available and both the inviter id and convo channel extras are present, publishes a
 * reject response built by ConnectHandler.createConnectResponse. The reject goes to the channel
 * owner's presence channel (the owner is the text before the first underscore) when that owner is
 * not the inviter, and then to the inviter's own presence channel. Both messages carry the local
 * avaCode, the inviter id, the convo mode, the mute requirement, the backend endpoint and the room
 * status.
 */
package com.mivatia.ava_beta.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pubnub.api.PubNub;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.ConnectHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.utils.AppRelated;

@SuppressWarnings("unused")
public class ConnectRequestDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("CONNECT_REQUEST_NOTIFICATION_ID")) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling happens before the PubNub check, so the notification disappears even when
            // no reject can be sent.
            manager.cancel(intent.getIntExtra("CONNECT_REQUEST_NOTIFICATION_ID", 0));

            AvaApplication avaApplication = (AvaApplication) context.getApplicationContext();
            PubNub avaPubNub = avaApplication.getPubNub();
            // Without a PubNub client, nothing is published and the inviter receives no reject.
            if (avaPubNub == null) {
                return;
            }

            String myAvaCode = InternalDBHandler.getString(context, "avaCode");

            String inviterUserId = null;
            if (intent.hasExtra("inviterUserId")) {
                inviterUserId = intent.getStringExtra("inviterUserId");
            }

            String inviterConvoChannel = null;
            if (intent.hasExtra("inviterConvoChannel")) {
                inviterConvoChannel = intent.getStringExtra("inviterConvoChannel");
            }

            // Convo mode and mute requirement are read from app state at dismissal time and go
            // into both rejects.
            int convoMode = AppRelated.getConvoModeForConnect(context);
            boolean isRequiredMute = AppRelated.getRequiredMuteForConnect(context);

            // Both extras are required; a missing channel means no reject is sent at all, not even
            // the direct one.
            if (inviterUserId != null && inviterConvoChannel != null) {

                // 1. try sending connect reject message to the convo channel
                if (!inviterConvoChannel.equals("") && !inviterConvoChannel.split("_")[0].equals(inviterUserId)) {

                    // For channel u1_room and inviter u2, the reject goes to u1_presence and then
                    // to u2_presence. If the channel started with u2, only u2_presence would be
                    // used, which avoids sending the same reject twice. An empty channel skips
                    // this first send.
                    PubNubHandler.publishNotification(
                            context,
                            avaPubNub,
                            inviterConvoChannel.split("_")[0] + "_presence",
                            ConnectHandler.createConnectResponse(
                                    "reject",
                                    0,
                                    myAvaCode,
                                    "",
                                    inviterUserId,
                                    convoMode,
                                    isRequiredMute,
                                    null,
                                    avaApplication.getBackendEndpoint(),
                                    avaApplication.getRoomStatus()
                            ),
                            3
                    );

                }

                // 2. send the connect reject message directly to the connect requester
                PubNubHandler.publishNotification(
                        context,
                        avaPubNub,
                        inviterUserId + "_presence",
                        ConnectHandler.createConnectResponse(
                                "reject",
                                0,
                                myAvaCode,
                                "",
                                inviterUserId,
                                convoMode,
                                isRequiredMute,
                                null,
                                avaApplication.getBackendEndpoint(),
                                avaApplication.getRoomStatus()
                        ),
                        3
                );
            }
        }
    }
}

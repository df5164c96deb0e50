/*
 * Runs when a referral-reward notification is dismissed. It cancels the notification, removes the
 * referral user id from the locally stored referredUsers list, and passes that id to
 * ParseHandler.hasNotifiedByReferral.
 */
package com.mivatia.ava_beta.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.ParseHandler;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ReferringRewardDismissReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("REFERRING_REWARD_NOTIFICATION_ID")) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(intent.getIntExtra("REFERRING_REWARD_NOTIFICATION_ID", 0));

            // update local list of referred users
            ArrayList<String> referredUsers = InternalDBHandler.getArrayList(context, "referredUsers");
            // A null stored list skips the local update, but the server call below still runs. The
            // list is saved only when the id was actually in it.
            if (referredUsers != null) {
                if (referredUsers.contains(intent.getStringExtra("referralUserId"))) {
                    referredUsers.remove(intent.getStringExtra("referralUserId"));
                    InternalDBHandler.saveArrayList(context, "referredUsers", referredUsers);
                }
            }

            ArrayList<String> txtIds = new ArrayList<>();
            // A missing referralUserId extra puts null into this one-element list.
            txtIds.add(intent.getStringExtra("referralUserId"));
            ParseHandler.hasNotifiedByReferral(context, txtIds);
        }
    }
}

package com.mivatia.ava_beta.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

@SuppressWarnings("ALL")
public class OngoingConversationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards the broadcast action, which may be null, as a local broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(intent.getAction()));
    }

}

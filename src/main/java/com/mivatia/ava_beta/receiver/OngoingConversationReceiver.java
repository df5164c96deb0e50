package com.mivatia.ava_beta.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.c_2;

import w2.ContextInfo;

@SuppressWarnings("ALL")
public class OngoingConversationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards the broadcast action, which may be null, and the context to c_2.u.
        c_2.u(intent.getAction(), ContextInfo.of(context));
    }

}

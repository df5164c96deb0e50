/*
 * Passes the result of a Parse single-object fetch to one of two static handlers, chosen by kind.
 * Kind 0 resumes a SendConnectLandingBatch with its list of contact codes, and any other kind
 * hands a Context and the AvaApplication to ConnectLandingLaterReceiver. target and payload are
 * untyped and only cast at dispatch, so a caller must pair them with kind exactly as the switch
 * expects.
 */
package com.mivatia.ava_beta.asynctask;

import android.content.Context;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.receiver.ConnectLandingLaterReceiver;

import java.util.ArrayList;

public final class ConnectLandingCallback
  implements GetCallback
{
    public final int kind;
    public final Object target;
    public final Object payload;

    @Override
    public final void done(ParseObject object, ParseException e)
    {
        switch (kind) {
            case 0: {
                // The fetched object is cast to Account, so the queried class must map to that
                // subclass; a null object passes through unchanged, along with the error.
                SendConnectLandingBatch.onAccountFetched((SendConnectLandingBatch)target,
                        (ArrayList)payload, (Account)object, e);
                break;
            }
            default: {
                ConnectLandingLaterReceiver.addConnectLandingContact((Context)target,
                        (AvaApplication) payload, (Account)object, e);
            }
        }
    }

    public ConnectLandingCallback(int kind, Object target, Object payload)
    {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}

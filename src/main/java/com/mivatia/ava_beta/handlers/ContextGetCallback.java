/*
 * Routes a Parse get result to one handler, chosen by kind, with the stored Context. Kinds 0 and 1
 * expect an Account, 2 a Profile, 3 a Subscription. Any other value expects an Organization, and
 * the object is cast to the type its kind expects.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Organization;
import com.mivatia.ava_beta.models.Profile;
import com.mivatia.ava_beta.models.Subscription;

public final class ContextGetCallback implements GetCallback
{
    public final int kind;
    public final Context context;

    public ContextGetCallback(Context context, int kind)
    {
        this.kind = kind;
        this.context = context;
    }


    @Override
    public final void done(ParseObject object, ParseException e)
    {
        // Kind 0 goes to NotificationHandler and the rest to ParseHandler, so only one case leaves
        // ParseHandler.
        switch (kind)
        {
            case 0: NotificationHandler.callHandleConnectLandingAccount(context, (Account)object, e); break;
            case 1: ParseHandler.handleFetchedAccount(context, (Account)object, e); break;
            case 2: ParseHandler.handleFetchedProfile(context, (Profile)object, e); break;
            case 3: ParseHandler.handleFetchedSubscription(context, (Subscription)object, e); break;
            default: ParseHandler.handleFetchedOrganization(context, (Organization)object, e); break;
        }
    }
}

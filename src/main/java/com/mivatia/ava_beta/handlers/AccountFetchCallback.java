/*
 * Routes the result of a Parse object fetch to one of three handlers, chosen by kind, passing
 * along the Context and the extra value held with it. The caller must give an extra matching the
 * kind: a String id for kinds 0 and 1, an AvaApplication for any other. The fetched object is
 * always cast to Account.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.models.Account;

/************************************************************************
 * Handles when an Account has been queried
 ************************************************************************/
public final class AccountFetchCallback implements GetCallback
{
    public final int kind;
    public final Context context;
    public final Object extra;

    public AccountFetchCallback(Context context, Object extra, int kind)
    {
        this.kind = kind;
        this.context = context;
        this.extra = extra;
    }

    /**
     * Shortcut for kind 1, so the result goes to ParseHandler.handleQueriedAccount with this id.
     */
    public AccountFetchCallback(String id, Context context)
    {
        kind = 1;
        extra = id;
        this.context = context;
    }

    @Override
    public final void done(ParseObject object, ParseException e)
    {
        // Any kind other than 0 or 1, such as 2 or -1, falls to the contacts handler.
        switch (kind)
        {
            case 0: NotificationHandler.callHandleReferringRewardAccount(context, (String)extra, (Account)object, e); break;
            case 1: ParseHandler.handleQueriedAccount(context, (String)extra, (Account)object, e); break;
            default: AccessContactsHandler.addFetchedAccount(context, (AvaApplication)extra, (Account)object, e); break;
        }
    }
}

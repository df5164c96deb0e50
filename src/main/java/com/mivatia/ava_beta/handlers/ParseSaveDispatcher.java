/*
 * Routes Parse save results and Play services task completions for one account to ParseHandler,
 * passing along the context and account given at construction. One instance can serve as either
 * callback: onComplete goes to the same handler whatever kind is, while done chooses its handler
 * by kind.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.mivatia.ava_beta.models.Account;

public final class ParseSaveDispatcher implements SaveCallback, OnCompleteListener {

    public final int kind;
    public final Context context;
    public final Account account;

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        ParseHandler.onAccountTaskComplete(this.context, this.account, task);
    }

    public ParseSaveDispatcher(Context context, Account account, int i) {
        this.kind = i;
        this.context = context;
        this.account = account;
    }

    @Override
    public void done(ParseException parseException) {
        // Kinds 0 to 4 each reach their own ParseHandler method, and any other value, negative
        // ones included, falls to onAccountSaveFinished. The exception, null on success, is passed
        // on unchanged.
        switch (this.kind) {
            case 0:
                ParseHandler.onAccountSaved(this.context, this.account, parseException);
                break;
            case 1:
                ParseHandler.onAccountUpdated(this.context, this.account, parseException);
                break;
            case 2:
                ParseHandler.onAccountSynced(this.context, this.account, parseException);
                break;
            case 3:
                ParseHandler.onAccountStored(this.context, this.account, parseException);
                break;
            case 4:
                ParseHandler.onAccountCommitted(this.context, this.account, parseException);
                break;
            default:
                ParseHandler.onAccountSaveFinished(this.context, this.account, parseException);
                break;
        }
    }
}

/*
 * Routes a Parse GetCallback result to one of two static handlers, chosen by kind, and passes the
 * fetched object cast to Account along with any ParseException. The extra field carries the
 * per-kind argument: a Task for kind 0 and an email String for the default branch. The caller must
 * pair kind with a matching target and extra, or the casts in done throw ClassCastException.
 */
package com.mivatia.ava_beta.views;

import com.google.android.gms.tasks.Task;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.mivatia.ava_beta.models.Account;

public final class AccountLookupCallback implements GetCallback {
    public final Object target;
    public final Object extra;
    // Selects which handler this instance dispatches to.
    public final int kind;

    /**
     * Kind, target and extra are stored without any check, so a mismatch shows up only when done
     * casts them.
     */
    public AccountLookupCallback(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void done(ParseObject object, ParseException exception) {
        switch (kind) {
            case 0:
                {
                    Task task = (Task) this.extra;
                    Account account = (Account) object;
                    EmailPasswordActivity$3.callOnAccountLoaded((EmailPasswordActivity$3) target, task, account, exception);
                    return;
                }
            case 1:
                {
                    // Kind 1 is constructed nowhere; EmailAddressActivity holds its body only as the
                    // inline GetCallback of goSignIn, so it does nothing here.
                    return;
                }
            default:
                {
                    // Every kind except 0 and 1, negatives included, lands here and treats target
                    // as a NavigationActivity and extra as the email String.
                    String email = (String) this.extra;
                    Account account = (Account) object;
                    NavigationActivity.lambdaOnResume9((NavigationActivity) target, email, account, exception);
                    return;
                }
        }
    }
}

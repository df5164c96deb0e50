package com.mivatia.ava_beta.views;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.mivatia.ava_beta.models.Account;
import com.mivatia.ava_beta.models.Subscription;

/**
 * Routes a Parse get result to the handler that kind selects. The target must be the class that
 * handler expects.
 */
public final class AccountCallback implements GetCallback {
    // Selects which handler this instance dispatches to.
    public final int kind;
    public final Object target;

    public AccountCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void done(ParseObject object, ParseException exception) {
        // Each case casts both target and object. A kind paired with the wrong target, or a
        // fetched object of another class, throws ClassCastException. A null object passes the
        // cast, so handlers get null alongside any exception. Kinds outside 0 to 4 go to
        // VerifyCodeActivity.
        switch (kind) {
            case 0:
                ((AvaNameTextWatcher) target).handleAccountChecked((Account) object, exception);
                return;
            case 1:
                ((SetAvaNameClickListener) target).handleSubscriptionFetched((Subscription) object, exception);
                return;
            case 2:
                ((UsernameActivity) target).invokeSubscriptionFetched((Subscription) object, exception);
                return;
            case 3:
                ContactsFragment.onAccountFetched((ContactsFragment) target, (Account) object, exception);
                return;
            case 4:
                NavigationActivity.lambdaOnConnectUpdateAccount86((NavigationActivity) target, (Account) object, exception);
                return;
            // No caller constructs kinds 0-3 or 5 and up; VerifyCodeActivity holds the default
            // kind's body only as the inline lambda of goSignUpIn, so it does nothing here.
            default:
                return;
        }
    }
}

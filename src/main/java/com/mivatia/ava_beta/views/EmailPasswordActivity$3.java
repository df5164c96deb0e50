/*
 * Click listener for the submit button when the email already has a Firebase password, so it signs
 * in rather than creating an account. onClick applies the same click guard, connectivity check and
 * empty-email check as account creation, then calls signInWithEmailAndPassword. onPasswordCheck
 * handles a sign-in result. On success it queries Parse for the Account whose emails.password
 * equals the pending address. On failure it shows a wrong-password dialog with two follow-up
 * runnables built from this listener. onAccountLoaded stores the found account and the address in
 * the application and local storage, then starts login through SignInHandler.
 */
package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.views.EmailPasswordActivity.*;

import android.view.View;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.SignInHandler;
import com.mivatia.ava_beta.models.Account;

class EmailPasswordActivity$3 implements View.OnClickListener {
    final EmailPasswordActivity activity;

    public EmailPasswordActivity$3(EmailPasswordActivity a) {
        activity = a;
    }

    public static void callOnBackAction(EmailPasswordActivity$3 listener) {
        listener.onBackAction();
    }

    public static void callOnClearAndReset(EmailPasswordActivity$3 listener) {
        listener.onClearAndReset();
    }

    public static void callOnAuthFailed(EmailPasswordActivity$3 listener, Task task) {
        listener.onAuthFailed(task);
    }

    public static void callOnClearInput(EmailPasswordActivity$3 listener) {
        listener.onClearInput();
    }

    public static void callOnAccountLoaded(EmailPasswordActivity$3 listener, Task task, Account account, ParseException e) {
        listener.onAccountLoaded(task, account, e);
    }

    public static void callOnPasswordCheck(EmailPasswordActivity$3 listener, Task task) {
        listener.onPasswordCheck(task);
    }

    private void onBackAction() {
        callDoBackPressed(activity);
    }

    private void onAuthFailed(Task task) {
        callHandleAuthFailedTask(activity, task);
    }

    /**
     * The flow goes on only when the lookup raised no exception and returned an account.
     */
    private void onAccountLoaded(Task task, Account account, ParseException e) {
        if (e == null && account != null) {
            // The application object is the one the activity stored in its static field during
            // onCreate.
            getAvaApplication().updateAccount(account);

            // Store the password verified email address as the signed-in email address for sign-in next time
            InternalDBHandler.putString(getActivityContext(activity), "emailAddress", getPendingEmailAddress(activity));

            // Login
            SignInHandler.doLogin(getActivityContext(activity), getHostActivity(activity), new AsyncCallbackRunnable(4, this, task), null, "password");
        } else {
            // If the query returned no account and no exception, e is null here.
            AlertDialogHandler.explainAuthFailed(getHostActivity(activity), getActivityContext(activity), e);
        }
    }

    private void onClearInput() {
        // Clearing the text fires the activity's text watcher, which greys the submit button and
        // removes its click listener until six characters are typed again.
        getInputEmailPassword(activity).setText("");
    }

    private void onClearAndReset() {
        getInputEmailPassword(activity).setText("");
        // The reset email goes to the pending address from local storage, not to anything typed.
        callDoPasswordReset(activity);
    }

    private void onPasswordCheck(Task task) {
        // The progress dialog and the click guard are reset before branching, so both outcomes
        // leave the button usable; the Parse lookup that follows runs without a progress dialog.
        callHideProgressDialog(activity);
        setIsClicked(activity, false);

        if (task.isSuccessful()) {
            final ParseQuery<Account> accountQuery = ParseQuery.getQuery("Account");
            // Matches on the pending address stored in local storage, not on anything typed on
            // this screen.
            accountQuery.whereEqualTo("emails.password", getPendingEmailAddress(activity));
            // Including these pointers fetches the profile, subscription and organization objects
            // with the account in one query.
            accountQuery.include("profile");
            accountQuery.include("subscription");
            accountQuery.include("organization");
            // Only the first match is used; the callback receives this listener and the successful
            // Firebase task.
            accountQuery.getFirstInBackground(new AccountLookupCallback(0, this, task));
        }else {
            // Wrong password tip
            AlertDialogHandler.explainWrongPassword(getHostActivity(activity), getActivityContext(activity), new EmailPasswordActionRunnable(this, 0), new EmailPasswordActionRunnable(this, 1));
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores taps while an earlier sign-in is still in progress.
        if (isClickHandled(activity)) {
            return;
        }
        setIsClicked(activity, true);

        // Check network
        if (!AvaApplication.getInstance().isInternetAvailable()) {
            AlertDialogHandler.showInternetCutOffline(getHostActivity(
                    activity), getActivityContext(activity));
            setIsClicked(activity, false);
            return;
        }

        // Input validation
        if (null == getPendingEmailAddress(activity) || getPendingEmailAddress(activity).isEmpty()) {
            // The guard is cleared so another tap is accepted; the runnable tagged 2 carries this
            // listener into the dialog.
            AlertDialogHandler.explainEmptyEmail(getHostActivity(activity), getActivityContext(activity), new EmailPasswordActionRunnable(this, 2));
            setIsClicked(activity, false);
            return;
        }

        // Show progress dialog
        callShowProgressDialog(activity);
        // Sign in to Firebase with the pending email address and the entered password
        FirebaseAuth auth = FirebaseAuth.getInstance();

        String email = getPendingEmailAddress(activity);
        String password = getSubmitEmailPassword(activity);
        // The password is non-empty here because the text watcher attaches this listener only
        // after storing text of at least six characters; checkNotEmpty throws otherwise.
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);

        // Check Firebase email/password
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new TaskAndKeyListener(this, 2));
    }
}

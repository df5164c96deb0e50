/*
 * Click listener for the submit button when a new password must be created and the email verified.
 * onClick ignores repeat taps and checks connectivity and a non-empty pending email. It then sets
 * emailIsVerifying in local storage, shows the progress dialog and asks FirebaseAuth to create the
 * user. onSendVerificationResult takes a finished creation task and POSTs to a cloud-function
 * endpoint with the device language and the new user's uid; EmailPasswordActivity$2$1 handles the
 * reply. The activity's mIsClicked flag is the shared state: it is set at the start of a click and
 * cleared on each early exit or failure path.
 */
package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.views.EmailPasswordActivity.*;

import android.view.View;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.mivatia.ava_beta.applications.AvaApplication;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

class EmailPasswordActivity$2 implements View.OnClickListener {
    /**
     * Owning screen; every state read and write goes through its static accessors.
     */
    final EmailPasswordActivity activity;

    public EmailPasswordActivity$2(EmailPasswordActivity a) {
        activity = a;
    }

    public static void callOnSendVerificationResult(EmailPasswordActivity$2 listener, Task task) {
        listener.onSendVerificationResult(task);
    }

    public static void callOnBackAction(EmailPasswordActivity$2 listener) {
        listener.onBackAction();
    }

    private void onBackAction() {
        callDoBackPressed(activity);
    }

    /**
     * Sends the verification-email request only when the task succeeded and FirebaseAuth has a
     * current user. Any other case resets the UI and reports the task failure.
     */
    private void onSendVerificationResult(Task task) {
        // Both conditions are needed because the current user's uid is sent as a query parameter.
        if (task.isSuccessful()
                && FirebaseAuth.getInstance().getCurrentUser() != null) {
            // Send verification email (appointing language preference)
            HttpUrl url = null;
            try {
                // The base address comes from the hosts.cloud-functions.example system property,
                // or the built-in default when it is unset; HttpUrl.get throws
                // IllegalArgumentException for an address it cannot parse.
                url = HttpUrl.get(System.getProperty("hosts.cloud-functions.example", "https://cloud-functions.example") + "/widgets/sendEmailVerification");
            } catch (IllegalArgumentException e) {
                // An unparsable address leaves url null
            }
            // A null url stops here with NullPointerException before any request is built.
            Objects.requireNonNull(url);
            HttpUrl.Builder urlBuilder = url.newBuilder();
            // Language Params
            urlBuilder.addQueryParameter(
                    "lang",
                    Locale.getDefault().getLanguage()
            );
            // The user is read again instead of reusing the earlier check; requireNonNull throws
            // if it became null in between.
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            Objects.requireNonNull(currentUser);
            // Example: language en and uid abc123 give
            // …/widgets/sendEmailVerification?lang=en&uid=abc123.
            urlBuilder.addQueryParameter(
                    "uid",
                    currentUser.getUid()
            );

            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url(urlBuilder.build());
            // An empty body with no media type, so the POST carries only its query parameters.
            RequestBody body = RequestBody.create(
                    "",
                    null
            );
            reqBuilder.post(body);
            Request dispatcher = reqBuilder.build();

            // A new dispatcher for this client that allows one request at a time.
            Dispatcher maxRequests = new Dispatcher();
            maxRequests.setMaxRequests(1);
            OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
            clientBuilder.dispatcher(maxRequests);
            TimeUnit delayLoose = TimeUnit.SECONDS;
            // Connect and read each time out after 60 seconds; a timeout reaches the callback's
            // onFailure as an IOException.
            clientBuilder.connectTimeout(60L, delayLoose);
            clientBuilder.readTimeout(60L, delayLoose);

            // Enqueue
            Call mCall = new OkHttpClient(clientBuilder).newCall(dispatcher);
            // Enqueued through Firebase Performance so the call is traced; the reply goes to
            // EmailPasswordActivity$2$1 with this listener as its outer.
            FirebasePerfOkHttpClient.enqueue(mCall, new EmailPasswordActivity$2$1(this));
        } else {
            // The click guard is cleared so the user can retry after the failure dialog.
            callHideProgressDialog(activity);
            setIsClicked(activity, false);
            callHandleAuthFailedTask(activity, task);
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores taps while an earlier submission is still in progress.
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
            // The guard is cleared after the explanation so another tap is accepted; the runner
            // tagged 4 carries this listener into the dialog.
            AlertDialogHandler.explainEmptyEmail(getHostActivity(activity), getActivityContext(activity), new ObjectActionRunner(this, 4));
            setIsClicked(activity, false);
            return;
        }

        // Set a flag of "Email is verifying"
        InternalDBHandler.putBoolean(getActivityContext(activity), "emailIsVerifying", true);

        // Show progress dialog
        callShowProgressDialog(activity);
        // Create a Firebase Auth account with the pending email address and submitEmailPassword
        FirebaseAuth auth = FirebaseAuth.getInstance();

        String email = getPendingEmailAddress(activity);
        String password = getSubmitEmailPassword(activity);

        // checkNotEmpty throws IllegalArgumentException for null or empty input. The password is
        // non-empty here because the text watcher attaches this listener only after it has stored
        // text of at least six characters.
        Preconditions.checkNotEmpty(email);
        Preconditions.checkNotEmpty(password);

        // Completion goes to a TaskAndKeyListener built with this listener and tag 1.
        auth.createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new TaskAndKeyListener(this, 1));
    }
}

/*
 * Receives the outcome of the verification-email HTTP request sent by the submit listener in
 * EmailPasswordActivity$2. OkHttp calls onFailure or onResponse away from the main thread. Each
 * one wraps this callback and its argument in a runnable and passes it to the host activity's
 * runOnUiThread, because the work that follows changes views and dialogs. handleFailure and
 * handleResponse both hide the progress dialog and clear the activity's click guard first, so the
 * button can be used again. They then either open the check-email popup or report an error message
 * through the activity's static helpers.
 */
package com.mivatia.ava_beta.views;

import static com.mivatia.ava_beta.views.EmailPasswordActivity.*;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

class EmailPasswordActivity$2$1 implements Callback {
    /**
     * The listener that sent the request; its activity field is the screen every UI update goes
     * to.
     */
    final EmailPasswordActivity$2 outer;

    public EmailPasswordActivity$2$1(EmailPasswordActivity$2 o) {
        outer = o;
    }

    public static void callHandleFailure(EmailPasswordActivity$2$1 callback, IOException e) {
        callback.handleFailure(e);
    }

    public static void callHandleResponse(EmailPasswordActivity$2$1 callback, Response resp) {
        callback.handleResponse(resp);
    }

    /**
     * No HTTP response arrived at all, for example on a timeout or a refused connection, so the
     * IOException message becomes the error text.
     */
    private void handleFailure(IOException e) {
        callHideProgressDialog(outer.activity);
        setIsClicked(outer.activity, false);
        callHandleAuthFailedMessage(outer.activity, e.getMessage());
    }

    private void handleResponse(Response resp) {
        callHideProgressDialog(outer.activity);
        setIsClicked(outer.activity, false);

        // When resp.isSuccessful() holds, the popup opens and polling starts. Otherwise the server error text
        // is shown.
        if (resp.isSuccessful()) {
            // The body is not read on success, so the response is closed here to release its
            // connection.
            resp.close();
            // Show check your email dialog
            callShowPopupCheckEmail(outer.activity);
        } else {
            try {
                ResponseBody body = resp.body();
                // A null body throws here and lands in the catch below, so the user still gets a
                // message.
                Objects.requireNonNull(body);
                String s = body.string();

                JSONObject json = new JSONObject(s);
                // Expects a JSON object whose errors array has at least one string; for example
                // {"errors":["Invalid uid"]} shows Invalid uid. A missing key, an empty array or a
                // non-JSON body throws, and that exception's message is shown instead.
                String errors = json.getJSONArray(
                                "errors")
                        .getString(0);

                callHandleAuthFailedMessage(outer.activity, errors);
            } catch (Exception e) {
                callHandleAuthFailedMessage(outer.activity, e.getMessage());
            }
        }
    }

    public void onFailure(Call call, final IOException e) {
        // The runnable carries this callback and the exception to the UI thread.
        Runnable failedTask = new AsyncCallbackRunnable(2, this, e);
        AppCompatActivity hostActivity = getHostActivity(outer
                .activity);
        hostActivity.runOnUiThread(failedTask);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The runnable carries this callback and the response to the UI thread; the response is
        // closed or consumed there.
        Runnable succeedTask = new AsyncCallbackRunnable(3, this, response);
        AppCompatActivity hostActivity = getHostActivity(outer
                .activity);
        hostActivity.runOnUiThread(succeedTask);
    }
}

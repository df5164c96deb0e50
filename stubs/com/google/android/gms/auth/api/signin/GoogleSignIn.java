// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms:play-services-auth). The account picker is an
// activity outside the app (GoogleSignInClient's sign-in intent); it answers with the chosen account in String extras
// "email", "name" and optionally "id" (else the address is the account's id). With the options of the last sign-in
// intent asking for an ID token, the account carries one: an unsigned JWT with the id, the audience, the name and
// (when asked for) the address. A result with no account is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class GoogleSignIn {
    /** The options of the last sign-in intent made, which the picker's answer is for. */
    static volatile GoogleSignInOptions asked = GoogleSignInOptions.DEFAULT_SIGN_IN;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "The sign-in was cancelled.")));
        }
        GoogleSignInOptions options = asked;
        String idToken = null;
        if (options.serverClientId != null) {
            try {
                JSONObject claims = new JSONObject().put("sub", data.getStringExtra("id") != null ? data.getStringExtra("id") : email.toLowerCase())
                        .put("aud", options.serverClientId).putOpt("name", data.getStringExtra("name"))
                        .putOpt("email", options.requestEmail ? email : null);
                int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                idToken = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                        + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken, data.getStringExtra("name")));
    }
}

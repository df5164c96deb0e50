// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms:play-services-auth). No account chooser exists
// here: a result carries an account only if whoever answered the sign-in intent returns it with the extra
// "googleSignInAccount" added (a Bundle with "id", and optionally "email" and "displayName"). The account's ID token
// (when the options asked for one) is then an unsigned JWT with those claims. Any other result is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle account = data == null ? null : data.getBundleExtra("googleSignInAccount");
        if (account == null || account.getString("id") == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String idToken = null;
        if (data.getStringExtra("serverClientId") != null) {
            try {
                JSONObject claims = new JSONObject().put("sub", account.getString("id"))
                        .put("aud", data.getStringExtra("serverClientId")).putOpt("name", account.getString("displayName"))
                        .putOpt("email", data.getBooleanExtra("requestEmail", false) ? account.getString("email") : null);
                int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                idToken = Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                        + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new GoogleSignInAccount(idToken, account.getString("displayName")));
    }
}

// Stand-in for the Facebook SDK's LoginManager (com.facebook.android:facebook-login): a login opens Facebook's login
// dialog, an activity outside the app, for the activity's result. The callback manager the app hands that result to
// passes it here: an answer with String extras "email", "name" and optionally "id" (else the address is the user's
// id at Facebook) logs that user in, granting the permissions asked for, and the registered callback gets the token
// (an unsigned JWT with the id, address and name, as the Firebase stand-in reads it); a cancelled dialog calls
// onCancel, an answer with no account onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LoginManager {
    /** The login's request code (the SDK's request code offset, 0xface). */
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    private volatile List<String> asked = Collections.emptyList();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        asked = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent("com.facebook.login.LOGIN_DIALOG")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null) {
            callback.onError(new FacebookException("The login dialog answered with no account"));
            return;
        }
        String id = data.getStringExtra("id") != null ? data.getStringExtra("id") : email.toLowerCase();
        String name = data.getStringExtra("name") != null ? data.getStringExtra("name") : email.split("@")[0];
        try {
            JSONObject claims = new JSONObject().put("sub", id).put("email", email).put("name", name);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            String token = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                    + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
            AccessToken accessToken = new AccessToken(token, id, asked, Collections.emptyList());
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.setCurrentProfile(new Profile(id, name));
            callback.onSuccess(new LoginResult(accessToken));
        } catch (JSONException e) {
            callback.onError(new FacebookException(e.getMessage()));
        }
    }
}

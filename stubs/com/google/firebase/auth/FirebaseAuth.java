// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth): the users, their
// passwords and linked providers are kept in memory for the life of the process; mails it would send (password
// reset, verification) are recorded and logged under the tag "FirebaseAuth". Tasks complete at once; their
// listeners run on the main thread as with the real library. A provider's sign-in page (Apple, OIDC) is an
// activity outside the app that answers with the account. The backend's stand-in makes and applies the codes of
// verification mails here, as the Admin SDK does for the real one.
package com.google.firebase.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final List<FirebaseUser> USERS = new ArrayList<>();
    /** Each mail sent, as "kind to address". */
    static final List<String> MAILS = Collections.synchronizedList(new ArrayList<>());
    /** The codes of verification mails not yet applied: code -> {the user, the address it was sent to}. */
    private static final Map<String, Object[]> CODES = new HashMap<>();

    private volatile FirebaseUser currentUser;
    private volatile String languageCode;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(add(new FirebaseUser(UUID.randomUUID().toString(), true)), null);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (FirebaseAuth.class) {
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail("ERROR_INVALID_EMAIL", "The email address is badly formatted.");
            }
            if (password == null || password.length() < 6) {
                return fail("ERROR_WEAK_PASSWORD", "The given password is invalid. [ Password should be at least 6 characters ]");
            }
            if (find(EmailAuthProvider.PROVIDER_ID, email.toLowerCase()) != null) {
                return fail("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account.");
            }
            FirebaseUser user = add(new FirebaseUser(UUID.randomUUID().toString(), false));
            FirebaseUser.Info info = new FirebaseUser.Info(EmailAuthProvider.PROVIDER_ID, email.toLowerCase(), email, null, null, null);
            info.secret = password;
            user.providers.put(EmailAuthProvider.PROVIDER_ID, info);
            return signIn(user, null);
        }
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        synchronized (FirebaseAuth.class) {
            FirebaseUser user = email == null ? null : find(EmailAuthProvider.PROVIDER_ID, email.toLowerCase());
            if (user == null) {
                return fail("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
            }
            if (!user.providers.get(EmailAuthProvider.PROVIDER_ID).secret.equals(password)) {
                return fail("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password.");
            }
            return signIn(user, null);
        }
    }

    /** The token's claims (its middle part, as JSON) must name the user in "uid". */
    public Task<AuthResult> signInWithCustomToken(String token) {
        synchronized (FirebaseAuth.class) {
            JSONObject claims = claims(token);
            String uid = claims == null ? "" : claims.optString("uid");
            if (uid.isEmpty()) {
                return fail("ERROR_INVALID_CUSTOM_TOKEN", "The custom token format is incorrect. Please check the documentation.");
            }
            for (FirebaseUser user : USERS) {
                if (user.uid.equals(uid)) return signIn(user, null);
            }
            return signIn(add(new FirebaseUser(uid, false)), null);
        }
    }

    /** Signs in the user linked to the credential's identity, or a new user holding it. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        synchronized (FirebaseAuth.class) {
            try {
                FirebaseUser.Info info = credential.identify();
                FirebaseUser user = find(info.providerId, info.uid);
                if (user == null) {
                    user = add(new FirebaseUser(UUID.randomUUID().toString(), false));
                    user.providers.put(info.providerId, info);
                }
                return signIn(user, credential);
            } catch (FirebaseAuthException e) {
                return Tasks.forException(e);
            }
        }
    }

    /**
     * Opens the provider's sign-in page in a browser, an activity outside the app (through the activity's result
     * registry, as the real library gets the page's answer back). The page answers with the account in String
     * extras "email", "name" and optionally "id" (else the address is the id at the provider): the user holding
     * that identity, or a new one, is signed in. A page closed without an account fails the task.
     */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        Uri.Builder page = Uri.parse("https://firebaseapp.example/__/auth/handler").buildUpon()
                .appendQueryParameter("providerId", provider.providerId)
                .appendQueryParameter("scopes", String.join(",", provider.scopes));
        provider.customParameters.forEach(page::appendQueryParameter);
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> pageLauncher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "signInWithProvider " + UUID.randomUUID(), new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    Intent data = result.getData();
                    String email = data == null ? null : data.getStringExtra("email");
                    if (result.getResultCode() != Activity.RESULT_OK || email == null) {
                        source.setException(new FirebaseAuthException("ERROR_WEB_CONTEXT_CANCELED",
                                "The web operation was canceled by the user (" + provider.providerId + ")."));
                        return;
                    }
                    String id = data.getStringExtra("id") != null ? data.getStringExtra("id") : email.toLowerCase();
                    try {
                        String idToken = token(new JSONObject().put("sub", id).put("email", email).putOpt("name", data.getStringExtra("name")));
                        Task<AuthResult> signedIn = signInWithCredential(new AuthCredential() {
                            @Override
                            FirebaseUser.Info identify() throws FirebaseAuthException {
                                return fromToken(provider.providerId, idToken);
                            }
                        });
                        if (signedIn.isSuccessful()) source.setResult(signedIn.getResult());
                        else source.setException(signedIn.getException());
                    } catch (org.json.JSONException e) {
                        source.setException(e);
                    }
                });
        launcher[0] = pageLauncher;
        pageLauncher.launch(new Intent(Intent.ACTION_VIEW, page.build()));
        return source.getTask();
    }

    /** No sign-in flow is ever left pending. */
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    public Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        List<String> methods = new ArrayList<>();
        synchronized (FirebaseAuth.class) {
            for (FirebaseUser user : USERS) {
                for (FirebaseUser.Info info : user.providers.values()) {
                    if (info.email != null && info.email.equalsIgnoreCase(email) && !methods.contains(info.providerId)) {
                        methods.add(info.providerId);
                    }
                }
            }
        }
        return Tasks.forResult(() -> methods);
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        synchronized (FirebaseAuth.class) {
            if (email == null || find(EmailAuthProvider.PROVIDER_ID, email.toLowerCase()) == null) {
                return fail("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier.");
            }
        }
        mail("password reset", email, null);
        return Tasks.forResult(null);
    }

    /** Applies the code of a verification mail (its link, opened): the address it was sent to is verified. */
    public Task<Void> applyActionCode(String code) {
        synchronized (FirebaseAuth.class) {
            Object[] sent = CODES.remove(code);
            if (sent == null || !sent[1].equals(((FirebaseUser) sent[0]).getEmail())) {
                return fail("ERROR_INVALID_ACTION_CODE", "The action code is invalid. This can happen if the code is malformed, "
                        + "expired, or has already been used.");
            }
            ((FirebaseUser) sent[0]).emailVerified = true;
            return Tasks.forResult(null);
        }
    }

    /**
     * The server's part (the backend's stand-in asks, as a cloud function asks the Admin SDK): the address of user
     * uid and a new code that verifies it once applied, or null when there is no such user or it has no address.
     */
    public static String[] emailVerificationCode(String uid) {
        synchronized (FirebaseAuth.class) {
            for (FirebaseUser user : USERS) {
                if (user.uid.equals(uid) && user.getEmail() != null) return new String[]{user.getEmail(), verificationCode(user)};
            }
            return null;
        }
    }

    static synchronized String verificationCode(FirebaseUser user) {
        String code = UUID.randomUUID().toString();
        CODES.put(code, new Object[]{user, user.getEmail()});
        return code;
    }

    private Task<AuthResult> signIn(FirebaseUser user, AuthCredential credential) {
        currentUser = user;
        return Tasks.forResult(result(user, credential));
    }

    private static synchronized FirebaseUser add(FirebaseUser user) {
        USERS.add(user);
        return user;
    }

    private static <T> Task<T> fail(String code, String message) {
        return Tasks.forException(new FirebaseAuthException(code, message));
    }

    static synchronized FirebaseUser find(String providerId, String providerUid) {
        for (FirebaseUser user : USERS) {
            FirebaseUser.Info info = user.providers.get(providerId);
            if (info != null && info.uid.equals(providerUid)) return user;
        }
        return null;
    }

    static AuthResult result(FirebaseUser user, AuthCredential credential) {
        return new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }

            @Override
            public AuthCredential getCredential() {
                return credential;
            }
        };
    }

    static void mail(String kind, String address, String link) {
        MAILS.add(kind + " to " + address);
        Log.i("FirebaseAuth", kind + " mail to " + address + " (language " + INSTANCE.languageCode + ")" + (link == null ? "" : ": " + link));
    }

    /** An unsigned JWT: header "alg":"none", the claims, and an empty signature. */
    static String token(JSONObject claims) {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".";
    }

    /** The claims of a JWT-shaped token, or null when it has none. */
    static JSONObject claims(String token) {
        try {
            return new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}

// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth): the users, their
// passwords and linked providers are kept in memory for the life of the process; mails it would send (password
// reset, verification) are recorded and logged under the tag "FirebaseAuth". Tasks complete at once; their
// listeners run on the main thread as with the real library.
package com.google.firebase.auth;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final List<FirebaseUser> USERS = new ArrayList<>();
    /** Each mail sent, as "kind to address". */
    static final List<String> MAILS = Collections.synchronizedList(new ArrayList<>());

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

    /** No browser or identity provider can be reached here: the flow ends as if the user closed it. */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return fail("ERROR_WEB_CONTEXT_CANCELED", "The web operation was canceled by the user (" + provider.providerId + ").");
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
        mail("password reset", email);
        return Tasks.forResult(null);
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

    static void mail(String kind, String address) {
        MAILS.add(kind + " to " + address);
        Log.i("FirebaseAuth", kind + " mail to " + address + " (language " + INSTANCE.languageCode + ")");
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

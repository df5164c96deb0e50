// Stand-in for Firebase Auth's FirebaseUser: one user of the in-memory user list kept by FirebaseAuth, with the
// sign-in providers linked to it.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseUser implements UserInfo {
    final String uid;
    final boolean anonymous;
    final Map<String, Info> providers = new LinkedHashMap<>();
    /** Set when the link of a verification mail is followed (FirebaseAuth.applyActionCode). */
    boolean emailVerified;

    FirebaseUser(String uid, boolean anonymous) {
        this.uid = uid;
        this.anonymous = anonymous;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        synchronized (FirebaseAuth.class) {
            for (Info info : providers.values()) if (info.displayName != null) return info.displayName;
            return null;
        }
    }

    @Override
    public String getEmail() {
        synchronized (FirebaseAuth.class) {
            for (Info info : providers.values()) if (info.email != null) return info.email;
            return null;
        }
    }

    @Override
    public String getPhoneNumber() {
        synchronized (FirebaseAuth.class) {
            Info phone = providers.get(PhoneAuthProvider.PROVIDER_ID);
            return phone == null ? null : phone.phoneNumber;
        }
    }

    @Override
    public Uri getPhotoUrl() {
        synchronized (FirebaseAuth.class) {
            for (Info info : providers.values()) if (info.photoUrl != null) return Uri.parse(info.photoUrl);
            return null;
        }
    }

    public boolean isAnonymous() {
        synchronized (FirebaseAuth.class) {
            return anonymous && providers.isEmpty();
        }
    }

    /** True when the link of a verification mail was followed, or when Google vouches for the user's address. */
    public boolean isEmailVerified() {
        synchronized (FirebaseAuth.class) {
            Info google = providers.get(GoogleAuthProvider.PROVIDER_ID);
            return emailVerified || google != null && google.email != null && google.email.equalsIgnoreCase(getEmail());
        }
    }

    /** This user's own entry first, then one entry per linked provider, as Firebase lists them. */
    public List<? extends UserInfo> getProviderData() {
        synchronized (FirebaseAuth.class) {
            List<UserInfo> data = new ArrayList<>();
            data.add(new Info(getProviderId(), uid, getEmail(), getDisplayName(), getPhoneNumber(), null));
            data.addAll(providers.values());
            return data;
        }
    }

    /**
     * Does nothing and completes at once, whereas Firebase fetches the user's current profile from
     * its servers.
     */
    public Task<Void> reload() {
        return Tasks.forResult(null);
    }

    /** An unsigned JWT ("alg":"none") carrying the user's claims. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // forceRefresh is ignored and a new token is built on every call, whereas Firebase returns
        // its cached token until it nears expiry unless a refresh is forced.
        synchronized (FirebaseAuth.class) {
            try {
                long now = System.currentTimeMillis() / 1000;
                JSONObject claims = new JSONObject().put("sub", uid).put("user_id", uid).put("iat", now).put("exp", now + 3600)
                        .putOpt("email", getEmail()).putOpt("phone_number", getPhoneNumber())
                        .putOpt("provider_id", isAnonymous() ? "anonymous" : null);
                Map<String, Object> map = new LinkedHashMap<>();
                for (Iterator<String> keys = claims.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, claims.get(key));
                }
                return Tasks.forResult(new GetTokenResult(FirebaseAuth.token(claims), map));
            } catch (JSONException e) {
                return Tasks.forException(e);
            }
        }
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        synchronized (FirebaseAuth.class) {
            try {
                Info info = credential.identify();
                if (providers.containsKey(info.providerId)) {
                    throw new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED", "User has already been linked to the given provider.");
                }
                claim(info);
                return Tasks.forResult(FirebaseAuth.result(this, credential));
            } catch (FirebaseAuthException e) {
                return Tasks.forException(e);
            }
        }
    }

    public Task<Void> updatePhoneNumber(PhoneAuthCredential credential) {
        synchronized (FirebaseAuth.class) {
            try {
                claim(credential.identify());
                return Tasks.forResult(null);
            } catch (FirebaseAuthException e) {
                return Tasks.forException(e);
            }
        }
    }

    public Task<AuthResult> unlink(String provider) {
        synchronized (FirebaseAuth.class) {
            if (providers.remove(provider) == null) {
                return Tasks.forException(new FirebaseAuthException("ERROR_NO_SUCH_PROVIDER",
                        "User was not linked to an account with the given provider."));
            }
            return Tasks.forResult(FirebaseAuth.result(this, null));
        }
    }

    /** Records the verification mail; its link is the backend stand-in's page that applies the mail's code. */
    public Task<Void> sendEmailVerification() {
        FirebaseAuth.mail("verify", getEmail(), System.getProperty("hosts.cloud-functions.example") + "/verifyEmail?oobCode="
                + FirebaseAuth.verificationCode(this));
        return Tasks.forResult(null);
    }

    private void claim(Info info) throws FirebaseAuthException {
        synchronized (FirebaseAuth.class) {
            FirebaseUser owner = FirebaseAuth.find(info.providerId, info.uid);
            if (owner != null && owner != this) {
                throw new FirebaseAuthException("ERROR_CREDENTIAL_ALREADY_IN_USE",
                        "This credential is already associated with a different user account.");
            }
            providers.put(info.providerId, info);
        }
    }

    /** One provider's entry for a user; for e-mail and password, secret is the password. */
    static final class Info implements UserInfo {
        final String providerId, uid, email, displayName, phoneNumber, photoUrl;
        String secret;

        Info(String providerId, String uid, String email, String displayName, String phoneNumber, String photoUrl) {
            this.providerId = providerId;
            this.uid = uid;
            this.email = email;
            this.displayName = displayName;
            this.phoneNumber = phoneNumber;
            this.photoUrl = photoUrl;
        }

        @Override public String getUid() { return uid; }
        @Override public String getProviderId() { return providerId; }
        @Override public String getDisplayName() { return displayName; }
        @Override public String getEmail() { return email; }
        @Override public String getPhoneNumber() { return phoneNumber; }
        @Override public Uri getPhotoUrl() { return photoUrl == null ? null : Uri.parse(photoUrl); }
    }
}

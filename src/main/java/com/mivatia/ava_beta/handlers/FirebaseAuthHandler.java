package com.mivatia.ava_beta.handlers;

import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the signed-in Firebase user: whether it is a guest, its sign-in providers and the email
 * each provider holds.
 */
public class FirebaseAuthHandler {

    /**
     * A guest: no Firebase user yet, or an anonymous one.
     */
    public static boolean isAnonymous() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user == null || user.isAnonymous();
    }

    public static String getEmailPerPasswordProvider() {
        return getEmailPerProvider(EmailAuthProvider.PROVIDER_ID);
    }

    /**
     * The email of the current user's entry for the provider, or null when it has none.
     */
    public static String getEmailPerProvider(String providerId) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return null;
        }
        for (UserInfo userInfo : user.getProviderData()) {
            if (userInfo.getProviderId().equals(providerId)) {
                return userInfo.getEmail();
            }
        }
        return null;
    }

    /**
     * The provider ids ("password", "facebook.com"...) of the signed-in user; empty with no user.
     */
    public static List<String> getProviders(FirebaseAuth auth) {
        List<String> providers = new ArrayList<>();
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            for (UserInfo userInfo : user.getProviderData()) {
                providers.add(userInfo.getProviderId());
            }
        }
        return providers;
    }
}

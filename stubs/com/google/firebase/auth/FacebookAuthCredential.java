// Stand-in for Firebase Auth's FacebookAuthCredential: a Facebook access token. A token with JSON claims in its
// middle part gives their sub/email/name; any other token stands for one Facebook user, with no name or e-mail.
package com.google.firebase.auth;

public class FacebookAuthCredential extends AuthCredential {
    private final String accessToken;

    FacebookAuthCredential(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    FirebaseUser.Info identify() throws FirebaseAuthException {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.");
        }
        if (FirebaseAuth.claims(accessToken) != null) {
            return fromToken(FacebookAuthProvider.PROVIDER_ID, accessToken);
        }
        return new FirebaseUser.Info(FacebookAuthProvider.PROVIDER_ID, accessToken, null, null, null, null);
    }
}

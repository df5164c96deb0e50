// Stand-in for Firebase Auth's GoogleAuthCredential: a Google ID token, read for its sub/email/name claims.
package com.google.firebase.auth;

public class GoogleAuthCredential extends AuthCredential {
    private final String idToken;

    GoogleAuthCredential(String idToken) {
        this.idToken = idToken;
    }

    @Override
    FirebaseUser.Info identify() throws FirebaseAuthException {
        return fromToken(GoogleAuthProvider.PROVIDER_ID, idToken);
    }
}

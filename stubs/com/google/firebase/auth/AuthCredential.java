// Stand-in for Firebase Auth's AuthCredential: proof of an identity at one sign-in provider.
package com.google.firebase.auth;

public abstract class AuthCredential {
    /** The provider entry this credential proves, or the error why it proves none. */
    abstract FirebaseUser.Info identify() throws FirebaseAuthException;

    /** Reads an identity from a token whose middle part holds JSON claims (sub, email, name, picture). */
    static FirebaseUser.Info fromToken(String providerId, String token) throws FirebaseAuthException {
        org.json.JSONObject claims = FirebaseAuth.claims(token);
        if (claims == null || !claims.has("sub")) {
            throw new FirebaseAuthException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired.");
        }
        return new FirebaseUser.Info(providerId, claims.optString("sub"), claims.optString("email", null),
                claims.optString("name", null), null, claims.optString("picture", null));
    }
}

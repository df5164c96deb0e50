// Stand-in for Firebase Auth's AuthResult: the user and credential of a finished sign-in or link.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();

    AuthCredential getCredential();
}

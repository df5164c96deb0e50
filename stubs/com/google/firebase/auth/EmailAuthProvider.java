// Stand-in for Firebase Auth's EmailAuthProvider (e-mail and password sign-in).
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static final String PROVIDER_ID = "password";
}

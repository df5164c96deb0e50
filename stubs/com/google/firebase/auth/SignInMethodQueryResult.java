// Stand-in for Firebase Auth's SignInMethodQueryResult: the sign-in methods known for an e-mail address.
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    List<String> getSignInMethods();
}

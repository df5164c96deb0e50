// Stand-in for Firebase's FirebaseException (com.google.firebase:firebase-common): the base of the Firebase errors.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}

// Stand-in for Cloud Firestore's FirebaseFirestoreException.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }

    /**
     * Only NOT_FOUND exists here; Firestore defines many more codes.
     */
    public enum Code {
        NOT_FOUND
    }
}

/*
 * Adapts a Firestore event to FirestoreHandler, casting the event value to a DocumentSnapshot
 * before passing it on with any error.
 */
package com.mivatia.ava_beta.handlers;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

public final class FirestoreEventListener implements EventListener
{
    @Override
    public final void onEvent(Object value, FirebaseFirestoreException e) { FirestoreHandler.callOnUserDataSnapshot((com.google.firebase.firestore.DocumentSnapshot)value, e); }
}

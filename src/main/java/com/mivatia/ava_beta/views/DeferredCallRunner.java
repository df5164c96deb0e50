/*
 * Each constructor sets kind itself: 0 for the contact search result and 1 for speech synthesis.
 * Run can then cast the shared fields back to the types that constructor took. Kind 0 finishes a
 * ContactsFragment$14 search with two lists and a text, and kind 1 hands a fragment the text, a
 * VoiceId and a URL array.
 */
package com.mivatia.ava_beta.views;

import com.amazonaws.services.polly.model.VoiceId;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

// Runs a deferred call whose argument types depend on the constructor used.
public final class DeferredCallRunner implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Typed Serializable so it can hold either the ArrayList or the VoiceId.
     */
    public final Serializable argument1;
    public final Object argument2;
    public final String text;
    public DeferredCallRunner(ContactsFragment$14 target, ArrayList argument1, ArrayList argument2, String text) {
        kind = 0;
        this.target = target;
        this.argument1 = argument1;
        this.argument2 = argument2;
        this.text = text;
    }
    public DeferredCallRunner(ConversationFragment target, String text, VoiceId argument1, URL[] argument2) {
        kind = 1;
        this.target = target;
        this.text = text;
        this.argument1 = argument1;
        this.argument2 = argument2;
    }
    @Override
    public final void run() {
        // The casts below match the stored types because kind is final and is set only by the two
        // constructors.
        switch (kind) {
            case 0: {
                ArrayList argument2 = (ArrayList)this.argument2;
                String text = this.text;
                ContactsFragment$14.finishSearch((ContactsFragment$14)target, (ArrayList)argument1, argument2, text);
                break;
            }
            default: {
                VoiceId argument1 = (VoiceId)this.argument1;
                URL[] argument2 = (URL[])this.argument2;
                ConversationFragment.runSynthesizeSpeechLambda((ConversationFragment)target, this.text, argument1, argument2);
                break;
            }
        }
    }
}

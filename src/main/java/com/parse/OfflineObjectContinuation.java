/*
 * Holds an OfflineStore and a ParseObject and passes both with the finished task to one of twelve
 * static handlers. Selectors 0 to 5 go to OfflineStore and the rest go to ParseObject. Whichever
 * constructor built the instance, the handler receives the store first and the object second.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineObjectContinuation implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final OfflineStore store;

    public final ParseObject object;

    public OfflineObjectContinuation(OfflineStore store, ParseObject object, int selector) {
        this.selector = selector;
        this.store = store;
        this.object = object;
    }

    /**
     * Differs from the other constructor only in parameter order, so callers can supply the object
     * before the store; the resulting fields are the same either way.
     */
    public OfflineObjectContinuation(ParseObject object, OfflineStore store, int selector) {
        this.selector = selector;
        this.object = object;
        this.store = store;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> OfflineStore.y(this.store, this.object, task);
            case 1 -> OfflineStore.i(this.store, this.object, task);
            case 2 -> OfflineStore.m0(this.store, this.object, task);
            case 3 -> OfflineStore.W(this.store, this.object, task);
            case 4 -> OfflineStore.j(this.store, this.object, task);
            case 5 -> OfflineStore.M(this.store, this.object, task);
            case 6 -> ParseObject.k0(this.store, this.object, task);
            case 7 -> ParseObject.n(this.store, this.object, task);
            case 8 -> ParseObject.h(this.store, this.object, task);
            case 9 -> ParseObject.T(this.store, this.object, task);
            case 10 -> ParseObject.d0(this.store, this.object, task);
            // Any selector other than 0 to 10 reaches ParseObject.a.
            default -> ParseObject.a(
                    this.store, this.object, task);
        };
    }
}

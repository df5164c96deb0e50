/*
 * Captures an OfflineStore and a ParseSQLiteDatabase. When the task framework calls then, it
 * passes both plus the finished task to one of four OfflineStore static handlers picked by
 * selector. Nothing is cast, so every branch takes the same argument types.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineStoreContinuation
        implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final ParseSQLiteDatabase database;

    public final OfflineStore store;

    public OfflineStoreContinuation(OfflineStore store,
                                    ParseSQLiteDatabase database,
                                    int selector) {
        this.selector = selector;
        this.store = store;
        this.database = database;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            case 0 -> OfflineStore.f0(
                    this.store, this.database, task);
            case 1 ->
                    OfflineStore.C(this.store, this.database, task);
            case 2 ->
                    OfflineStore.V(this.store, this.database, task);
            // Selector values other than 0, 1 and 2 reach OfflineStore.Q.
            default ->
                    OfflineStore.Q(this.store, this.database, task);
        };
    }
}

/*
 * Captures an OfflineStore, a ParseObject and a ParseSQLiteDatabase and forwards them with the
 * finished task to one of six OfflineStore handlers chosen by selector. Two constructors let
 * callers name the object and the database in either order. Both set the same fields, and each
 * branch passes store, object, database and task in that fixed order.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OfflineStoreObjectContinuation implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final ParseSQLiteDatabase database;

    public final OfflineStore store;

    public final ParseObject object;

    public OfflineStoreObjectContinuation(
            OfflineStore store, ParseObject object, ParseSQLiteDatabase database,
            int selector
    ) {
        this.selector = selector;
        this.store = store;
        this.object = object;
        this.database = database;
    }

    /**
     * Gives the same result as the first constructor; only the positions of database and object in
     * the parameter list are swapped.
     */
    public OfflineStoreObjectContinuation(
            OfflineStore store, ParseSQLiteDatabase database, ParseObject object, int selector
    ) {
        this.selector = selector;
        this.store = store;
        this.database = database;
        this.object = object;
    }

    @Override
    public final Object then(Task task) {
        // For example, selector 3 calls OfflineStore.n0, while selector 5 or any value outside 0
        // to 4 calls OfflineStore.t.
        return switch (this.selector) {
            case 0 ->
                    OfflineStore.J(
                            this.store, this.object,
                            this.database, task);
            case 1 ->
                    OfflineStore.I(
                            this.store, this.object,
                            this.database, task);
            case 2 ->
                    OfflineStore.o0(
                            this.store, this.object, this.database, task);
            case 3 ->
                    OfflineStore.n0(
                            this.store, this.object, this.database, task);
            case 4 ->
                    OfflineStore.c(
                            this.store, this.object, this.database, task);
            default ->
                    OfflineStore.t(
                            this.store, this.object, this.database, task);
        };
    }
}

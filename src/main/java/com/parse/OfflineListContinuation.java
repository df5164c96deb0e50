/*
 * Bundles an OfflineStore, a list and a ParseSQLiteDatabase, and in then passes all three plus the
 * finished task to one of four OfflineStore handlers. The selector also decides which concrete
 * list type the instance must hold.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class OfflineListContinuation
        implements Continuation {

    // Selects the branch taken in then().
    public final int selector;

    public final List list;

    public final ParseSQLiteDatabase database;

    public final OfflineStore store;

    /**
     * The parameter named type becomes the list field; database comes third and selector last.
     */
    public OfflineListContinuation(OfflineStore store,
                                   List type,
                                   ParseSQLiteDatabase database,
                                   int selector) {
        this.selector = selector;
        this.store = store;
        this.list = type;
        this.database = database;
    }

    @Override
    public final Object then(Task task) {
        return switch (this.selector) {
            // Selector 0 casts the list to ArrayList and selector 2 casts it to LinkedList, so a
            // list of the other kind throws ClassCastException there. Selector 1 and the default
            // accept any List.
            case 0 -> OfflineStore.l(
                    this.store, (ArrayList) this.list,
                    this.database, task);
            case 1 -> OfflineStore.S(
                    this.store, this.list, this.database, task);
            case 2 -> OfflineStore.z(
                    this.store, (LinkedList) this.list,
                    this.database, task);
            default -> OfflineStore.G(
                    this.store, this.list, this.database, task);
        };
    }
}

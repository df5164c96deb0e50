/*
 * Supplies an SQLiteDatabaseCallable whose call receives a ParseSQLiteDatabase instead of a Task.
 * It forwards that database, with the captured store and argument, to OfflineStore.d0 or
 * OfflineStore.a0.
 */
package com.parse;

public final class OfflineStoreCallable
        implements OfflineStore.SQLiteDatabaseCallable {

    // Selects the branch taken in call().
    public final int selector;

    public final Object argument;

    public final OfflineStore store;

    public OfflineStoreCallable(OfflineStore store, Object argument, int selector) {
        this.selector = selector;
        this.store = store;
        this.argument = argument;
    }

    @Override
    public final Object call(ParseSQLiteDatabase database) {
        return switch (this.selector) {
            // Selector 0 requires a String argument, and every other selector requires a
            // ParseObject, or the cast throws.
            case 0 -> OfflineStore.d0(
                    this.store, (String) this.argument, database);
            default -> OfflineStore.a0(
                    this.store, (ParseObject) this.argument, database);
        };
    }
}

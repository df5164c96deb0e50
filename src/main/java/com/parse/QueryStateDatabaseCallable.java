/*
 * Implements OfflineStore's database callable rather than a task continuation. `call` receives an
 * open database and runs findWithPin or countWithPin with the stored store, pin name, query state
 * and user.
 */
package com.parse;

public final class QueryStateDatabaseCallable implements OfflineStore.SQLiteDatabaseCallable {
  // Selects which body runs against the database.
  public final int kind;

  public final OfflineStore store;
  /**
   * Passed through unchanged to either branch.
   */
  public final String pinName;
  public final ParseQuery.State queryState;
  public final ParseUser currentUser;

  public QueryStateDatabaseCallable(OfflineStore store, String pinName, ParseQuery.State queryState, ParseUser currentUser, int kind) {
    this.kind = kind;
    this.store = store;
    this.pinName = pinName;
    this.queryState = queryState;
    this.currentUser = currentUser;
  }

  @Override
  public final Object call(ParseSQLiteDatabase database) {
    // Kind 0 calls findWithPin; every other value calls countWithPin.
    switch (kind) {
      case 0:
        return OfflineStore.findWithPin(store, pinName, queryState, currentUser, database);
      default:
        return OfflineStore.countWithPin(store, pinName, queryState, currentUser, database);
    }
  }
}

/*
 * Binds an offline store, query state, user and database into a continuation. When the preceding
 * task completes, `then` runs OfflineStore.findInDatabase or countInDatabase with these values and
 * that task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class QueryStateTaskContinuation implements Continuation {
  // Selects which continuation body runs with the query state.
  public final int kind;

  public final OfflineStore store;
  public final ParseQuery.State queryState;
  public final ParseUser user;
  public final ParseSQLiteDatabase database;

  public QueryStateTaskContinuation(OfflineStore store, ParseQuery.State queryState, ParseUser user, ParseSQLiteDatabase database, int kind) {
    this.kind = kind;
    this.store = store;
    this.queryState = queryState;
    this.user = user;
    this.database = database;
  }

  @Override
  public final Object then(Task task) {
    // Only 0 selects findInDatabase; any other kind selects countInDatabase.
    switch (kind) {
      case 0:
        return OfflineStore.findInDatabase(store, queryState, user, database, task);
      default:
        return OfflineStore.countInDatabase(store, queryState, user, database, task);
    }
  }
}

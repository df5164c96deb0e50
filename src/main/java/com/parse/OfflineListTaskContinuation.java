/*
 * Single-purpose continuation with no kind switch. It holds everything
 * OfflineStore.collectQueryResults needs besides the task and calls it once the preceding task
 * completes.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class OfflineListTaskContinuation implements Continuation {
  public final OfflineStore store;
  /**
   * Declared as List, but the constructor accepts only ArrayList, so the cast back to ArrayList in
   * `then` cannot fail.
   */
  public final List metricsRecord;
  public final ParseQuery.State queryState;
  public final boolean isUserQuery;
  public final ParseSQLiteDatabase database;

  public OfflineListTaskContinuation(OfflineStore store, ArrayList metricsRecord, ParseQuery.State queryState, boolean isUserQuery, ParseSQLiteDatabase database) {
    this.store = store;
    this.metricsRecord = metricsRecord;
    this.queryState = queryState;
    this.isUserQuery = isUserQuery;
    this.database = database;
  }

  @Override
  public final Object then(Task task) {
    // Arguments go out in the same order the constructor received them, with the task last.
    return OfflineStore.collectQueryResults(store, (ArrayList) metricsRecord, queryState, isUserQuery, database, task);
  }
}

/*
 * Single-purpose continuation with no kind switch. It stores the store, query logic, query state,
 * user, database and metrics list, and calls OfflineStore.filterQueryResults with them and the
 * completed task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class OfflineQueryTaskContinuation implements Continuation {
  public final OfflineStore store;
  public final OfflineQueryLogic queryLogic;
  public final ParseQuery.State queryState;
  public final ParseUser user;
  public final ParseSQLiteDatabase database;
  /**
   * Declared as List, but the constructor accepts only ArrayList, so the cast in `then` cannot
   * throw.
   */
  public final List metrics;

  public OfflineQueryTaskContinuation(OfflineStore store, OfflineQueryLogic queryLogic, ParseQuery.State queryState, ParseUser user, ParseSQLiteDatabase database, ArrayList metrics) {
    this.store = store;
    this.queryLogic = queryLogic;
    this.queryState = queryState;
    this.user = user;
    this.database = database;
    this.metrics = metrics;
  }

  @Override
  public final Object then(Task task) {
    return OfflineStore.filterQueryResults(store, queryLogic, queryState, user, database, (ArrayList) metrics, task);
  }
}

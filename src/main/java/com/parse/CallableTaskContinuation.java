/*
 * Wraps an offline-store database callable as a task continuation. When the preceding task
 * completes, `then` hands the callable and that task to an OfflineStore static method picked by
 * kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class CallableTaskContinuation implements Continuation {
  // Selects which continuation body runs with the callable.
  public final int kind;

  public final OfflineStore.SQLiteDatabaseCallable callable;

  public CallableTaskContinuation(OfflineStore.SQLiteDatabaseCallable callable, int kind) {
    this.kind = kind;
    this.callable = callable;
  }

  @Override
  public final Object then(Task task) {
    // Kind 0 routes to runCallableInTransaction; all other values use runCallableWithDatabase.
    switch (kind) {
      case 0:
        return OfflineStore.runCallableInTransaction(callable, task);
      default:
        return OfflineStore.runCallableWithDatabase(callable, task);
    }
  }
}

/*
 * Binds one ParseSQLiteDatabase into a continuation that, once the preceding task finishes, calls
 * one of sixteen after-step methods with the database and that task. Kinds 0 to 6 go to
 * OfflineStore and the rest to ParseSQLiteDatabase, so the kind number alone decides both the
 * class and the lifecycle step.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class SQLiteDatabaseTaskContinuation implements Continuation {
  // Selects which continuation body runs with the database.
  public final int kind;
  public final ParseSQLiteDatabase database;

  public SQLiteDatabaseTaskContinuation(ParseSQLiteDatabase database, int kind) {
    this.kind = kind;
    this.database = database;
  }

  @Override
  public final Object then(Task task) {
    // Kinds 0 to 4 and 7 to 11 both run through open, begin-transaction, set-successful,
    // end-transaction and close, one class each. Any value outside 0 to 14 reaches afterRawQuery.
    switch (kind) {
      case 0:
        return OfflineStore.afterOpenDatabase(database, task);
      case 1:
        return OfflineStore.afterBeginTransaction(database, task);
      case 2:
        return OfflineStore.afterSetTransactionSuccessful(database, task);
      case 3:
        return OfflineStore.afterEndTransaction(database, task);
      case 4:
        return OfflineStore.afterCloseDatabase(database, task);
      case 5:
        return OfflineStore.afterDatabaseWork(database, task);
      case 6:
        return OfflineStore.afterDatabaseQuery(database, task);
      case 7:
        return ParseSQLiteDatabase.afterOpen(database, task);
      case 8:
        return ParseSQLiteDatabase.afterBeginTransaction(database, task);
      case 9:
        return ParseSQLiteDatabase.afterSetTransactionSuccessful(database, task);
      case 10:
        return ParseSQLiteDatabase.afterEndTransaction(database, task);
      case 11:
        return ParseSQLiteDatabase.afterClose(database, task);
      case 12:
        return ParseSQLiteDatabase.afterInsert(database, task);
      case 13:
        return ParseSQLiteDatabase.afterUpdate(database, task);
      case 14:
        return ParseSQLiteDatabase.afterDelete(database, task);
      default:
        return ParseSQLiteDatabase.afterRawQuery(database, task);
    }
  }
}

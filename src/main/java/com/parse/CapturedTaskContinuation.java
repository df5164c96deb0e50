/*
 * Generic three-slot continuation. `first`, `second` and `third` hold untyped values that `then`
 * casts to the parameter types of the static method chosen by kind, and it calls that method with
 * the completed task. Each kind must be paired with values of matching runtime types; a mismatch
 * throws ClassCastException only when `then` runs, not at construction. The four-argument
 * constructor serves kinds 0 to 15, and the userId constructor fixes kind 16.
 */
package com.parse;

import android.content.ContentValues;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import internal.ConnectionHandle;

public final class CapturedTaskContinuation implements Continuation {
  // Selects which continuation body runs with the captured values.
  public final int kind;
  /**
   * Always the first cast target; for kind 16 it holds the user id.
   */
  public final Object first;
  /**
   * For kind 16 this slot holds the NextTaskContinuation, not the auth map, even though that
   * constructor takes the map before it.
   */
  public final Object second;
  /**
   * For kind 16 this holds the auth map; kinds 12 and 13 expect ContentValues and a String array
   * here.
   */
  public final Object third;

  /**
   * Slot order differs from argument order: kind comes second, between first and second.
   */
  public CapturedTaskContinuation(Object first, int kind, Object second, Object third) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
  }

  /**
   * Fixes kind 16, which `then` serves from the default branch; any kind outside 0 to 15 would
   * land there as well.
   */
  public CapturedTaskContinuation(String userId, Map userAuth, NextTaskContinuation next) {
    kind = 16;
    first = userId;
    third = userAuth;
    second = next;
  }

  @Override
  public final Object then(Task task) {
    // The default branch passes third before second, so continueWithAuthData receives (userId,
    // userAuth, next) despite how the slots were filled.
    switch (kind) {
      case 0:
        return OfflineStore.saveAllLocallyStep((ParseObject) first, (ConnectionHandle) second, (HashMap) third, task);
      case 1:
        return OfflineStore.updateDataForObjectStep((OfflineStore) first, (Capture) second, (ParseSQLiteDatabase) third, task);
      case 2:
        return OfflineStore.matchCapturedObject((Capture) first, (OfflineQueryLogic.ConstraintMatcher) second, (ParseSQLiteDatabase) third, task);
      case 3:
        return OfflineStore.updateObjectIfAncestorQuery((Capture) first, (ParseSQLiteDatabase) second, (String[]) third, task);
      case 4:
        return OfflineStore.updateObjectIfAncestorStep((String) first, (Capture) second, (ParseSQLiteDatabase) third, task);
      case 5:
        return ParseFileController.saveFileToCache((ParseFileController) first, (ParseFile.State) second, (File) third, task);
      case 6:
        return ParseFileController.saveBytesToCache((ParseFileController) first, (ParseFile.State) second, (byte[]) third, task);
      case 7:
        return ParseObject.handleSaveResult((ParseObject) first, (ParseObject.State) second, (ParseOperationSet) third, task);
      case 8:
        return ParseObject.saveWithSessionToken((ParseObject) first, (ParseOperationSet) second, (String) third, task);
      case 9:
        return ParsePinningEventuallyQueue.runPinWithToken((ParsePinningEventuallyQueue) first, (EventuallyPin) second, (String) third, task);
      case 10:
        return ParsePinningEventuallyQueue.runPinWithOperations((ParsePinningEventuallyQueue) first, (EventuallyPin) second, (ParseOperationSet) third, task);
      case 11:
        return ParsePinningEventuallyQueue.enqueueWithUuid((ParsePinningEventuallyQueue) first, (String) second, (TaskCompletionSource) third, task);
      case 12:
        return ParseSQLiteDatabase.insertWithValues((ParseSQLiteDatabase) first, (String) second, (ContentValues) third, task);
      case 13:
        return ParseSQLiteDatabase.rawQueryWithArgs((ParseSQLiteDatabase) first, (String) second, (String[]) third, task);
      case 14:
        return ParseUser.saveWithOperations((ParseUser) first, (ParseOperationSet) second, (String) third, task);
      case 15:
        return ParseFile.saveWithProgress((ParseFile) first, (Task) second, (ProgressCallback) third, task);
      default:
        return ParseUser.continueWithAuthData((String) first, (Map) third, (NextTaskContinuation) second, task);
    }
  }
}

/*
 * Carries a list and a boolean into a continuation that calls ParseObject.pinAllStep or
 * unpinAllStep with the completed task.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.List;

public final class ListFlagTaskContinuation implements Continuation {
  // Selects which continuation body runs with the list and flag.
  public final int kind;

  public final List list;
  /**
   * Copied as a value, while the list field keeps the caller's reference as passed.
   */
  public final boolean flag;

  public ListFlagTaskContinuation(int kind, List list, boolean flag) {
    this.kind = kind;
    this.list = list;
    this.flag = flag;
  }

  @Override
  public final Object then(Task task) {
    // Only 0 reaches pinAllStep; all other values reach unpinAllStep.
    switch (kind) {
      case 0:
        return ParseObject.pinAllStep(list, flag, task);
      default:
        return ParseObject.unpinAllStep(list, flag, task);
    }
  }
}

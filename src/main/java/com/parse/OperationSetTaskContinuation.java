/*
 * Carries one ParseOperationSet into a continuation that passes it, with the finished task, to
 * ParseObject.applyOperations or revertOperations.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class OperationSetTaskContinuation implements Continuation {
  // Selects which continuation body runs with the operation set.
  public final int kind;

  public final ParseOperationSet operationSet;

  public OperationSetTaskContinuation(ParseOperationSet operationSet, int kind) {
    this.kind = kind;
    this.operationSet = operationSet;
  }

  @Override
  public final Object then(Task task) {
    // Only 0 applies the operations; every other value reverts them.
    switch (kind) {
      case 0:
        return ParseObject.applyOperations(operationSet, task);
      default:
        return ParseObject.revertOperations(operationSet, task);
    }
  }
}

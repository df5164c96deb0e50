/*
 * Shares one AtomicBoolean between task steps; `then` forwards the flag and the finished task to a
 * ParseObject static method.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagTaskContinuation implements Continuation {
  // Selects which continuation body runs with the flag.
  public final int kind;
  public final AtomicBoolean flag;

  public FlagTaskContinuation(AtomicBoolean flag, int kind) {
    this.kind = kind;
    this.flag = flag;
  }

  @Override
  public final Object then(Task task) {
    // Kind 0 calls setFlagFromTask; any other value calls readFlagFromTask.
    switch (kind) {
      case 0:
        return ParseObject.setFlagFromTask(flag, task);
      default:
        return ParseObject.readFlagFromTask(flag, task);
    }
  }
}

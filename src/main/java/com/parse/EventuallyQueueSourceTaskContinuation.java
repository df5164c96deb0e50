/*
 * Pairs a pinning eventually-queue with a TaskCompletionSource so both reach a
 * ParsePinningEventuallyQueue static method, together with the finished task, when the preceding
 * task ends. Kind chooses between completeSource and finishSource.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class EventuallyQueueSourceTaskContinuation implements Continuation {
  // Selects which continuation body runs with the queue and source.
  public final int kind;

  public final ParsePinningEventuallyQueue queue;
  public final TaskCompletionSource source;

  public EventuallyQueueSourceTaskContinuation(ParsePinningEventuallyQueue queue, TaskCompletionSource source, int kind) {
    this.kind = kind;
    this.queue = queue;
    this.source = source;
  }

  @Override
  public final Object then(Task task) {
    // 0 selects completeSource; every other value selects finishSource.
    switch (kind) {
      case 0:
        return ParsePinningEventuallyQueue.completeSource(queue, source, task);
      default:
        return ParsePinningEventuallyQueue.finishSource(queue, source, task);
    }
  }
}

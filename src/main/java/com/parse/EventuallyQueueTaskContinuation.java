/*
 * Feeds one pinning eventually-queue into a continuation. `then` forwards the queue and the
 * completed task to one of five ParsePinningEventuallyQueue static steps, chosen by kind.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class EventuallyQueueTaskContinuation implements Continuation {
  // Selects which continuation body runs with the queue.
  public final int kind;
  public final ParsePinningEventuallyQueue queue;

  public EventuallyQueueTaskContinuation(ParsePinningEventuallyQueue queue, int kind) {
    this.kind = kind;
    this.queue = queue;
  }

  @Override
  public final Object then(Task task) {
    // Kinds 0 to 3 map to afterPopulate, afterConnect, afterPinsLoaded and afterRunPins in that
    // order; anything else, including 4, goes to afterClear.
    switch (kind) {
      case 0:
        return ParsePinningEventuallyQueue.afterPopulate(queue, task);
      case 1:
        return ParsePinningEventuallyQueue.afterConnect(queue, task);
      case 2:
        return ParsePinningEventuallyQueue.afterPinsLoaded(queue, task);
      case 3:
        return ParsePinningEventuallyQueue.afterRunPins(queue, task);
      default:
        return ParsePinningEventuallyQueue.afterClear(queue, task);
    }
  }
}

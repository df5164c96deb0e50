/*
 * Binds a ParseObject and a string into a continuation that forwards both, with the finished task,
 * to one of six ParseObject step methods: save, delete, fetch, pin, unpin or refresh.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class ObjectTextTaskContinuation implements Continuation {
  // Selects which continuation body runs with the object and text.
  public final int kind;
  public final ParseObject object;
  public final String text;

  public ObjectTextTaskContinuation(ParseObject object, String text, int kind) {
    this.kind = kind;
    this.object = object;
    this.text = text;
  }

  @Override
  public final Object then(Task task) {
    // Kinds 0 to 4 are matched explicitly; any other value, not just 5, calls refreshStep.
    switch (kind) {
      case 0:
        return ParseObject.saveStep(object, text, task);
      case 1:
        return ParseObject.deleteStep(object, text, task);
      case 2:
        return ParseObject.fetchStep(object, text, task);
      case 3:
        return ParseObject.pinStep(object, text, task);
      case 4:
        return ParseObject.unpinStep(object, text, task);
      default:
        return ParseObject.refreshStep(object, text, task);
    }
  }
}

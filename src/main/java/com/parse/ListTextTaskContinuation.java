/*
 * Binds a string and a list of objects into a continuation. `then` passes them, with the completed
 * task, to one of five ParseObject batch methods for save, fetch and delete or for collecting
 * their results.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import java.util.ArrayList;
import java.util.List;

public final class ListTextTaskContinuation implements Continuation {
  // Selects which continuation body runs with the list and text.
  public final int kind;
  public final String text;
  public final List list;

  /**
   * Arguments come as kind, text, list; the two-argument form instead fixes kind 4.
   */
  public ListTextTaskContinuation(int kind, String text, List list) {
    this.kind = kind;
    this.list = list;
    this.text = text;
  }

  /**
   * Fixes kind 4, which reaches the default branch, deleteAllWithToken.
   */
  public ListTextTaskContinuation(String text, List list) {
    kind = 4;
    this.text = text;
    this.list = list;
  }

  @Override
  public final Object then(Task task) {
    // Kinds 1 and 3 cast list to ArrayList, so the caller must supply one for them or
    // ClassCastException is thrown here. Those kinds also pass the list before the text.
    switch (kind) {
      case 0:
        return ParseObject.saveAllWithToken(text, list, task);
      case 1:
        return ParseObject.collectSaveResults((ArrayList) list, text, task);
      case 2:
        return ParseObject.fetchAllWithToken(text, list, task);
      case 3:
        return ParseObject.collectDeleteResults((ArrayList) list, text, task);
      default:
        return ParseObject.deleteAllWithToken(text, list, task);
    }
  }
}

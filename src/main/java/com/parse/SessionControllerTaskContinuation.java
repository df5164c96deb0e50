/*
 * Binds a NetworkSessionController into a continuation that forwards it, with the completed task,
 * to handleSessionResult or handleUpgradeResult.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class SessionControllerTaskContinuation implements Continuation {
  // Selects which continuation body runs with the controller.
  public final int kind;

  public final NetworkSessionController controller;

  public SessionControllerTaskContinuation(NetworkSessionController controller, int kind) {
    this.kind = kind;
    this.controller = controller;
  }

  @Override
  public final Object then(Task task) {
    // Kind 0 selects handleSessionResult; all other values select handleUpgradeResult.
    switch (kind) {
      case 0:
        return NetworkSessionController.handleSessionResult(controller, task);
      default:
        return NetworkSessionController.handleUpgradeResult(controller, task);
    }
  }
}

/*
 * Binds a NetworkUserController into a continuation that forwards it, with the completed task, to
 * one of three NetworkUserController result handlers for sign-up, log-in or current user.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class UserControllerTaskContinuation implements Continuation {
  // Selects which continuation body runs with the controller.
  public final int kind;

  public final NetworkUserController controller;

  public UserControllerTaskContinuation(NetworkUserController controller, int kind) {
    this.kind = kind;
    this.controller = controller;
  }

  @Override
  public final Object then(Task task) {
    // Kinds 0 and 1 are explicit; any other value reaches handleCurrentUserResult.
    switch (kind) {
      case 0:
        return NetworkUserController.handleSignUpResult(controller, task);
      case 1:
        return NetworkUserController.handleLogInResult(controller, task);
      default:
        return NetworkUserController.handleCurrentUserResult(controller, task);
    }
  }
}

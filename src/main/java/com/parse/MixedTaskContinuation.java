/*
 * Single-target continuation. `target` is untyped and `then` casts it to whatever the selected
 * static method expects, spanning EventuallyPin, offline encoder, cloud code, config, push,
 * request, user and file helpers. Each kind needs a target of the matching runtime type; a
 * mismatch surfaces as ClassCastException only when the prior task completes.
 */
package com.parse;

import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

import internal.ConnectionHandle;

public final class MixedTaskContinuation implements Continuation {
  // Selects which continuation body runs for the target.
  public final int kind;
  public final Object target;

  public MixedTaskContinuation(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final Object then(Task task) {
    // Kind 2 expects a ConnectionHandle and kind 5 a ParseConfig, not a controller or encoder; any
    // value outside 0 to 8 reaches ParseFile.afterFileTask.
    switch (kind) {
      case 0:
        return EventuallyPin.afterPinTask((EventuallyPin) target, task);
      case 1:
        return OfflineStore.OfflineEncoder.afterEncodeTask((OfflineStore.OfflineEncoder) target, task);
      case 2:
        return OfflineStore.OfflineEncoder.afterHandleTask((ConnectionHandle) target, task);
      case 3:
        return ParseCloudCodeController.handleFunctionResult((ParseCloudCodeController) target, task);
      case 4:
        return ParseConfigController.handleConfigResult((ParseConfigController) target, task);
      case 5:
        return ParseConfigController.returnConfig((ParseConfig) target, task);
      case 6:
        return ParsePush.continueWithState((ParsePush.State) target, task);
      case 7:
        return ParseRequest.handleRequestResult((ParseRequest) target, task);
      case 8:
        return ParseUser.resolveWithState((ParseUser.State) target, task);
      default:
        return ParseFile.afterFileTask((ParseFile) target, task);
    }
  }
}

/*
 * Binds a shared Capture holder into a continuation, so a later task step works on the same holder
 * an earlier step used. `then` forwards the capture and the finished task to one of four static
 * methods across OfflineStore, ParseCommandCache and ParseAnalytics.
 */
package com.parse;

import com.parse.boltsinternal.Capture;
import com.parse.boltsinternal.Continuation;
import com.parse.boltsinternal.Task;

public final class CaptureTaskContinuation implements Continuation {
  // Selects which continuation body runs with the capture.
  public final int kind;

  public final Capture capture;

  public CaptureTaskContinuation(Capture capture, int kind) {
    this.kind = kind;
    this.capture = capture;
  }

  @Override
  public final Object then(Task task) {
    // Values 0 to 2 are matched explicitly; any other kind reaches ParseAnalytics.trackCaptured.
    switch (kind) {
      case 0:
        return OfflineStore.returnCapturedResult(capture, task);
      case 1:
        return OfflineStore.afterCapturedResult(capture, task);
      case 2:
        return ParseCommandCache.readCaptured(capture, task);
      default:
        return ParseAnalytics.trackCaptured(capture, task);
    }
  }
}

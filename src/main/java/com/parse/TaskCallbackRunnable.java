/*
 * Runnable that does one of two jobs when run: calling LocationNotifier.stopLocationUpdates with a
 * LocationManager and listener, or calling ParseTaskUtils.deliverCallback with a task and a
 * ParseCallback2. Each constructor fixes kind and fills the shared `subject` and `callback` slots
 * with its own types.
 */
package com.parse;

import android.location.LocationListener;
import android.location.LocationManager;

import com.parse.boltsinternal.Task;
import com.parse.boltsinternal.TaskCompletionSource;

public final class TaskCallbackRunnable implements Runnable {
  // 0 runs the location body, anything else the callback body.
  public final int kind;

  /**
   * `subject` holds the Task or the LocationManager, and `callback` the ParseCallback2 or the
   * LocationListener, depending on the constructor used.
   */
  public final Object callback, subject;
  public final TaskCompletionSource completionSource;

  /**
   * Fixes kind 1, the callback-delivery path.
   */
  public TaskCallbackRunnable(Task task, ParseCallback2 callback, TaskCompletionSource completionSource) {
    this.kind = 1;
    this.subject = task;
    this.callback = callback;
    this.completionSource = completionSource;
  }

  /**
   * Fixes kind 0, the location path.
   */
  public TaskCallbackRunnable(TaskCompletionSource completionSource, LocationManager locationManager, LocationListener locationListener) {
    this.kind = 0;
    this.completionSource = completionSource;
    this.subject = locationManager;
    this.callback = locationListener;
  }

  @Override
  public final void run() {
    // The constructors only produce 0 or 1, so default covers the callback case.
    switch (kind) {
      case 0:
        LocationNotifier.stopLocationUpdates((TaskCompletionSource) completionSource, (LocationManager) subject, (LocationListener) callback);
        break;
      default:
        ParseTaskUtils.deliverCallback((Task) subject, (ParseCallback2) callback, completionSource);
    }
  }
}

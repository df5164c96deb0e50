package com.mivatia.ava_beta.applications;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.v_2;
import androidx.lifecycle.x;

/**
 * Forwards every lifecycle event, unfiltered, to the application's static handler.
 */
public final class AvaLifecycleObserver
  implements v_2
{
  @Override
  public void a(x owner, Lifecycle.Event event)
  {
    AvaApplication.onLifecycleStateChanged(owner, event);
  }
}

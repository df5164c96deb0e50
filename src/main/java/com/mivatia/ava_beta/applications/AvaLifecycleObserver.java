/*
 * Forwards every lifecycle event, along with the owner that raised it, to a static handler in
 * AvaApplication.
 */
package com.mivatia.ava_beta.applications;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class AvaLifecycleObserver
  implements LifecycleEventObserver
{
  @Override
  public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event)
  {
    AvaApplication.onLifecycleStateChanged(owner, event);
  }
}

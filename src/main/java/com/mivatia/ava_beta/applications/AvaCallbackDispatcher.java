/*
 * Passes socket.io emitter events to one of two static handlers in AvaApplication: kind 0 picks
 * the first, and any other value picks the secondary one.
 */
package com.mivatia.ava_beta.applications;

import io.socket.emitter.Emitter;

public final class AvaCallbackDispatcher
  implements Emitter.Listener
{
  public final int kind;

  public AvaCallbackDispatcher(int kind)
  {
    this.kind = kind;
  }

  @Override
  public void call(Object... args)
  {
    switch (kind)
    {
    case 0:
      AvaApplication.onCallbackEvent(args);
      break;
    default:
      AvaApplication.onSecondaryCallbackEvent(args);
    }
  }
}

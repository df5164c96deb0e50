/*
 * Acts as both a PubNub publish callback and a Play services task listener, forwarding each to
 * PubNubHandler. onResponse picks its target by kind: 0 treats owner as a Profile, any other kind
 * as a String. onComplete ignores kind and treats owner as a PubNub client.
 */
package com.mivatia.ava_beta.handlers;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.mivatia.ava_beta.models.Profile;

public final class PubNubCompletionCallback implements PNCallback, OnCompleteListener {
  public final int kind;
  
  public final Object owner;
  
  public final String channel;

  public PubNubCompletionCallback(Object owner, String channel, int kind) {
    this.kind = kind;
    this.owner = owner;
    this.channel = channel;
  }

  /**
   * Sets kind 1, so onResponse calls dispatchConversationPublished with owner read as a String.
   */
  public PubNubCompletionCallback(String channel, String owner) {
    this.kind = 1;
    this.channel = channel;
    this.owner = owner;
  }

  @Override
  public void onComplete(Task task) {
    // The owner must be a PubNub here, so only the three-argument constructor can supply a
    // suitable owner for this path.
    PubNubHandler.dispatchPushTokenReceived((PubNub)this.owner, this.channel, task);
  }

  @Override
  public void onResponse(Object result, PNStatus status) {
    switch (this.kind) {
      case 0:
        PubNubHandler.dispatchConnectLandingPublishResult((Profile)this.owner, this.channel, (PNPublishResult)result, status);
        break;
      default:
        PubNubHandler.dispatchConversationPublished(this.channel, (String)this.owner, (PNPublishResult)result, status);
        break;
    } 
  }
}

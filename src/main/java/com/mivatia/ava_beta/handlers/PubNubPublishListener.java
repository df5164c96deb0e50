/*
 * Ties one request's context, PubNub client, channel, JSON callback and request id to three
 * outcomes: task success, task failure and a PubNub publish response. Each outcome goes to its own
 * PubNubHandler method, and all three receive the same five stored values.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;

import org.json.JSONObject;

public final class PubNubPublishListener implements OnSuccessListener, OnFailureListener, PNCallback {
  public final Context context;
  
  public final PubNub client;
  
  public final String channel;
  
  public final JSONObject callback;
  
  public final int requestId;
  public PubNubPublishListener(Context context, PubNub client, String channel, JSONObject callback, int requestId) {
    this.context = context;
    this.client = client;
    this.channel = channel;
    this.callback = callback;
    this.requestId = requestId;
  }

  /**
   * The three constructors differ only in parameter order and all set the same five fields, so a
   * caller can pick whichever matches its argument order.
   */
  public PubNubPublishListener(JSONObject callback, Context context, int requestId, PubNub client, String channel) {
    this.callback = callback;
    this.context = context;
    this.requestId = requestId;
    this.client = client;
    this.channel = channel;
  }

  public PubNubPublishListener(JSONObject callback, Context context, PubNub client, String channel, int requestId) {
    this.callback = callback;
    this.context = context;
    this.client = client;
    this.channel = channel;
    this.requestId = requestId;
  }

  @Override
  public void onFailure(Exception exception) {
    PubNubHandler.dispatchNotificationFailed(this.callback, this.context, this.client, this.channel, this.requestId, exception);
  }

  @Override
  public void onResponse(Object result, PNStatus status) {
    // The result is cast to PNPublishResult, and status is passed along with it.
    PubNubHandler.dispatchConnectPublishResult(this.callback, this.context, this.requestId, this.client, this.channel, (PNPublishResult)result, status);
  }

  @Override
  public void onSuccess(Object result) {
    // The success value must be null or a Void, otherwise the cast throws.
    PubNubHandler.dispatchNotificationPrepared(this.context, this.client, this.channel, this.callback, this.requestId, (Void)result);
  }
}

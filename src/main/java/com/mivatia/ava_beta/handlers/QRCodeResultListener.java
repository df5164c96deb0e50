/*
 * Listens for a task's outcome. A failure passes the context, label and exception to
 * QRCodeHandler.retryQRCodeGeneration, and a success passes the context and label with the result
 * to onTokenReceived.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.zxing.Result;

public final class QRCodeResultListener implements OnSuccessListener, OnFailureListener {
  public final String label;
  
  public final Context context;
  
  public QRCodeResultListener(Context context, String label) {
    this.context = context;
    this.label = label;
  }
  
  @Override
  public void onFailure(Exception exception) {
    QRCodeHandler.retryQRCodeGeneration(this.context, this.label, exception);
  }
  
  @Override
  public void onSuccess(Object result) {
    // The success result must be a zxing Result or the cast throws.
    QRCodeHandler.onTokenReceived(this.context, this.label, (Result)result);
  }
}

/*
 * Handles a choice from a list dialog of audio sources, audio channels or backend endpoints. It
 * forwards the stored code, context and actions, along with the dialog and index, to
 * AlertDialogHandler. The application field is typed Object, so it can hold either the
 * AvaApplication or a second Runnable.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.content.DialogInterface;

import com.mivatia.ava_beta.applications.AvaApplication;

public final class AlertOptionClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  
  public final int code;
  
  public final Context context;
  
  public final Object application;
  
  public final Runnable action;

  /**
   * Pass kind 0 or 1 here; kind 2 or more would cast the AvaApplication to Runnable and throw.
   */
  public AlertOptionClickListener(int code, Context context, AvaApplication application, Runnable action, int kind) {
    this.kind = kind;
    this.code = code;
    this.context = context;
    this.application = application;
    this.action = action;
  }

  /**
   * Kind 2 sends clicks to onBackendEndpointSelected, which receives secondAction through the
   * application field.
   */
  public AlertOptionClickListener(int code, Context context, Runnable action, Runnable secondAction) {
    this.kind = 2;
    this.code = code;
    this.context = context;
    this.action = action;
    this.application = secondAction;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (this.kind) {
      case 0:
        AlertDialogHandler.onAudioSourceSelected(this.code, this.context, (AvaApplication)this.application, this.action, dialog, which);
        break;
      case 1:
        AlertDialogHandler.onAudioChannelSelected(this.code, this.context, (AvaApplication)this.application, this.action, dialog, which);
        break;
      default:
        AlertDialogHandler.onBackendEndpointSelected(this.code, this.context, this.action, (Runnable)this.application, dialog, which);
        break;
    } 
  }
}

/*
 * Handles dialog clicks for a name input and for conversation settings by passing stored values to
 * AlertDialogHandler. The primary and secondary fields are untyped, so one class can hold either a
 * Context with an EditText or two Runnables; kind decides which casts onClick applies.
 */
package com.mivatia.ava_beta.handlers;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public final class AlertContextClickListener implements DialogInterface.OnClickListener {
  public final int kind;
  
  public final Object primary;
  
  public final Object secondary;
  
  public final Runnable action;

  /**
   * Pass kind 0 or 1 here; kind 2 or above would cast the Context and EditText to Runnable and
   * throw ClassCastException.
   */
  public AlertContextClickListener(Context context, EditText input, Runnable action, int kind) {
    this.kind = kind;
    this.primary = context;
    this.secondary = input;
    this.action = action;
  }

  /**
   * Fixes kind at 2, so onClick takes the default branch, which reads both fields as Runnables.
   */
  public AlertContextClickListener(Runnable action, Runnable primary, Runnable secondary) {
    this.kind = 2;
    this.action = action;
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (this.kind) {
      case 0:
        AlertDialogHandler.callOnNameInputPositive((Context)this.primary, (EditText)this.secondary, this.action, dialog, which);
        break;
      case 1:
        AlertDialogHandler.callOnNameInputNegative((Context)this.primary, (EditText)this.secondary, this.action, dialog, which);
        break;
      default:
        AlertDialogHandler.onConversationSettingSelected(this.action, (Runnable)this.primary, (Runnable)this.secondary, dialog, which);
        break;
    }
  }
}

/*
 * Forwards a dialog's dismiss event, with the stored Runnable, to one of three AlertDialogHandler
 * methods chosen by kind: 0 for the phone dialog, 1 for the one-button dialog, and any other value
 * for the two-button dialog.
 */
package com.mivatia.ava_beta.handlers;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
  public final int kind;
  
  public final Runnable action;
  
  public DialogDismissListener(Runnable action, int kind) {
    this.kind = kind;
    this.action = action;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog) {
    switch (this.kind) {
      case 0:
        AlertDialogHandler.onPhoneDialogDismissed(this.action, dialog);
        break;
      case 1:
        AlertDialogHandler.onOneButtonDismissed(this.action, dialog);
        break;
      default:
        AlertDialogHandler.onTwoButtonsDismissed(this.action, dialog);
        break;
    } 
  }
}

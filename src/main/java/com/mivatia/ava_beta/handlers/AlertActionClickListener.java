/*
 * Forwards a dialog button click to one of twelve AlertDialogHandler static methods, chosen by the
 * kind fixed at construction. Each handler gets the stored Runnable plus the dialog and button
 * index that Android passes in. Because one class serves every one of these dialogs, the kind
 * value a caller passes is the only thing that decides which handler runs.
 */
package com.mivatia.ava_beta.handlers;

import android.content.DialogInterface;

public final class AlertActionClickListener implements DialogInterface.OnClickListener {
  /**
   * Values 0 to 10 select specific handlers; any other value, negative ones included, falls
   * through to onUnableDismissButtonClick.
   */
  public final int kind;

  public final Runnable action;

  public AlertActionClickListener(Runnable action, int kind) {
    this.kind = kind;
    this.action = action;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The which value is passed on unchanged, so for kind 8, for example, onPhoneNumberConfirmed
    // receives the same button index Android reported and can tell the buttons apart itself.
    switch (this.kind) {
      case 0:
        AlertDialogHandler.onOneButtonDialogClick(this.action, dialog, which);
        break;
      case 1:
        AlertDialogHandler.onThreeButtonsNeutralClick(this.action, dialog, which);
        break;
      case 2:
        AlertDialogHandler.onThreeButtonsPositiveClick(this.action, dialog, which);
        break;
      case 3:
        AlertDialogHandler.onThreeButtonsNegativeClick(this.action, dialog, which);
        break;
      case 4:
        AlertDialogHandler.onTwoButtonsFirstClick(this.action, dialog, which);
        break;
      case 5:
        AlertDialogHandler.onDialogPositiveClick(this.action, dialog, which);
        break;
      case 6:
        AlertDialogHandler.onTwoButtonDialogClick(this.action, dialog, which);
        break;
      case 7:
        AlertDialogHandler.onPhoneNumberRejected(this.action, dialog, which);
        break;
      case 8:
        AlertDialogHandler.onPhoneNumberConfirmed(this.action, dialog, which);
        break;
      case 9:
        AlertDialogHandler.onAlertButtonClick(this.action, dialog, which);
        break;
      case 10:
        AlertDialogHandler.onTwoButtonsSecondClick(this.action, dialog, which);
        break;
      default:
        AlertDialogHandler.onUnableDismissButtonClick(this.action, dialog, which);
        break;
    }
  }
}

/*
 * Routes a dialog click to one of five AlertDialogHandler dismiss methods chosen by kind. Unlike
 * the action listener it holds no Runnable, only the dialog and the button index.
 */
package com.mivatia.ava_beta.handlers;

import android.content.DialogInterface;

public final class AlertButtonClickListener implements DialogInterface.OnClickListener {
  /**
   * Values 0 to 3 select specific dismiss methods; any other value goes to
   * dismissAudioChannelsList.
   */
  public final int kind;

  public AlertButtonClickListener(int kind) {
    this.kind = kind;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (this.kind) {
      case 0:
        AlertDialogHandler.dismissAudioSourcesList(dialog, which);
        break;
      case 1:
        AlertDialogHandler.dismissConversationSettings(dialog, which);
        break;
      case 2:
        AlertDialogHandler.dismissCurseFilterDialog(dialog, which);
        break;
      case 3:
        AlertDialogHandler.dismissBackendEndpointsList(dialog, which);
        break;
      default:
        AlertDialogHandler.dismissAudioChannelsList(dialog, which);
        break;
    } 
  }
}

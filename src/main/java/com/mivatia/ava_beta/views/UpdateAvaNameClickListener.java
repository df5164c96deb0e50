/*
 * Submits a changed Ava name for an existing account; SetupAvaNameActivity and AvaNameTextWatcher
 * attach it only in update mode. An unchanged name just closes the screen. Otherwise the new avaId
 * is saved on the app's current account, and handleAvaIdSaved records it locally and refreshes
 * PubNub, the QR code and analytics. It then closes the screen on the UI thread. A failed save, a
 * missing account or no connection each reset the clicked flag and hide the progress dialog, so
 * the user can try again.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

import com.parse.ParseException;
import com.mivatia.ava_beta.handlers.AlertDialogHandler;
import com.mivatia.ava_beta.handlers.InternalDBHandler;
import com.mivatia.ava_beta.handlers.PubNubHandler;
import com.mivatia.ava_beta.handlers.QRCodeHandler;
import com.mivatia.ava_beta.handlers.SegmentHandler;
import com.mivatia.ava_beta.models.Account;

class UpdateAvaNameClickListener implements View.OnClickListener {
   final SetupAvaNameActivity activity;

   public UpdateAvaNameClickListener(SetupAvaNameActivity activity) {
      this.activity = activity;
   }

   private void handleUpdateSucceeded() {
      SetupAvaNameActivity.setClicked(this.activity, false);
      SetupAvaNameActivity.getProgressDialog(this.activity).hide();
      SetupAvaNameActivity.goBack(this.activity);
   }

   void handleUpdateFailed(ParseException e) {
      AlertDialogHandler.explainAuthFailed(SetupAvaNameActivity.getHostActivity(this.activity), SetupAvaNameActivity.getHostContext(this.activity), e);
      SetupAvaNameActivity.setClicked(this.activity, false);
      SetupAvaNameActivity.getProgressDialog(this.activity).hide();
   }

   /**
    * The unconditional write that follows leaves avaId set to name in both cases.
    */
   void handleAvaIdSaved(Account account, String name, ParseException e) {
      if(e == null) {
         if(!account.getAvaId().equals(InternalDBHandler.getString(SetupAvaNameActivity.getHostContext(this.activity), "avaId"))) {
            InternalDBHandler.putString(SetupAvaNameActivity.getHostContext(this.activity), "avaId", account.getAvaId());
         }

         InternalDBHandler.putString(SetupAvaNameActivity.getHostContext(this.activity), "avaId", name);
         // The host name is updated unless the current user role is 2.
         if(SetupAvaNameActivity.getAvaApplication().getCurrentUserRole() != 2) {
            SetupAvaNameActivity.getAvaApplication().setCurrentHostAvaName(name);
         }

         // PubNub is updated with the avaCode the activity read in onCreate. The QR file is
         // rebuilt from QRCodeHandler.LINK plus the new name.
         PubNubHandler.updateUserAccount(SetupAvaNameActivity.getPubNubClient(this.activity), SetupAvaNameActivity.getAvaCode(this.activity));
         QRCodeHandler.generateQRCodeFile(SetupAvaNameActivity.getHostContext(this.activity), QRCodeHandler.LINK + name);
         SegmentHandler.Companion.updatedAvaName(SetupAvaNameActivity.getHostContext(this.activity));
         // Hiding the dialog and leaving the screen are posted to the UI thread.
         this.activity.runOnUiThread(this::handleUpdateSucceeded);
      } else {
         this.activity.runOnUiThread(() -> handleUpdateFailed(e));
      }

   }

   private void handleUpdateCancelled() {
      SetupAvaNameActivity.setClicked(this.activity, false);
      SetupAvaNameActivity.getProgressDialog(this.activity).hide();
   }

   @Override
   public void onClick(View view) {
      // Further taps are ignored while a save is pending.
      if(!SetupAvaNameActivity.isClicked(this.activity) && SetupAvaNameActivity.getInputAvaNameField(this.activity).getText() != null) {
         SetupAvaNameActivity.setClicked(this.activity, true);
         String name = SetupAvaNameActivity.getInputAvaNameField(this.activity).getText().toString().trim();
         // the same name as before needs no update
         if(name.equals(SetupAvaNameActivity.getAvaName(this.activity))) {
            // avaName is the stored avaId read in onCreate. This listener is attached only in
            // update mode, so goBack hides the keyboard and finishes. The clicked flag is left set
            // as the screen closes.
            SetupAvaNameActivity.goBack(this.activity);
         } else if(SetupAvaNameActivity.getAvaApplication().isInternetAvailable()) {
            SetupAvaNameActivity.getProgressDialog(this.activity).show();
            // Without a current account nothing is saved, and the cancel step clears the flag and
            // hides the dialog.
            if(SetupAvaNameActivity.getAvaApplication().getAccount() != null) {
               Account account = SetupAvaNameActivity.getAvaApplication().getAccount();
               account.setAvaId(name);
               account.saveInBackground(e -> handleAvaIdSaved(account, name, e));
            } else {
               this.activity.runOnUiThread(this::handleUpdateCancelled);
            }
         } else {
            // Nothing is sent, and the flag is cleared so the user can try again.
            AlertDialogHandler.showInternetCutOffline(SetupAvaNameActivity.getHostActivity(this.activity), SetupAvaNameActivity.getHostContext(this.activity));
            SetupAvaNameActivity.setClicked(this.activity, false);
            SetupAvaNameActivity.getProgressDialog(this.activity).hide();
         }
      }

   }

   // Relays for SetupAvaNameRunnable: kind 0 posts the success step, other kinds the cancel step.
   static void runFirstPostedAction(UpdateAvaNameClickListener listener) { listener.handleUpdateSucceeded(); }

   static void runSecondPostedAction(UpdateAvaNameClickListener listener) { listener.handleUpdateCancelled(); }
}

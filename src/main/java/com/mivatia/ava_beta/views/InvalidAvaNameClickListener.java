/*
 * Handles taps on the submit button while the name is too short or taken: it shows the
 * invalid-name dialog, whose retry asks SetupAvaNameActivity for a freshly generated name and
 * whose other choice does nothing.
 */
package com.mivatia.ava_beta.views;

import android.view.View;

import com.mivatia.ava_beta.handlers.AlertDialogHandler;

class InvalidAvaNameClickListener implements View.OnClickListener {
   final SetupAvaNameActivity activity;

   public InvalidAvaNameClickListener(SetupAvaNameActivity activity) {
      this.activity = activity;
   }

   void doRetryAvaName() {
      SetupAvaNameActivity.regenerateAvaName(this.activity);
   }

   @Override
   public void onClick(View view) {
      AlertDialogHandler.explainInvalidRoomName(SetupAvaNameActivity.getHostActivity(this.activity), SetupAvaNameActivity.getHostContext(this.activity), this::doRetryAvaName, () -> {});
   }
}

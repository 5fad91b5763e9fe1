/*
 * When the timezone screen's loading dialog times out, this posts WaitView_Timeout with what 0 to
 * the fragment's handler.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class TimezoneWaitTimeoutListener implements LoadingDialogHelper.Callback {
   final CamTimezoneFragment owner;

   TimezoneWaitTimeoutListener(CamTimezoneFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onTimeout() {
      this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, PlayerEvent.WaitView_Timeout));
   }
}

/*
 * When the settings screen's loading dialog times out, this posts WaitView_Timeout with what 0 to
 * the fragment's action handler, which deals with the timeout on its own looper.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class SettingsWaitTimeoutListener implements LoadingDialogHelper.Callback {
   final CameraSettingsFragment owner;

   SettingsWaitTimeoutListener(CameraSettingsFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onTimeout() {
      this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(0, PlayerEvent.WaitView_Timeout));
   }
}

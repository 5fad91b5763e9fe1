/*
 * Handles an extender mode result for the settings fragment. It sets extenderPending, keeps the
 * name, and then posts the mode as the what of an EXTENDERMODE message.
 */
package app.camera.ui;

import app.obtevel.control.ExtenderModeController;
import app.camera.model.PlayerEvent;

class ExtenderModeCallback2 implements ExtenderModeController.ExtenderModeListener {
   final CameraSettingsFragment owner;

   ExtenderModeCallback2(CameraSettingsFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onModeResult(int mode, String name) {
      // Both fields are set before the message is sent, so the handler sees them when it processes
      // the message.
      this.owner.extenderPending = true;
      this.owner.extenderName = name;
      this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(mode, PlayerEvent.EXTENDERMODE));
   }
}

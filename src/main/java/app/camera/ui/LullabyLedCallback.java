/*
 * Ignores the returned map and only signals that the lullaby LED call finished. It posts
 * LULLABY_SET_LED with what 0 to the settings fragment's action handler.
 */
package app.camera.ui;

import app.obtevel.control.SystemToolsController;
import app.camera.model.PlayerEvent;

import java.util.Map;

class LullabyLedCallback implements SystemToolsController.MapCallback2 {
   final CameraSettingsFragment owner;

   LullabyLedCallback(CameraSettingsFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(Map<String, String> result) {
      this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(0, PlayerEvent.LULLABY_SET_LED));
   }
}

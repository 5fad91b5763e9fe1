/*
 * Ignores the returned map and only signals that the startup chime call finished. It posts
 * SET_STARTUP_CHIME with what 0 to the settings fragment's action handler.
 */
package app.camera.ui;

import app.obtevel.control.SystemToolsController;
import app.camera.model.PlayerEvent;

import java.util.Map;

class StartupChimeCallback implements SystemToolsController.MapCallback2 {
   final CameraSettingsFragment owner;

   StartupChimeCallback(CameraSettingsFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(Map<String, String> result) {
      this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(0, PlayerEvent.SET_STARTUP_CHIME));
   }
}

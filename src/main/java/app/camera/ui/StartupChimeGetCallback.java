package app.camera.ui;

import app.obtevel.control.SystemToolsController;
import app.camera.model.PlayerEvent;

import java.util.Map;

/**
 * Relays the camera's boot-up music state to the settings handler as GET_STARTUP_CHIME, what 1
 * for on and 0 for off. No reply, or no "enable" key, posts nothing.
 */
class StartupChimeGetCallback implements SystemToolsController.MapCallback2 {
   final CameraSettingsFragment owner;

   StartupChimeGetCallback(CameraSettingsFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(Map<String, String> result) {
      if (result == null || result.get("enable") == null) {
         return;
      }
      String enable = result.get("enable").toLowerCase();
      int what = (enable.equals("1") || enable.equals("yes")) ? 1 : 0;
      this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(what, PlayerEvent.GET_STARTUP_CHIME));
   }
}

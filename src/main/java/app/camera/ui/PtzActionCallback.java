/*
 * Handles the PTZ preset-list reply. It marks movement as ready, stores whether presets are
 * available, and posts PTZ_ACTION with what 16.
 */
package app.camera.ui;

import app.obtevel.control.PtzController;
import app.camera.model.PlayerEvent;

class PtzActionCallback implements PtzController.PresetListListener {
   final LiveViewFragment owner;

   PtzActionCallback(LiveViewFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onPresetList(boolean available) {
      this.owner.ptzMoveReady = true;
      this.owner.deviceSettings.presetListAvailable = available;
      this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(16, PlayerEvent.PTZ_ACTION));
      // Called after the flags are set, so the live view's readiness check sees the new values.
      this.owner.notifyPtzReady();
   }
}

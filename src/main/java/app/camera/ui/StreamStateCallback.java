/*
 * Handles the PTZ position reply. It marks limits as loaded, records whether home is ready, and
 * then asks the live view to recheck PTZ readiness.
 */
package app.camera.ui;

import app.obtevel.control.PtzController;

class StreamStateCallback implements PtzController.PtzPositionListener {
   final LiveViewFragment owner;

   StreamStateCallback(LiveViewFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onPosition(boolean homeReady) {
      this.owner.ptzLimitReady = true;
      this.owner.ptzHomeReady = homeReady;
      this.owner.notifyPtzReady();
   }
}

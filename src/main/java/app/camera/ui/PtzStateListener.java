/*
 * Turns PTZ movement reports into delayed PTZ_ACTION messages on the live view's action handler: a
 * what-32 message 20 ms later while moving.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.PtzController;

class PtzStateListener implements PtzController.PtzMoveListener {
  final PresetItemClickListener owner;

  PtzStateListener(PresetItemClickListener fragment) {
    owner = fragment;
  }

  @Override
  public void onMove(boolean isMoving) {
    if (isMoving)
    {
      owner.fragment.actionHandler.sendMessageDelayed(owner.fragment.actionHandler.obtainMessage(32, PlayerEvent.PTZ_ACTION), 20L);
    }

    // Each report cancels the pending what-65 message and posts a new one 2 s later, so it fires
    // only 2 s after the last report.
    owner.fragment.actionHandler.removeMessages(65);
    owner.fragment.actionHandler.sendMessageDelayed(owner.fragment.actionHandler.obtainMessage(65, PlayerEvent.PTZ_ACTION), 2000L);
  }

}

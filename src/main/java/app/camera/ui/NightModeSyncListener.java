/*
 * Same steps as the other night mode callback: the mode goes into deviceSettings.soundLevel and is
 * then sent as the what value of a NIGHTMODE message on the live view fragment's actionHandler.
 */
package app.camera.ui;

import app.obtevel.control.NightModeController;
import app.camera.model.PlayerEvent;

class NightModeSyncListener implements NightModeController.NightModeCallback {
    final LiveViewFragment outer;

    NightModeSyncListener(LiveViewFragment liveViewFragment) {
        this.outer = liveViewFragment;
    }

    @Override
    public void onMode(int mode) {
        this.outer.deviceSettings.soundLevel = mode;
        LiveViewFragment liveViewFragment = this.outer;
        liveViewFragment.actionHandler.sendMessage(liveViewFragment.actionHandler.obtainMessage(mode, PlayerEvent.NIGHTMODE));
    }
}

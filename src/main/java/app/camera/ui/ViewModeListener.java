/*
 * Mount-type callback for the live view fragment. It stores the mount type in
 * deviceSettings.quality and, when unusedFlag2 is also set, posts a VIEWMODE message with
 * deviceSettings.channel as its what value.
 */
package app.camera.ui;

import app.obtevel.control.ViewModeController;
import app.camera.model.PlayerEvent;

class ViewModeListener implements ViewModeController.MountTypeListener {
    final LiveViewFragment outer;

    ViewModeListener(LiveViewFragment liveViewFragment) {
        this.outer = liveViewFragment;
    }

    @Override
    public void onMountType(int mountType) {
        // unusedFlag is set just before the test, so whether the message is sent depends only on
        // unusedFlag2.
        this.outer.unusedFlag = true;
        this.outer.deviceSettings.quality = mountType;
        // Send the view mode once both flags are set
        if (this.outer.unusedFlag && this.outer.unusedFlag2) {
            LiveViewFragment liveViewFragment = this.outer;
            liveViewFragment.actionHandler.sendMessage(liveViewFragment.actionHandler.obtainMessage(liveViewFragment.deviceSettings.channel, PlayerEvent.VIEWMODE));
        }
    }
}

/*
 * When the wait dialog times out, posts WaitView_Timeout to TemperatureDetectionFragment's
 * handler, so the timeout is handled on that handler's looper.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class WaitTimeoutListener2 implements LoadingDialogHelper.Callback {
    final TemperatureDetectionFragment owner;

    WaitTimeoutListener2(TemperatureDetectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeout() {
        owner.handler.sendMessage(owner.handler.obtainMessage(0, PlayerEvent.WaitView_Timeout));
    }
}

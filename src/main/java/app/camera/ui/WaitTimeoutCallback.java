/*
 * When the loading dialog times out, posts PlayerEvent.WaitView_Timeout with what 0 to the
 * MotionDetectionFragment handler, so the timeout is handled there.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class WaitTimeoutCallback implements LoadingDialogHelper.Callback
{
    final MotionDetectionFragment owner;
    
    WaitTimeoutCallback(final MotionDetectionFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onTimeout() {
        this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, (Object)PlayerEvent.WaitView_Timeout));
    }
}

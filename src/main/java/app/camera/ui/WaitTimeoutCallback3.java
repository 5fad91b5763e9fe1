/*
 * When the loading dialog times out, posts a WaitView_Timeout event with what set to 0 to the
 * motion detection screen's handler.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.ui.dialog.LoadingDialogHelper;

class WaitTimeoutCallback3 implements LoadingDialogHelper.Callback
{
    final MotionDetectionFragment owner;
    
    WaitTimeoutCallback3( MotionDetectionFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onTimeout()
    {
        owner.handler.sendMessage(owner.handler.obtainMessage(0, PlayerEvent.WaitView_Timeout));
    }
}

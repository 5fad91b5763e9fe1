package app.camera.ui;

import app.obtevel.control.MotionDetectionController;
import app.camera.model.PlayerEvent;

class SaveStateCallback implements MotionDetectionController.MotionValueCallback
{
    final MotionDetectionFragment owner;
    
    SaveStateCallback(MotionDetectionFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onValue(int value)
    {
        // A value of -1, or one that differs from the switch state that was sent (settings.signal), is reported as a failure
        // carrying that value.
        if( value == -1 || value != owner.settings.signal ){
            owner.handler.sendMessage(owner.handler.obtainMessage(value, PlayerEvent.SAVE_FAIL));    
        }else {
            owner.levelChanged = true;
            owner.settings.signal = value;
            if ( !owner.hasRecording) {
                owner.handler.sendMessage(owner.handler.obtainMessage(1, PlayerEvent.SAVE_SUCCESS));
            } else {
                // levelChanged was just set to true, so this test depends only on
                // recordInfoMissing. If a recording exists and no record info is missing, nothing
                // is sent.
                if (owner.levelChanged && owner.recordInfoMissing) {
                    owner.handler.sendMessage(owner.handler.obtainMessage(1, PlayerEvent.SAVE_SUCCESS));
                }
            }
        }
    }
}

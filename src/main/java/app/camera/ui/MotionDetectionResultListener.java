/*
 * Callback for a motion detection save. It turns the controller's result map into a SAVE_FAIL or
 * SAVE_SUCCESS message on the fragment's handler, then logs the map. A null map means failure, and
 * any non-null map is handled as a save.
 */
package app.camera.ui;

import app.obtevel.control.MotionDetectionController;
import app.camera.model.PlayerEvent;
import app.logging.Logger;

import java.util.Map;

class MotionDetectionResultListener implements MotionDetectionController.MotionSettingCallback {
    final MotionDetectionFragment outer;

    MotionDetectionResultListener(MotionDetectionFragment motionDetectionFragment) {
        this.outer = motionDetectionFragment;
    }

    @Override
    public void onResult(boolean success, Map<String, String> result) {
        // Failure is decided by a null map alone; the success argument plays no part in the
        // choice.
        if (result == null) {
            this.outer.handler.sendMessage(this.outer.handler.obtainMessage(-1, PlayerEvent.SAVE_FAIL));
        } else {
            // levelChanged is set just before the test below, so the second branch rests only on
            // recordInfoMissing. When hasRecording is true and recordInfoMissing is false, no
            // message is sent.
            this.outer.levelChanged = true;
            if (!this.outer.hasRecording) {
                this.outer.handler.sendMessage(this.outer.handler.obtainMessage(1, PlayerEvent.SAVE_SUCCESS));
            } else if (this.outer.levelChanged && this.outer.recordInfoMissing) {
                this.outer.handler.sendMessage(this.outer.handler.obtainMessage(1, PlayerEvent.SAVE_SUCCESS));
            }
        }
        Logger.debug(MotionDetectionFragment.TAG, "onBottomBarRightButtonClick", "setMotionDetection: map=" + result);
    }
}

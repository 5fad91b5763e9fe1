/*
 * Forwards the motion detection switch value to CameraSettingsFragment as a MOTIONMODE message
 * whose what field is the value itself.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.MotionDetectionController;
import app.logging.Logger;

class MotionDetectionSwitchCallback
        implements MotionDetectionController.MotionValueCallback {
    final CameraSettingsFragment owner;

    MotionDetectionSwitchCallback(CameraSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onValue(int value) {
        // -1 marks failure and is only logged, while any other value, such as 0 or 1, is passed
        // through unchanged.
        if (value == -1) {
            Logger.debug(CameraSettingsFragment.LOG_TAG, "getMotionDetectionSwitch",
                    "failed");
            return;
        }
        this.owner.actionHandler.sendMessage(this.owner.actionHandler
                .obtainMessage(value, PlayerEvent.MOTIONMODE));
    }
}

/*
 * Forwards the sound detection sensitivity index to CameraSettingsFragment as a SOUNDMODE message;
 * -1 means failure and is only logged.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.SoundDetectionController;
import app.logging.Logger;

class SoundDetectionSwitchCallback
        implements SoundDetectionController.SensitivityCallback {
    final CameraSettingsFragment owner;

    SoundDetectionSwitchCallback(CameraSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSensitivity(int sensitivityIndex) {
        if (sensitivityIndex == -1) {
            Logger.debug(CameraSettingsFragment.LOG_TAG, "getSoundDetectionSwitch",
                    "failed");
            return;
        }
        // The index is passed through unchanged, so 2 arrives at the handler as msg.what == 2.
        this.owner.actionHandler.sendMessage(this.owner.actionHandler
                .obtainMessage(sensitivityIndex, PlayerEvent.SOUNDMODE));
    }
}

/*
 * Turns incoming settings into a sensitivity value: the owner's parseEnabled reduces the settings
 * map to an int, which is passed to the sensitivity callback.
 */
package app.obtevel.control;

import java.util.Map;

class DetectionResultListener implements SoundDetectionController.SettingsCallback {
    final SoundDetectionController owner;
    final SoundDetectionController.SensitivityCallback callback;

    DetectionResultListener(SoundDetectionController owner, SoundDetectionController.SensitivityCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSettings(Map<String, String> settings) {
        // With no sensitivity callback the settings are ignored and parseEnabled is never called.
        if (this.callback != null) {
            int value = this.owner.parseEnabled(settings);

            this.callback.onSensitivity(value);
        }

    }
}

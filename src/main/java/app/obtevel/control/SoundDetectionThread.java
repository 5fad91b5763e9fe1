/*
 * Fetches the device's sound-detection settings on its own thread, parses the reply into a map
 * through the owner's parseKeyValues, and hands the map to the settings callback.
 */
package app.obtevel.control;

import java.util.List;
import java.util.Map;

import app.rentefen.model.CameraModel;

class SoundDetectionThread extends Thread {
    final SoundDetectionController owner;
    final SoundDetectionController.SettingsCallback callback;

    SoundDetectionThread(SoundDetectionController owner, SoundDetectionController.SettingsCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        String action = "";
        // ALPHA uses /sdbdetection.cgi; every other mode uses /config/audio_detection.cgi.
        if (this.owner.mode == CameraModel.ALPHA) {
            action = "/sdbdetection.cgi";
        } else {
            action = "/config/audio_detection.cgi";
        }

        try {
            List<String> oldResult = this.owner.setBody(action);
            Map<String, String> settings = this.owner.parseKeyValues(oldResult);
            if (this.callback != null) {
                this.callback.onSettings(settings);
            }
        } catch (Exception e) {
            // Any exception in the first attempt, including one thrown by the callback itself,
            // leads to one identical retry, so the callback can be called twice.
            try {
                List<String> oldResult = this.owner.setBody(action);
                Map<String, String> settings = this.owner.parseKeyValues(oldResult);
                if (this.callback != null) {
                    this.callback.onSettings(settings);
                }
            } catch (Exception retryError) {
                if (this.callback != null) {
                    // Once the retry also fails, the callback gets null instead of a map, so
                    // receivers must handle a null argument; the error is logged after that.
                    this.callback.onSettings((Map)null);
                }

                this.owner.logError("getSoundDetection", retryError);
            }
        }

    }
}

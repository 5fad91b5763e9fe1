package app.obtevel.control;

import java.util.Map;

import app.rentefen.model.CameraModel;

/**
 * Reads the microphone settings; the config path depends on the camera model.
 */
class MicrophoneTask extends Thread {

    final AudioController controller;
    final AudioController.SettingsCallback listener;

    MicrophoneTask(AudioController controller,
                        AudioController.SettingsCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String url = AudioController.micConfigPath;
            // The path depends on controller.mode: ALPHA reads the audio config, DCS940L reads the
            // multimedia config, and every other model reads the mic config.
            if (controller.mode == CameraModel.ALPHA) {
                url = AudioController.audioConfigPath;
            } else if (controller.mode == CameraModel.DCS940L) {
                url = AudioController.getMultimediaPath;
            }
            Map result = controller.parseKeyValues(controller.setBody(url));
            if (listener != null) {
                // May receive null from parseKeyValues or, after an error, from the catch block.
                listener.onSettings(result);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onSettings(null);
            }
            e.printStackTrace();
            controller.logError("getMicrophone", e);
        }
    }
}

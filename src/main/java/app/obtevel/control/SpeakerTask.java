/*
 * Thread that reads the speaker settings from the speaker config path and passes the parsed map to
 * the SettingsCallback; an exception gives the callback null instead.
 */
package app.obtevel.control;

import java.util.Map;

/**
 * Reads the speaker settings.
 */
class SpeakerTask extends Thread {

    final AudioController controller;
    final AudioController.SettingsCallback listener;

    SpeakerTask(AudioController controller,
                     AudioController.SettingsCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // The path is requested as is, without the parameters SpeakerSetTask appends.
            Map result = controller.parseKeyValues(controller.setBody(AudioController.speakerConfigPath));
            if (listener != null) {
                listener.onSettings(result);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onSettings(null);
            }
            e.printStackTrace();
            controller.logError("getSpeaker", e);
        }
    }
}

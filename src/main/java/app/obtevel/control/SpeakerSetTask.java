/*
 * Thread that sends speaker settings as parameters on the speaker config path. It passes the
 * parsed reply to the SettingsCallback, or null if the request throws.
 */
package app.obtevel.control;

import java.util.Map;

/**
 * Writes the speaker settings.
 */
class SpeakerSetTask extends Thread {

    final AudioController controller;
    final Map params;
    final AudioController.SettingsCallback listener;

    SpeakerSetTask(AudioController controller, Map params,
                        AudioController.SettingsCallback listener) {
        this.controller = controller;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String url = controller.appendParams(AudioController.speakerConfigPath, params);
            // SpeakerTask requests the same path without parameters; here the appended params
            // carry the new settings.
            Map result = controller.parseKeyValues(controller.setBody(url));
            if (listener != null) {
                listener.onSettings(result);
            }
        } catch (Exception e) {
            if (listener != null) {
                // On failure the callback still runs, with null, so adapters built on
                // SettingsCallback must accept a null map.
                listener.onSettings(null);
            }
            e.printStackTrace();
            controller.logError("setSpeaker", e);
        }
    }
}

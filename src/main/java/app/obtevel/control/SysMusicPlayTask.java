/*
 * Thread that asks the camera to play system music, with params appended to the play path. It
 * passes the parsed reply to the SettingsCallback, or null if the request throws.
 */
package app.obtevel.control;

import java.util.Map;

/**
 * Sends a system music play request with the given parameters.
 */
class SysMusicPlayTask extends Thread {

    final AudioController controller;
    final Map params;
    final AudioController.SettingsCallback listener;

    SysMusicPlayTask(AudioController controller, Map params,
                          AudioController.SettingsCallback listener) {
        this.controller = controller;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String url = controller.appendParams(AudioController.systemMusicPlayPath, params);
            // What is played is decided only by params; this task adds nothing to the URL.
            Map response = controller.parseKeyValues(controller.setBody(url));
            if (listener != null) {
                listener.onSettings(response);
            }
        } catch (Exception e) {
            if (listener != null) {
                // The callback still runs on failure, so it must treat a null map as an error.
                listener.onSettings(null);
            }
            e.printStackTrace();
            controller.logError("getSysMusicPlay", e);
        }
    }
}

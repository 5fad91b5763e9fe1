/*
 * Thread that writes the SD card music list by appending params to the music list path. It stores
 * the parsed reply in the controller's shared result and passes that result to the callback.
 */
package app.obtevel.control;

import java.util.Map;

import app.http.client.Callback;

/**
 * Writes the SD card music list.
 */
class SdMusicListSetTask extends Thread {

    final SdCardController controller;
    final Map params;
    final Callback listener;

    SdMusicListSetTask(SdCardController controller, Map params, Callback listener) {
        this.controller = controller;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String url = controller.appendParams(controller.sdcardMusicListPath, params);
            Map response = controller.parseKeyValues(controller.setBody(url));
            // Shared result: on error, payload is cleared.
            controller.result.payload = response;
        } catch (Exception e) {
            // Unlike the list, status and delete tasks, a failure here clears payload, so the
            // listener sees null there instead of an earlier reply.
            controller.result.payload = null;
            controller.result.body = controller.getErrorMessage(e);
            e.printStackTrace();
            controller.logError("setSDCardMusicList", e);
        }
        if (listener != null) {
            listener.onResponse(controller.result);
        }
    }
}

/*
 * Thread that sends the music stop request, puts the parsed reply in the controller's shared
 * result and then calls the callback.
 */
package app.obtevel.control;

import java.util.Map;

/**
 * Sends the music stop request and stores the answer in the controller's shared result.
 */
class SysInfoTask extends Thread {

    final AudioController controller;
    final app.http.client.Callback listener;

    SysInfoTask(AudioController controller, app.http.client.Callback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // The stop request takes no parameters, so null is passed for them.
            String url = controller.appendParams(AudioController.musicStopPath, null);
            Map response = controller.parseKeyValues(controller.setBody(url));
            controller.result.payload = response;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure only body is set, and unlike the other tasks nothing is passed to
            // logError.
            controller.result.body = controller.getErrorMessage(e);
        }
        if (listener != null) {
            listener.onResponse(controller.result);
        }
    }
}

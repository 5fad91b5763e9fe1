/*
 * Thread that requests the SD card status, stores the parsed map in the controller's shared result
 * and then passes that result to the callback.
 */
package app.obtevel.control;

import java.util.Map;

/**
 * Reads the SD card status into the controller's shared result.
 */
class SdCardStatusTask extends Thread {

    final SdCardController controller;
    final app.http.client.Callback listener;

    SdCardStatusTask(SdCardController controller, app.http.client.Callback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String url = controller.sdcardPath;
            Map response = controller.parseKeyValues(controller.setBody(url));
            // payload is written only on success. On error body holds the message and payload
            // keeps its earlier value.
            controller.result.payload = response;
        } catch (Exception e) {
            controller.result.body = controller.getErrorMessage(e);
            e.printStackTrace();
            controller.logError("getSDCardStatus", e);
        }
        // The listener gets the same result object in both cases, so it must inspect body or
        // payload itself.
        if (listener != null) {
            listener.onResponse(controller.result);
        }
    }
}

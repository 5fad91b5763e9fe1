/*
 * Thread that requests the SD card file list with the given parameters, puts the parsed reply in
 * the controller's shared result and then calls back.
 */
package app.obtevel.control;

import java.util.Map;

import app.http.client.Callback;

/**
 * Reads the SD card file list.
 */
class SdCardListTask extends Thread {

    final SdCardController controller;
    final Map params;
    final Callback listener;

    SdCardListTask(SdCardController controller, Map params, Callback listener) {
        this.controller = controller;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            String url = controller.appendParams(controller.sdcardListPath, params);
            Map response = controller.parseKeyValues(controller.setBody(url));
            // result is one object on the controller that the other SdCard tasks also write, so
            // two tasks running at once can overwrite each other's fields.
            controller.result.payload = response;
        } catch (Exception e) {
            // On error only body is set, and payload keeps whatever an earlier call left there.
            controller.result.body = controller.getErrorMessage(e);
            e.printStackTrace();
            controller.logError("getSDCardList", e);
        }
        if (listener != null) {
            listener.onResponse(controller.result);
        }
    }
}

package app.obtevel.control;

import java.util.HashMap;

/**
 * Reads what the camera does when the SD card is full.
 */
class SdFullActionGetTask extends Thread {

    final SdCardController controller;
    final app.http.client.Callback listener;
    private HashMap<String, String> result;

    SdFullActionGetTask(SdCardController controller, app.http.client.Callback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            result = controller.fetchMap("/cgi/admin/recorder.cgi");
            // A null or single-entry map falls back to getSdcardRecordInfo on the same path.
            if (result == null || result.size() == 1) {
                result = controller.getSdcardRecordInfo("/cgi/admin/recorder.cgi");
            }
            // The type is set to STATUS_OK only on success. On error it is reset, so a failed read
            // is not reported as OK.
            controller.result.type = app.http.client.Response.STATUS_OK;
            controller.result.payload = result;
        } catch (Exception e) {
            controller.result.type = app.http.client.Response.defaultType;
            controller.result.body = controller.getErrorMessage(e);
            e.printStackTrace();
            controller.logError("getSDFullAction", e);
        }
        if (listener != null) {
            listener.onResponse(controller.result);
        }
    }
}

package app.obtevel.control;

import java.util.Map;

/**
 * Sets what the camera does when the SD card is full.
 */
class SdFullActionSetTask extends Thread {

    final SdCardController controller;
    final String recycleId;
    final app.http.client.Callback listener;
    private Map<String, String> result;

    SdFullActionSetTask(SdCardController controller, String recycleId,
                            app.http.client.Callback listener) {
        this.controller = controller;
        this.recycleId = recycleId;
        this.listener = listener;
    }

    @Override
    public void run() {
        // recycleId is appended unencoded. For example, "1" gives
        // "/cgi/admin/recorder.cgi?recycle=1".
        String url = "/cgi/admin/recorder.cgi?recycle=" + recycleId;
        try {
            result = controller.getSdcardRecordInfo(url);
            // The type is set to STATUS_OK only on success. On error it is reset, so a failed read
            // is not reported as OK.
            controller.result.type = app.http.client.Response.STATUS_OK;
            controller.result.payload = result;
        } catch (Exception e) {
            controller.result.type = app.http.client.Response.defaultType;
            controller.result.body = controller.getErrorMessage(e);
            e.printStackTrace();
            controller.logError("setSDFullAction", e);
        }
        if (listener != null) {
            listener.onResponse(controller.result);
        }
    }
}

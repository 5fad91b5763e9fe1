/*
 * Reads the camera's date/time settings on a separate thread. The socket request is tried first,
 * and setBody serves as the HTTP fallback when it yields no lines; a non-empty reply is parsed
 * into a map. The callback, when present, is called after the attempt, with the map or with null.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.List;
import java.util.Map;

class GetDatetimeThread extends Thread {
    private List<String> datetimes;
    final DateTimeController controller;
    final DateTimeController.MapCallback callback;

    GetDatetimeThread(DateTimeController controller, DateTimeController.MapCallback listener) {
        super();
        this.controller = controller;
        this.callback = listener;
    }

    @Override
    public void run() {
        String url;
        Map map = null;
        try {
            // ALPHA models use /datetime.cgi, others /config/datetime.cgi.
            if (this.controller.mode == CameraModel.ALPHA) {
                url = "/datetime.cgi";
            } else {
                url = "/config/datetime.cgi";
            }
            this.controller.config.timeoutMillis = this.controller.randomNonce(this.controller.port2);
            this.datetimes = this.controller.requestViaSocket(url, this.controller.randomNonce(this.controller.port2));
            if (this.datetimes == null || this.datetimes.size() == 0) {
                this.datetimes = this.controller.setBody(url);
            }
            if (this.datetimes != null && this.datetimes.size() > 0) {
                map = this.controller.parseKeyValues(this.datetimes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.controller.logError("getCameraDatetime", e);
        }
        // Reached after errors too, because the catch only logs; map stays null when both requests
        // returned nothing or an exception was thrown.
        if (this.callback != null) {
            this.callback.onResult(map);
        }
    }
}

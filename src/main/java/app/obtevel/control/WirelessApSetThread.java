/*
 * Background thread that applies access-point settings. It builds the URL from the dialect's AP
 * script path, the parameter map and the buildConfigRebootParam suffix. It then passes the URL to
 * setBody and reports the parsed reply through onSuccess. Any exception triggers onFailure
 * instead, along with a printed stack trace and a log entry named setAPModeSetting. Callbacks run
 * on this thread.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.List;
import java.util.Map;

class WirelessApSetThread extends Thread {

    final WirelessController controller;
    final Map params;
    final WirelessController.WirelessMapCallback callback;

    WirelessApSetThread(WirelessController wireless,
                        Map map, WirelessController.WirelessMapCallback listener) {
        controller = wireless;
        params = map;
        callback = listener;
    }

    public void run() {
        try {
            String cgiPath;
            // ALPHA cameras share /wireless.cgi with the client settings, while other cameras use
            // a separate wireless_ap script.
            if (controller.mode == CameraModel.ALPHA)
                cgiPath = "/wireless.cgi";
            else
                cgiPath = "/config/wireless_ap.cgi";
            String url = controller.appendParams(cgiPath, params);
            url += controller.buildConfigRebootParam(params);
            List<String> lines = controller.setBody(url);
            Map<String, String> info = controller.parseKeyValues(lines);
            if (callback != null)
                callback.onSuccess(info);
            return;
        }
        catch (Exception e) {
            if (callback != null)
                callback.onFailure();
            e.printStackTrace();
            controller.logError("setAPModeSetting", e);
            return;
        }
    }
}

/*
 * Background thread that applies a night-mode parameter map. It builds a URL from the dialect's
 * script path with appendParams and appends whatever buildConfigRebootParam returns for the same
 * map. It passes the URL to setBody and reports the parsed reply map. On any exception the
 * callback gets null, and the error is printed and logged as setInfraredCutFilterRemoval.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.List;
import java.util.Map;

class NightModeSetThread extends Thread {

    final NightModeController controller;
    final Map params;
    final NightModeController.NightModeMapCallback callback;

    NightModeSetThread(
            NightModeController nightmodecontroller, Map map,
            NightModeController.NightModeMapCallback nightmodemapcallback) {
        controller = nightmodecontroller;
        params = map;
        callback = nightmodemapcallback;
    }

    public void run() {
        try {
            String cgiPath;
            if (controller.mode == CameraModel.ALPHA)
                cgiPath = "/daynight.cgi";
            else
                cgiPath = "/config/icr.cgi";
            String url = controller.appendParams(cgiPath, params);
            url += controller.buildConfigRebootParam(params);
            List<String> lines = controller.setBody(url);
            Map<String, String> info = controller.parseKeyValues(lines);
            if (callback != null)
                callback.onMap(info);
        } catch (Exception e) {
            if (callback != null)
                callback.onMap(null);
            e.printStackTrace();
            controller.logError("setInfraredCutFilterRemoval", e);
        }
    }
}

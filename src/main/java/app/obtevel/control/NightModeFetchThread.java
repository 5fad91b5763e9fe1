/*
 * Background thread that reads the current night-mode settings. It picks the dialect's script
 * path, passes it to the controller's setBody, parses the lines with parseKeyValues and hands the
 * resulting map to the callback. Any exception makes it report null instead, print the stack trace
 * and log under the name getInfraredCutFilterRemoval. The callback runs on this thread.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.List;
import java.util.Map;

class NightModeFetchThread extends Thread {

    final NightModeController controller;
    final NightModeController.NightModeMapCallback callback;

    NightModeFetchThread(
            NightModeController nightmodecontroller,
            NightModeController.NightModeMapCallback nightmodemapcallback) {
        controller = nightmodecontroller;
        callback = nightmodemapcallback;
    }

    public void run() {
        try {
            String cgiPath = (controller.mode == CameraModel.ALPHA ?
                    "/daynight.cgi" : "/config/icr.cgi");
            List<String> lines = controller.setBody(cgiPath);
            Map<String, String> info = controller.parseKeyValues(lines);
            if (callback != null)
                callback.onMap(info);
        } catch (Exception e) {
            if (callback != null)
                callback.onMap(null);
            e.printStackTrace();
            controller.logError("getInfraredCutFilterRemoval", e);
        }
    }
}

/*
 * Reads /config/thermal_detection.cgi on its own thread and hands the listener the parsed map. If
 * the request or the parsing throws, the listener gets null.
 */
package app.obtevel.control;

import java.util.Map;

class ThermalQueryThread extends Thread {
    final ThermalController controller;
    final ThermalController.ThermalResultListener callback;

    ThermalQueryThread(ThermalController controller, ThermalController.ThermalResultListener callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Map<String, String> map = controller.parseKeyValues(controller.setBody("/config/thermal_detection.cgi"));
            if (callback != null) {
                callback.onThermalResult(map);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onThermalResult(null);
            }
            e.printStackTrace();
            controller.logError("getThermalDetection", e);
        }
    }
}

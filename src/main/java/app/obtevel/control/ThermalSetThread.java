package app.obtevel.control;

import java.util.Map;

class ThermalSetThread extends Thread {
    final ThermalController controller;
    final Map params;
    final ThermalController.ThermalResultListener callback;

    ThermalSetThread(ThermalController controller, Map params, ThermalController.ThermalResultListener callback) {
        this.controller = controller;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The cgi path gets the params from appendParams, then whatever buildConfigRebootParam
            // derives from the same params.
            String url = controller.appendParams("/config/thermal_detection.cgi", params) + controller.buildConfigRebootParam(params);
            Map<String, String> map = controller.parseKeyValues(controller.setBody(url));
            if (callback != null) {
                callback.onThermalResult(map);
            }
        } catch (Exception e) {
            // Null tells the listener the write failed; the error is also logged.
            if (callback != null) {
                callback.onThermalResult(null);
            }
            e.printStackTrace();
            controller.logError("setThermalDetection", e);
        }
    }
}

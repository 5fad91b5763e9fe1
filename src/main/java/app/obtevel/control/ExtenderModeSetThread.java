/*
 * Sets the wireless mode through /wireless.cgi on its own thread. It reports the state the reply
 * describes, with the same codes as the query: 1 disabled, 2 not extending, 3 extending, 4 empty
 * reply or failure.
 */
package app.obtevel.control;

import java.util.Map;

class ExtenderModeSetThread extends Thread {
    final ExtenderModeController controller;
    final boolean enable;
    final ExtenderModeController.ExtenderModeListener callback;
    private Map<String, String> response;

    ExtenderModeSetThread(ExtenderModeController controller, boolean enable, ExtenderModeController.ExtenderModeListener callback) {
        this.controller = controller;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public void run() {
        // enable chooses WirelessMode=1 or 0; ConfigReboot=no is sent either way.
        String params = enable ? "/wireless.cgi?WirelessMode=1&ConfigReboot=no" : "/wireless.cgi?WirelessMode=0&ConfigReboot=no";
        try {
            response = controller.parseKeyValues(controller.setBody(params));
            // The code comes from the settings the device returns, not from the mode that was
            // requested.
            if (response != null && response.size() > 0) {
                String ssidName;
                // SSID when APSSID is empty or APExtendName is missing or "0"; otherwise APSSID.
                if ("".equals(response.get("APSSID")) || response.get("APExtendName") == null || "0".equals(response.get("APExtendName"))) {
                    ssidName = response.get("SSID");
                } else {
                    ssidName = response.get("APSSID");
                }

                // Unrecognised WirelessDisable or WirelessMode values skip the callback.
                if ("1".equals(response.get("WirelessDisable"))) {
                    // wireless disabled
                    callback.onModeResult(1, "");
                } else if ("0".equals(response.get("WirelessDisable"))) {
                    if ("1".equals(response.get("WirelessMode"))) {
                        // extender status
                        callback.onModeResult(3, ssidName);
                    } else if ("0".equals(response.get("WirelessMode"))) {
                        //not extender
                        callback.onModeResult(2, ssidName);
                    }
                }
            } else {
                // empty response
                callback.onModeResult(4, null);
            }
        } catch (Exception ex) {
            callback.onModeResult(4, null);
            ex.printStackTrace();
            controller.logError("setExtenderMode", ex);
        }
    }
}

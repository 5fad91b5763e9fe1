/*
 * Reads /wireless.cgi on its own thread and reports the extender state. The codes are: 1 wireless
 * disabled (empty name), 2 wireless on but not extending, 3 extending, and 4 an empty reply or a
 * failure.
 */
package app.obtevel.control;

import java.util.Map;

class ExtenderModeQueryThread extends Thread {
    final ExtenderModeController controller;
    final ExtenderModeController.ExtenderModeListener callback;
    private Map<String, String> response;

    ExtenderModeQueryThread(ExtenderModeController controller, ExtenderModeController.ExtenderModeListener callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            response = controller.parseKeyValues(controller.setBody("/wireless.cgi"));
            if (response != null && response.size() > 0) {
                String ssidName;
                // SSID is reported when APSSID is empty or APExtendName is missing or "0". For
                // example, APExtendName "1" with a non-empty APSSID reports APSSID.
                if ("".equals(response.get("APSSID")) || response.get("APExtendName") == null || "0".equals(response.get("APExtendName"))) {
                    ssidName = response.get("SSID");
                } else {
                    ssidName = response.get("APSSID");
                }

                // WirelessDisable or WirelessMode values other than "0" and "1" produce no
                // callback.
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
            // Code 4 is shared with an empty reply, so the caller cannot tell the two apart.
            callback.onModeResult(4, null);
            ex.printStackTrace();
            controller.logError("getNewExtenderMode", ex);
        }
    }
}

/*
 * Adapter used by disableApMode that reduces the AP reply to a boolean. It reports true only when
 * isWirelessDisabled finds the disabled marker in the reply map. It reports false for any other
 * reply and for a failed request.
 */
package app.obtevel.control;

import java.util.Map;

class WirelessApStateCallback implements
        WirelessController.WirelessMapCallback {

    final WirelessController controller;
    final WirelessController.WirelessEnableCallback callback;

    WirelessApStateCallback(WirelessController wireless,
                            WirelessController.WirelessEnableCallback enableListener) {
        controller = wireless;
        callback = enableListener;
    }

    public void onSuccess(Map<String, String> map) {
        if (callback != null)
            if (controller.isWirelessDisabled(map))
                callback.onResult(true);
            else
                callback.onResult(false);
    }

    public void onFailure() {
        if (callback != null)
            callback.onResult(false);
    }
}

/*
 * Background thread that reads the current wireless settings from the given path. It passes the
 * lines from setBody to parseKeyValues and reports the map. On any exception it also calls
 * onSuccess, with null rather than onFailure, then prints the stack trace and logs it as
 * performGetWirelessInternal.
 */
package app.obtevel.control;

import java.util.List;
import java.util.Map;

class WirelessGetThread extends Thread {

    final WirelessController controller;
    final String url;
    final WirelessController.WirelessMapCallback callback;

    WirelessGetThread(WirelessController wireless,
                      String path, WirelessController.WirelessMapCallback listener) {
        controller = wireless;
        url = path;
        callback = listener;
    }

    public void run() {
        try {
            List data = controller.setBody(url);
            // A null line list is passed on to parseKeyValues as is.
            Map result = controller.parseKeyValues(data);
            if (callback != null)
                callback.onSuccess(result);
        }
        catch (Exception e) {
            if (callback != null)
                callback.onSuccess(null);
            e.printStackTrace();
            controller.logError("performGetWirelessInternal", e);
        }
    }
}

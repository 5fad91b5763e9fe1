/*
 * Background thread that runs a site survey. It logs the raw lines at info level under the tag
 * "Cam", turns them into a network list with parseNetworkList and reports the list. An empty reply
 * and an exception both reach the callback as null. An exception is also printed and logged as
 * performGetWirelessListInternal.
 */
package app.obtevel.control;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class WirelessListThread extends Thread {

    final WirelessController controller;
    final String url;
    final WirelessController.WirelessListCallback callback;

    WirelessListThread(WirelessController wireless,
                       String path, WirelessController.WirelessListCallback listener) {
        controller = wireless;
        url = path;
        callback = listener;
    }

    public void run() {
        try {
            List data = controller.setBody(url);
            Log.i("Cam", "wifi = " + data);
            ArrayList devList = controller.parseNetworkList(data);
            if (callback != null)
                callback.onList(devList);
            return;
        }
        catch (Exception e) {
            if (callback != null) {
                callback.onList(null);
            }
            e.printStackTrace();
            controller.logError("performGetWirelessListInternal", e);
        }
    }
}

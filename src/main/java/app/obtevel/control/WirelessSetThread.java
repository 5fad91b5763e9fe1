/*
 * Background thread that sends a prepared wireless settings URL. It judges the result only by the
 * reply: a non-empty line list calls onApplied, and a null or empty one calls onNotFound.
 * Exceptions call onError and are logged. The callback must be non-null, since it is called
 * without a check.
 */
package app.obtevel.control;

import java.util.List;

class WirelessSetThread extends Thread {

    final WirelessController controller;
    final String url;
    final WirelessController.WirelessSetCallback callback;

    WirelessSetThread(WirelessController wireless,
                      String path, WirelessController.WirelessSetCallback listener) {
        controller = wireless;
        url = path;
        callback = listener;
    }

    public void run() {
        try {
            List texts = controller.setBody(url);
            if (texts != null && texts.size() > 0)
                callback.onApplied();
            else
                callback.onNotFound();
            return;
        } catch (Exception ex) {
            callback.onError();
            ex.printStackTrace();
            controller.logError("performSetWirelessInternal", ex);
        }
    }
}

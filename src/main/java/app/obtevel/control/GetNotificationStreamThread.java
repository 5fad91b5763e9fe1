/*
 * Worker thread that reads the notification stream settings from notifyStreamCgi. It fetches the
 * reply as lines with a delay argument, parses them into key-value pairs and passes the map to the
 * callback. On any exception the callback receives null and the error is logged under
 * getNotificationStream.
 */
package app.obtevel.control;

import java.util.List;
import java.util.Map;

class GetNotificationStreamThread extends Thread {
    final DeviceInfoController controller;
    final DeviceInfoController.MapCallback callback;

    GetNotificationStreamThread(DeviceInfoController owner, DeviceInfoController.MapCallback callback) {
        this.controller = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            List list = this.controller.fetchLinesWithDelay(this.controller.notifyStreamCgi, 180);
            Map map = this.controller.parseKeyValues(list);
            if (callback != null) {
                callback.onResult(map);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            e.printStackTrace();
            this.controller.logError("getNotificationStream", e);
        }
    }
}

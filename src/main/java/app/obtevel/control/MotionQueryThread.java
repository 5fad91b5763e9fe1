/*
 * Fetches the motion settings from the controller's getCgiPath on its own thread and passes the
 * parsed map to the callback.
 */
package app.obtevel.control;

import java.util.List;
import java.util.Map;

class MotionQueryThread extends Thread {
    final MotionDetectionController controller;
    final MotionDetectionController.MotionMapCallback callback;

    MotionQueryThread(MotionDetectionController controller, MotionDetectionController.MotionMapCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String cgi = controller.getCgiPath();
            List<String> result = controller.setBody(cgi);
            Map<String, String> map = controller.parseKeyValues(result);
            if (callback != null) {
                callback.onMap(map);
            }
        } catch (Exception ex) {
            // A failure is signalled as onMap(null), which MotionMaskCallbackAdapter turns into
            // -1.
            if (callback != null) {
                callback.onMap(null);
            }
            ex.printStackTrace();
            controller.logError("getMotionDetection", ex);
        }
    }
}

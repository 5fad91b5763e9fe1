/*
 * Sends motion settings on its own thread and reports whether the reply matches the request.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.List;
import java.util.Map;

class MotionSetThread extends Thread {
    final MotionDetectionController controller;
    final Map params;
    final MotionDetectionController.MotionSettingCallback callback;

    MotionSetThread(MotionDetectionController controller, Map params, MotionDetectionController.MotionSettingCallback callback) {
        this.controller = controller;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // ALPHA cameras use /motion.cgi and other models /config/motion.cgi.
            String cgi = controller.mode == CameraModel.ALPHA ? "/motion.cgi" : "/config/motion.cgi";
            String url = controller.appendParams(cgi, params) + controller.buildConfigRebootParam(params);
            List<String> result = controller.setBody(url);
            Map<String, String> map = controller.parseKeyValues(result);
            // verified compares the request URL with the raw reply through containsAllParams; the
            // parsed map is passed along whatever the result.
            boolean verified = controller.containsAllParams(url, result);
            if (callback != null) {
                callback.onResult(verified, map);
            }
        } catch (Exception e) {
            // An exception reports false with a null map.
            if (callback != null) {
                callback.onResult(false, null);
            }
            controller.logError("setMotionDetection", e);
        }
    }
}

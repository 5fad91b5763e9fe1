/*
 * Writes sound detection settings on its own thread. The model picks the CGI path, the parameters
 * and the config-reboot suffix are appended, setBody sends the request, and the reply lines are
 * parsed into a map. The callback gets that map with a status from containsAllParams, or false and
 * null if anything throws.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.List;
import java.util.Map;

class SoundDetectionThread2 extends Thread {
    final SoundDetectionController controller;
    final Map params;
    final SoundDetectionController.DetectionCallback callback;

    SoundDetectionThread2(SoundDetectionController controller, Map param, SoundDetectionController.DetectionCallback listener) {
        super();
        this.controller = controller;
        this.params = param;
        this.callback = listener;
    }

    @Override
    public void run() {
        try {
            String url;
            if (this.controller.mode == CameraModel.ALPHA) {
                url = "/sdbdetection.cgi";
            } else {
                url = "/config/audio_detection.cgi";
            }
            // url2 is built once and used both for the request and for the later check against the
            // reply.
            String url2 = this.controller.appendParams(url, this.params) + this.controller.buildConfigRebootParam(this.params);
            List<String> ret = this.controller.setBody(url2);
            Map parseParams = this.controller.parseKeyValues(ret);
            // status comes from containsAllParams on the sent URL and the reply lines, and is
            // reported alongside the parsed map.
            boolean status = this.controller.containsAllParams(url2, ret);
            if (this.callback != null) {
                this.callback.onDetection(status, parseParams);
            }
        } catch (Exception e) {
            // Failures report false with a null map and are logged under "setSoundDetection".
            if (this.callback != null) {
                this.callback.onDetection(false, null);
            }
            this.controller.logError("setSoundDetection", e);
        }
    }
}

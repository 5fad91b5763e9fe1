/*
 * Thread that reads the current pan/tilt from the camera, stores it in the controller's ptzStatus
 * and then tells the listener true. An empty reply, a missing value or an exception gives false
 * instead.
 */
package app.obtevel.control;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Reads the current pan/tilt position from the camera.
 */
class PtzPositionFetchTask extends Thread {

    final PtzController controller;
    final PtzController.PtzPositionListener listener;

    PtzPositionFetchTask(PtzController controller,
                              PtzController.PtzPositionListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            List<String> lines = controller.setBody("/config/ptz_pos.cgi");
            Map<String, String> params = controller.parseKeyValues(lines);
            // A null or empty map means the reply had no key/value pairs to use.
            if (params == null || params.size() == 0) {
                listener.onPosition(false);
                return;
            }
            String pan = params.get("p");
            String tilt = params.get("t");
            // Both values are checked, and both are parsed below, before either setter runs, so a
            // reply missing "t" leaves the stored pan unchanged too.
            if (TextUtils.isEmpty(pan) || TextUtils.isEmpty(tilt)) {
                listener.onPosition(false);
                return;
            }
            int panVal = Integer.parseInt(pan);
            int tiltVal = Integer.parseInt(tilt);
            // Pan goes into the quality field and tilt into the codec field, matching what
            // PtzPositionChangeTask writes and moveTo reads.
            controller.ptzStatus.setQuality(panVal);
            controller.ptzStatus.setCodec(tiltVal);
            listener.onPosition(true);
        } catch (Exception e) {
            listener.onPosition(false);
            e.printStackTrace();
            controller.logError("initPtzPosition", e);
        }
    }
}

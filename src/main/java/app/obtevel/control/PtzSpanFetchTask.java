/*
 * Thread that reads the pan and tilt limits from the camera, stores all four in the controller's
 * ptzStatus and then reports true. An empty reply, any missing limit or an exception reports
 * false.
 */
package app.obtevel.control;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Reads the pan/tilt limits from the camera.
 */
class PtzSpanFetchTask extends Thread {

    final PtzController controller;
    final PtzController.PtzSpanListener listener;

    PtzSpanFetchTask(PtzController controller,
                          PtzController.PtzSpanListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            List<String> lines = controller.setBody("/config/ptz_info.cgi");
            Map<String, String> params = controller.parseKeyValues(lines);
            if (params == null || params.size() == 0) {
                listener.onSpan(false);
                return;
            }
            String panMax = params.get("pmax");
            String panMin = params.get("pmin");
            String tiltMax = params.get("tmax");
            String tiltMin = params.get("tmin");
            // All four keys must be non-empty before any is parsed, so a reply with only the pan
            // limits stores nothing.
            if (TextUtils.isEmpty(panMax) || TextUtils.isEmpty(panMin)
                    || TextUtils.isEmpty(tiltMax) || TextUtils.isEmpty(tiltMin)) {
                listener.onSpan(false);
                return;
            }
            // A non-numeric limit throws here, before any setter runs, and reaches the catch.
            int pMax = Integer.parseInt(panMax);
            int pMin = Integer.parseInt(panMin);
            int tMax = Integer.parseInt(tiltMax);
            int tMin = Integer.parseInt(tiltMin);
            // Storage mapping: pmax goes to width, pmin to height, tmax to bitrate and tmin to
            // fps. Code reading the limits from ptzStatus must use the same fields.
            controller.ptzStatus.setWidth(pMax);
            controller.ptzStatus.setHeight(pMin);
            controller.ptzStatus.setBitrate(tMax);
            controller.ptzStatus.setFps(tMin);
            listener.onSpan(true);
        } catch (Exception e) {
            listener.onSpan(false);
            e.printStackTrace();
            controller.logError("initPtzSpan", e);
        }
    }
}

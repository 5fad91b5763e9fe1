/*
 * Runs on its own thread: it requests the home position from the camera, parses the reply into
 * key/value pairs and hands the integer "p" and "t" values to the listener. On every failure path
 * it returns without calling the listener.
 */
package app.obtevel.control;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Reads the home pan/tilt position; the listener is only called when both values are present.
 */
class HomePositionFetchTask extends Thread {

    final PtzController controller;
    final PtzController.HomePositionListener listener;

    HomePositionFetchTask(PtzController controller,
                               PtzController.HomePositionListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            List<String> lines = controller.setBody("/config/ptz_home.cgi?act=get");
            Map<String, String> params = controller.parseKeyValues(lines);
            // A null or empty map ends the task quietly, so a caller waiting on the listener gets
            // no callback at all.
            if (params == null || params.size() == 0) {
                return;
            }
            String pan = params.get("p");
            String tilt = params.get("t");
            if (TextUtils.isEmpty(pan) || TextUtils.isEmpty(tilt)) {
                return;
            }
            // A non-numeric value throws NumberFormatException here; the catch logs it and the
            // listener is still not called.
            int panVal = Integer.parseInt(pan);
            int tiltVal = Integer.parseInt(tilt);
            listener.onHomePosition(panVal, tiltVal);
        } catch (Exception e) {
            e.printStackTrace();
            controller.logError("getHomePosition", e);
        }
    }
}

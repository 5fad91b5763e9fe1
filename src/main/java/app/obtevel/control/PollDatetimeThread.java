/*
 * Waits on its own thread until the camera's date/time reply contains the mode key, then passes
 * that map to the callback. Each round tries the socket request with a 20-second timeout, falls
 * back to setBody when that yields nothing, parses the lines and checks for the key. The callback
 * gets null once the time limit passes or when an exception is thrown.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.Date;
import java.util.List;
import java.util.Map;

class PollDatetimeThread extends Thread {
    final DateTimeController controller;
    final DateTimeController.MapCallback callback;
    /**
     * Time limit in milliseconds, compared with the elapsed Date time since run started.
     */
    final int timeout;

    PollDatetimeThread(DateTimeController controller, DateTimeController.MapCallback listener, int timeout) {
        super();
        this.controller = controller;
        this.callback = listener;
        this.timeout = timeout;
    }

    // Polls the camera every 2 seconds until it reports its date/time mode or the timeout elapses.
    @Override
    public void run() {
        try {
            Date date = new Date();
            String url;
            String modeKey;
            // ALPHA replies report the mode under DateTimeMode, others under method.
            if (this.controller.mode == CameraModel.ALPHA) {
                url = "/datetime.cgi";
                modeKey = "DateTimeMode";
            } else {
                url = "/config/datetime.cgi";
                modeKey = "method";
            }
            Map result = null;
            while (true) {
                boolean found = false;
                this.controller.config.timeoutMillis = 20000;
                List<String> datetimes = this.controller.requestViaSocket(url, this.controller.config.timeoutMillis);
                if (datetimes == null || datetimes.size() == 0) {
                    datetimes = this.controller.setBody(url);
                }
                if (datetimes != null && datetimes.size() > 0) {
                    result = this.controller.parseKeyValues(datetimes);
                    // A reply without the mode key keeps the loop polling even though result is
                    // non-null.
                    if (result.get(modeKey) != null) {
                        found = true;
                    }
                }
                if (result != null && found) {
                    if (this.callback != null) {
                        this.callback.onResult(result);
                    }
                    return;
                }
                // The limit is checked only after a failed round; with 5000 and instant replies,
                // requests run at 0, 2000, 4000 and 6000 ms, and the fourth round ends with null
                // because 6000 exceeds 5000.
                if (new Date().getTime() - date.getTime() > this.timeout) {
                    if (this.callback != null) {
                        this.callback.onResult(null);
                    }
                    return;
                }
                Thread.sleep(2000);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
        }
    }
}

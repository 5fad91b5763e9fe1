/*
 * Lazily created singleton for the thermal detection settings. getThermalDetection and
 * setThermalDetection each start a worker thread that delivers the parsed reply map, or null on
 * failure, to a ThermalResultListener. setMode reduces that query to an enable flag of 1, 0 or -1.
 */
package app.obtevel.control;

import java.util.Map;

public class ThermalController extends DeviceHttpClient {
    private static ThermalController instance;

    private ThermalController() {
        this.TAG = "TempDetectionController";
    }

    public static ThermalController getInstance() {
        if (instance == null) {
            instance = new ThermalController();
        }
        return instance;
    }

    /**
     * The blank test trims, but the matches do not: " 1" gives -1, "YES" gives 1, and "true" gives
     * -1.
     */
    private int parseEnable(String enable) {
        if (enable == null || enable.trim().equals("")) {
            return -1;
        } else {
            if (enable.equals("1") || enable.equalsIgnoreCase("yes")) {
                return 1;
            } else if (enable.equals("0") || enable.equalsIgnoreCase("no")) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Only queries and reports the enable value; nothing is sent to the device. The catch covers
     * only starting the thread; a failed query arrives as a null map and becomes -1.
     */
    public void setMode(final TempSwitchListener listener) {
        try {
            getThermalDetection(new ThermalResultListener() {
                @Override
                public void onThermalResult(Map<String, String> map) {
                    handleTempResponse(map, listener);
                }
            });
        } catch (Exception ex) {
            if (listener != null) {
                listener.onSwitchResult(-1);
            }
            ex.printStackTrace();
            logError("getTempDetectionSwitch", ex);
        }
    }

    /**
     * Runs on the query thread, so the listener is called there. A null map or a missing enable
     * key both give -1.
     */
    private void handleTempResponse(Map<String, String> map, TempSwitchListener listener) {
        int result = -1;
        if (map != null) {
            String enable = map.get("enable");
            result = parseEnable(enable);
        }

        if (listener != null) {
            listener.onSwitchResult(result);
        }
    }

    public void getThermalDetection(ThermalResultListener callback) {
        new ThermalQueryThread(this, callback).start();
    }

    public void setThermalDetection(Map<String, Object> params, ThermalResultListener callback) {
        new ThermalSetThread(this, params, callback).start();
    }

    public interface TempSwitchListener {
        void onSwitchResult(int enable);
    }

    public interface ThermalResultListener {
        void onThermalResult(Map<String, String> map);
    }
}

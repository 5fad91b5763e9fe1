/*
 * Reads and changes a camera's day/night mode, mapping between integer codes (1 night, 2 day, 3
 * auto) and the strings of two dialects. setNightMode turns a code into a parameter map of at most
 * one entry and starts a NightModeSetThread. setMode starts a NightModeFetchThread. Both wrap the
 * caller's NightModeCallback in an adapter that passes the reply map through parseModeValue. An
 * exception while building or starting a request reports -1 straight to the callback. The
 * controller is a lazily created singleton, and its inherited mode field selects the dialect.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.HashMap;
import java.util.Map;

public class NightModeController  extends DeviceHttpClient  {

    public interface NightModeCallback {
        public void onMode(int mode);
    }

    public interface NightModeMapCallback {
        public void onMap(Map<String, String> info);
    }

    private static NightModeController Instance;

    private NightModeController() {
        TAG = "NightModeController";
    }

    public static NightModeController getInstance() {
        if (Instance == null)
            Instance = new NightModeController();
        return Instance;
    }

    public void fetchNightModeStatus(NightModeMapCallback callback) {
        (new NightModeFetchThread(this, callback)).start();
    }

    public void setNightModeConfig(Map<String, Object> param,
                                   NightModeMapCallback callback) {
        (new NightModeSetThread(this, param, callback)).start();
    }

    // 1 = night, 2 = day, 3 = auto, -1 = unknown
    final int parseModeValue(String modeValue) {
        int mode = -1;
        // The empty branch leaves -1 for null, empty or whitespace-only input. Comparisons are
        // exact and case-sensitive, so "Auto" and "1" both give -1, while ALPHA digits and word
        // values share one parser.
        if (modeValue == null || modeValue.trim().equals(""));
        else if (modeValue.equals("0") || modeValue.equals("auto"))
            mode = 3;
        else if (modeValue.equals("2") || modeValue.equals("off")
                || modeValue.equals("day"))
            mode = 2;
        else if (modeValue.equals("3") || modeValue.equals("on")
                || modeValue.equals("night"))
            mode = 1;
        return mode;
    }

    public void setNightMode(int value, NightModeCallback callback) {
        try {
            Map<String, Object> param = new HashMap<String, Object>();
            // The ALPHA codes are the inverse of parseModeValue (1 to "3", 2 to "2", 3 to "0"), so
            // reading the value back yields the same code.
            if (mode == CameraModel.ALPHA) {
                if (1 == value) {
                    param.put("DayNightMode", "3");
                } else if (2 == value) {
                    param.put("DayNightMode", "2");
                } else if (3 == value) {
                    param.put("DayNightMode", "0");
                }
            } else {
                // A value outside 1 to 3 leaves the map empty, and the empty map is still sent.
                if (1 == value) {
                    param.put("mode", "night");
                } else if (2 == value) {
                    param.put("mode", "day");
                } else if (3 == value) {
                    param.put("mode", "auto");
                }
            }
            // NightModeSetCallback turns the set request's reply map into the mode reported to the
            // caller.
            setNightModeConfig(param, new NightModeSetCallback(this, callback));
        } catch (Exception e) {
            if (callback != null)
                callback.onMode(-1);
            e.printStackTrace();
            logError("changeNightMode", e);
        }
    }

    // Reports the current night mode
    public void setMode(NightModeCallback callback) {
        try {
            // NightModeGetCallback reduces the fetched map to one mode code.
            fetchNightModeStatus(new NightModeGetCallback(this, callback));
        }
        catch (Exception e) {
            if (callback != null)
                callback.onMode(-1);
            e.printStackTrace();
            logError("getNightMode", e);
        }
    }


}

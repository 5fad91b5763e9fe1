/*
 * Lazily created singleton that sends display-mode commands and reads the display mode info, each
 * on a new worker thread. setModeByCode and parseModeCode share one code table, so
 * setModeByCode(5) sends mode=4R and a reply with mode=4R reports 5. parseCurrentMode instead
 * reduces the mode to a mount type of 1 or 2.
 */
package app.obtevel.control;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewModeController extends DeviceHttpClient {

    private static ViewModeController instance;

    private ViewModeController() {
        this.TAG = "ViewModeController";
    }

    public static ViewModeController getInstance() {
        if (instance == null) {
            instance = new ViewModeController();
        }
        return instance;
    }

    /**
     * Sends the path without a mode argument; the reply is still decoded by parseModeCode.
     */
    public void setMode(ViewModeListener listener) {
        String cgi = "/config/displaymode.cgi";
        sendDisplayModeCommand(cgi, listener);
    }

    /**
     * Codes outside 1 to 6 leave mode null, and a null command is then passed to the worker
     * thread.
     */
    public void setModeByCode(int code, ViewModeListener listener) {
        String mode = null;
        switch (code) {
            case 1:
                //1p(O)
                mode = "1O";
                break;
            case 2:
                //1p(R)
                mode = "1R";
                break;
            case 3:
                //2p
                mode = "2P";
                break;
            case 4:
                //1P3R(O)
                mode = "1O3R";
                break;
            case 5:
                //4P
                mode = "4R";
                break;
            case 6:
                //1P2R
                mode = "1P2R";
                break;
        }

        String cgi = null;
        if (mode != null) {
            cgi = "/config/displaymode.cgi?mode=" + mode;
        }
        sendDisplayModeCommand(cgi, listener);
    }

    private void sendDisplayModeCommand(String cgi, ViewModeListener listener) {
        new ViewModeActionThread(this, cgi, listener).start();
    }

    public void getCurrentMountType(MountTypeListener callback) {
        new MountTypeQueryThread(this, callback).start();
    }



    public interface ViewModeListener {
        void onModeSet(int mode);
    }

    public interface MountTypeListener {
        void onMountType(int code);
    }

    /**
     * Splits each line on '=': a line without '=' maps to "", "a=b=c" keeps "b", and a repeated
     * key keeps the last value. Any mode containing 1P2R gives 1. An empty or null list, or any
     * other mode, gives 2.
     */
    int parseCurrentMode(List<String> list) {
        if (list != null && list.size() != 0) {
            Map<String, String> map = new HashMap<>();
            for (int index = 0; index < list.size(); index++) {
                String keyValuePair = list.get(index);
                String[] values = keyValuePair.split("=");
                String value = "";
                if (values.length >= 2) {
                    value = values[1];
                }

                map.put(values[0], value);
            }

            String mode = map.get("mode");
            if (mode.contains("1P2R")) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Uses the same line parsing, but the mode must match one of six exact strings. Anything else,
     * a missing key or an empty list gives -1.
     */
    int parseModeCode(List<String> list) {
        if (list != null && list.size() != 0) {
            Map<String, String> map = new HashMap<>();
            for (int index = 0; index < list.size(); index++) {
                String keyValuePair = list.get(index);
                String[] values = keyValuePair.split("=");
                String value = "";
                if (values.length >= 2) {
                    value = values[1];
                }

                map.put(values[0], value);
            }

            String mode = map.get("mode");
            if ("1O".equals(mode)) {
                return 1;
            } else if ("1R".equals(mode)) {
                return 2;
            } else if ("2P".equals(mode)) {
                return 3;
            } else if ("1O3R".equals(mode)) {
                return 4;
            } else if ("4R".equals(mode)) {
                return 5;
            } else if ("1P2R".equals(mode)) {
                return 6;
            }
        }
        return -1;
    }
}

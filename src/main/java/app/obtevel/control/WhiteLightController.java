/*
 * Controls a camera's white light through light_ctrl.cgi commands, using the codes 1 on, 2 off and
 * 3 auto. getLightStatus sends the bare script path, and setLightMode sends a path with action and
 * mode query parameters. Both go through sendLightCommand, which starts a WhiteLightActionThread.
 * parseLightStatus turns reply lines into a code. The controller is a lazily created singleton.
 */
package app.obtevel.control;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteLightController extends DeviceHttpClient {

    public interface LightModeCallback {
        public void onLightMode(int mode);
    }

    private static WhiteLightController Instance;

    private WhiteLightController() {
        TAG = "WhiteLightController";
    }

    public static WhiteLightController getInstance() {
        if (Instance == null)
            Instance = new WhiteLightController();
        return Instance;
    }

    private void sendLightCommand(String action, final LightModeCallback callback) {
        (new WhiteLightActionThread(this, action, callback)).start();
    }

    public void getLightStatus(LightModeCallback callback) {
        sendLightCommand("/config/light_ctrl.cgi", callback);
    }

    // 1 = on, 2 = off, 3 = auto, -1 = unknown
    int parseLightStatus(List<String> lines) {
        int status = -1;

        // A null or empty line list gives -1.
        if (lines != null && lines.size() != 0) {
            Map<String, String> info = new HashMap<String, String>();
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                // The default split drops trailing empty strings, so "mode=" is stored as "". A
                // value containing '=' keeps only its first part, so "a=b=c" stores "b".
                String[] keyValue = line.split("=");
                if (keyValue.length >= 2)
                    info.put(keyValue[0], keyValue[1]);
                else
                    info.put(keyValue[0], "");
            }
            // Examples: action=on with mode=active gives 1, action=on with mode=auto gives 3, and
            // action=off or mode=none gives 2. action=on with no mode line also gives 1, and a
            // reply with no action and a mode other than none gives -1.
            if ("on".equals(info.get("action")) &&
                    !"none".equals(info.get("mode")) &&
                    !"auto".equals(info.get("mode")))
                status = 1;
            else if ("on".equals(info.get("action")) &&
                    "auto".equals(info.get("mode")))
                status = 3;
            else if ("off".equals(info.get("action")) || "none".equals(info.get("mode")))
                status = 2;
        }
        return status;
    }

    public void setLightMode(int value, LightModeCallback callback) {
        String action = null;

        // Any other value leaves action null, and that null is still passed to sendLightCommand.
        switch (value) {
            case 1:
                action = "/config/light_ctrl.cgi?action=on&mode=active";
                break;

            case 2:
                action = "/config/light_ctrl.cgi?action=off&mode=none";
                break;

            case 3:
                action = "/config/light_ctrl.cgi?action=on&mode=auto";
                break;
        }
        sendLightCommand(action, callback);
    }
}

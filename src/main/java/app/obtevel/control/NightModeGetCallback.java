/*
 * Adapter that turns a raw night-mode map into an integer mode for a NightModeCallback. It reads
 * DayNightMode on ALPHA cameras and mode on the others, then runs the value through
 * parseModeValue. It reports -1 when the map is null, as it is after a failed fetch, and also when
 * the key is missing.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.Map;

class NightModeGetCallback  implements NightModeController.NightModeMapCallback {

        final NightModeController controller;
        final NightModeController.NightModeCallback callback;

        NightModeGetCallback(NightModeController nightmodecontroller,
                             NightModeController.NightModeCallback nightmodecallback) {
            controller = nightmodecontroller;
            callback = nightmodecallback;
        }

        public void onMap(Map<String, String> map) {
            int mode = -1;
            if (map != null) {
                String value = (controller.mode == CameraModel.ALPHA ?
                        map.get("DayNightMode")
                        : map.get("mode"));
                mode = controller.parseModeValue(value);
            }
            if (callback != null)
                callback.onMode(mode);
        }
    }

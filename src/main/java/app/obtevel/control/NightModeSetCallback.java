/*
 * Turns the reply to a night-mode set request into an integer mode. It uses the same key choice
 * and parseModeValue as the fetch path. A null map from a failed request gives -1. Only the
 * reply's contents count, so a reply without the key also gives -1.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.Map;

class NightModeSetCallback implements
        NightModeController.NightModeMapCallback {

    final NightModeController controller;
    final NightModeController.NightModeCallback callback;

    NightModeSetCallback(NightModeController nightmodecontroller,
                         NightModeController.NightModeCallback nightmodecallback) {
        controller = nightmodecontroller;
        callback = nightmodecallback;
    }

    public void onMap(Map<String, String> map) {
        int mode = -1;
        if (map != null) {
            String value = (controller.mode == CameraModel.ALPHA ? map
                    .get("DayNightMode") : map.get("mode"));
            mode = controller.parseModeValue(value);
        }
        if (callback != null)
            callback.onMode(mode);
    }
}

/*
 * Reads the display mode info on its own thread and reports parseCurrentMode's code: 1 when the
 * mode contains 1P2R, otherwise 2.
 */
package app.obtevel.control;

import java.util.List;

class MountTypeQueryThread extends Thread {
    final ViewModeController controller;
    final ViewModeController.MountTypeListener callback;

    MountTypeQueryThread(ViewModeController controller, ViewModeController.MountTypeListener callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            List<String> list = controller.setBody("/config/displaymode_info.cgi");
            int code = controller.parseCurrentMode(list);
            callback.onMountType(code);
        } catch (Exception e) {
            // A failure also reports 2, the same as a mode without 1P2R.
            callback.onMountType(2);
            e.printStackTrace();
            controller.logError("getCurrentMountType", e);
        }
    }
}

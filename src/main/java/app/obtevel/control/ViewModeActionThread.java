/*
 * Sends one display-mode command on its own thread and reports the code that parseModeCode reads
 * from the reply.
 */
package app.obtevel.control;

import java.util.List;

class ViewModeActionThread extends Thread {
    final ViewModeController controller;
    final String command;
    final ViewModeController.ViewModeListener callback;

    ViewModeActionThread(ViewModeController controller, String command, ViewModeController.ViewModeListener callback) {
        this.controller = controller;
        this.command = command;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            List<String> list = controller.setBody(command);
            int code = controller.parseModeCode(list);
            callback.onModeSet(code);
        } catch (Exception e) {
            // parseModeCode also returns -1 for an unknown or missing mode, so a failure and an
            // unrecognised reply look the same.
            callback.onModeSet(-1);
            e.printStackTrace();
            controller.logError("performViewModeActionInternal", e);
        }
    }
}

/*
 * Sends one white-light command on its own thread and reports the status that parseLightStatus
 * reads from the reply.
 */
package app.obtevel.control;

import java.util.List;

class WhiteLightActionThread extends Thread {
    final WhiteLightController controller;
    final String command;
    final WhiteLightController.LightModeCallback callback;

    WhiteLightActionThread(WhiteLightController controller, String command, WhiteLightController.LightModeCallback callback) {
        this.controller = controller;
        this.command = command;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            List<String> list = controller.setBody(command);
            // A null or empty reply produces no callback at all.
            if (list != null && list.size() > 0) {
                int result = controller.parseLightStatus(list);
                callback.onLightMode(result);
            }
        } catch (Exception ex) {
            // Exceptions report -1 and are logged.
            callback.onLightMode(-1);
            ex.printStackTrace();
            controller.logError("performWhiteLightActionInternal", ex);
        }
    }
}

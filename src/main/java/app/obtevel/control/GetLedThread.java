/*
 * Fetches the camera's LED CGI on its own thread, parses the reply lines into a map and hands it
 * to the callback; on any exception the callback gets null and the error is logged under "getLED".
 */
package app.obtevel.control;

import java.util.Map;

class GetLedThread extends Thread {
    final SystemToolsController controller;
    final SystemToolsController.MapCallback2 callback;

    GetLedThread(SystemToolsController controller, SystemToolsController.MapCallback2 listener) {
        super();
        this.controller = controller;
        this.callback = listener;
    }

    @Override
    public void run() {
        try {
            Map<String, String> ret = this.controller.parseKeyValues(this.controller.setBody(this.controller.ledCgi));
            if (this.callback != null) {
                this.callback.onResult(ret);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            e.printStackTrace();
            this.controller.logError("getLED", e);
        }
    }
}

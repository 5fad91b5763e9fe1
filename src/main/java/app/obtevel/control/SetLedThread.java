/*
 * Worker thread that writes LED settings: the caller's parameter map is appended to ledCgi, the
 * request is sent, and the parsed key-value reply goes to the callback. If any step throws, the
 * callback gets null and the error is logged under setLED.
 */
package app.obtevel.control;

import java.util.Map;

class SetLedThread extends Thread {
    final Map params;
    final SystemToolsController.MapCallback2 callback;
    final SystemToolsController controller;

    SetLedThread(SystemToolsController owner, Map params, SystemToolsController.MapCallback2 callback) {
        this.controller = owner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String fullUrl = this.controller.appendParams(this.controller.ledCgi, this.params);
            Map result = this.controller.parseKeyValues(this.controller.setBody(fullUrl));
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            e.printStackTrace();
            this.controller.logError("setLED", e);
        }
    }
}

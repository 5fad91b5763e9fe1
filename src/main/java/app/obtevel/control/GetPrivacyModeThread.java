/*
 * Worker thread that reads the privacy mode setting from privacyCgi, parses the reply into
 * key-value pairs and passes the map to the callback. Any exception gives a null result and is
 * logged by the controller.
 */
package app.obtevel.control;

import java.util.Map;

class GetPrivacyModeThread extends Thread {
    final SystemToolsController.MapCallback2 callback;
    final SystemToolsController controller;

    GetPrivacyModeThread(SystemToolsController owner, SystemToolsController.MapCallback2 callback) {
        this.controller = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Map result = this.controller.parseKeyValues(this.controller.setBody(this.controller.privacyCgi));
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            e.printStackTrace();
            this.controller.logError("getPrivacyMode", e);
        }
    }
}

/*
 * Worker thread that switches privacy mode: the enable parameter prepared by SystemToolsController
 * is appended to privacyCgi, the request is sent, and the parsed key-value reply is passed to the
 * callback. On any exception the callback receives null and the error is logged under
 * setPrivacyMode.
 */
package app.obtevel.control;

import java.util.Map;

class SetPrivacyModeThread extends Thread {
    final Map params;
    final SystemToolsController.MapCallback2 callback;
    final SystemToolsController controller;

    SetPrivacyModeThread(SystemToolsController owner, Map params, SystemToolsController.MapCallback2 callback) {
        this.controller = owner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String fullUrl = this.controller.appendParams(this.controller.privacyCgi, this.params);
            Map result = this.controller.parseKeyValues(this.controller.setBody(fullUrl));
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            e.printStackTrace();
            this.controller.logError("setPrivacyMode", e);
        }
    }
}

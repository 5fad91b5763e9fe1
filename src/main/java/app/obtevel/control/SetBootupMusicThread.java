/*
 * Worker thread that applies the boot-up music setting. The enable parameter built by
 * SystemToolsController is appended to bootupMusicCgi and the request is sent. The parsed
 * key-value reply goes to the callback, or null if anything throws.
 */
package app.obtevel.control;

import java.util.Map;

class SetBootupMusicThread extends Thread {
    final Map params;
    final SystemToolsController.MapCallback2 callback;
    final SystemToolsController controller;

    SetBootupMusicThread(SystemToolsController owner, Map params, SystemToolsController.MapCallback2 callback) {
        this.controller = owner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String fullUrl = this.controller.appendParams(this.controller.bootupMusicCgi, this.params);
            Map result = this.controller.parseKeyValues(this.controller.setBody(fullUrl));
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            e.printStackTrace();
        }
    }
}

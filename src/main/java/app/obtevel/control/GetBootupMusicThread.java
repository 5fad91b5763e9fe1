/*
 * Worker thread that reads the boot-up music setting: it requests bootupMusicCgi through the
 * controller, parses the reply into key-value pairs and passes the map to the callback, or null if
 * any step throws.
 */
package app.obtevel.control;

import java.util.Map;

class GetBootupMusicThread extends Thread {
    final SystemToolsController.MapCallback2 callback;
    final SystemToolsController controller;

    GetBootupMusicThread(SystemToolsController owner, SystemToolsController.MapCallback2 callback) {
        this.controller = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            Map result = this.controller.parseKeyValues(this.controller.setBody(this.controller.bootupMusicCgi));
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

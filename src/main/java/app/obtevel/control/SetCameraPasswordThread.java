/*
 * Worker thread that sends the admin name and encrypted password to userModCgi and passes the
 * parsed reply to the callback. When the call comes from setCameraPassword, that callback is a
 * PasswordCheckCallback that checks the echoed password. Exceptions give null and are logged.
 */
package app.obtevel.control;

import java.util.Map;

class SetCameraPasswordThread extends Thread {
    final Map params;
    final DeviceInfoController.PasswordCallback callback;
    final DeviceInfoController controller;

    SetCameraPasswordThread(DeviceInfoController owner, Map params, DeviceInfoController.PasswordCallback callback) {
        this.controller = owner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // As with camera info, the config reboot parameter derived from the same map follows
            // the appended parameters.
            String fullUrl = this.controller.appendParams(this.controller.userModCgi, params) + this.controller.buildConfigRebootParam(params);
            Map result = this.controller.parseKeyValues(this.controller.setBody(fullUrl));
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            e.printStackTrace();
            this.controller.logError("setCameraPassword", e);
        }
    }
}

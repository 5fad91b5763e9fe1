/*
 * Sends one integer setting to the camera on its own thread and reports the parsed reply. The
 * controller's mode picks the CGI path, the parameter key and whether the config-reboot suffix is
 * added; setBody performs the request and parseKeyValues turns the reply lines into a map for the
 * callback.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.HashMap;
import java.util.Map;

class FetchSettingThread extends Thread {
    final SystemToolsController controller;
    final SystemToolsController.MapCallback callback;
    final int channel;

    FetchSettingThread(SystemToolsController controller, int setting, SystemToolsController.MapCallback listener) {
        super();
        this.controller = controller;
        this.channel = setting;
        this.callback = listener;
    }

    @Override
    public void run() {
        try {
            Map<String, Object> params = new HashMap();
            Map<String, String> map;
            String url;
            // ALPHA cameras get imageCgi with brightnessControlKey plus buildConfigRebootParam;
            // other models get sensorCgi with brightnessKey and no suffix.
            if (this.controller.mode == CameraModel.ALPHA) {
                // The value travels as a decimal string, so 3 becomes "3".
                params.put(SystemToolsController.brightnessControlKey, String.valueOf(this.channel));
                url = this.controller.appendParams(this.controller.imageCgi, params) + this.controller.buildConfigRebootParam(params);
            } else {
                params.put(SystemToolsController.brightnessKey, String.valueOf(this.channel));
                url = this.controller.appendParams(this.controller.sensorCgi, params);
            }
            map = this.controller.parseKeyValues(this.controller.setBody(url));
            if (this.callback != null) {
                this.callback.onResult(map);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            e.printStackTrace();
        }
    }
}

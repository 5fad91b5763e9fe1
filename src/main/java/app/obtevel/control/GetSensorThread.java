/*
 * Worker thread that reads sensor settings and passes the parsed key-value map to the callback, or
 * null if the request or the parsing throws.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.Map;

class GetSensorThread extends Thread {
    final SystemToolsController.MapCallback callback;
    final SystemToolsController controller;

    GetSensorThread(SystemToolsController owner, SystemToolsController.MapCallback callback) {
        this.controller = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // ALPHA cameras expose these values through imageCgi, while every other model uses
            // sensorCgi.
            String path = this.controller.mode == CameraModel.ALPHA ? this.controller.imageCgi : this.controller.sensorCgi;
            Map result = this.controller.parseKeyValues(this.controller.setBody(path));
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

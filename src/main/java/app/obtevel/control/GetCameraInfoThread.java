/*
 * Worker thread that sends a parameter map, such as a new camera name, to the CGI for the current
 * camera model. It passes the parsed reply to the callback, or null on any exception.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.Map;

class GetCameraInfoThread extends Thread {
    final DeviceInfoController controller;
    final Map params;
    final DeviceInfoController.MapCallback callback;

    GetCameraInfoThread(DeviceInfoController owner, Map params, DeviceInfoController.MapCallback callback) {
        this.controller = owner;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Each camera model takes this setting through its own CGI
            String path = controller.mode == CameraModel.ALPHA ? controller.systemCgi : controller.mode == CameraModel.DCS940L ? controller.setNameCgi : controller.cameraInfoCgi;
            // The parameters go into the query first, and the controller's config reboot
            // parameter, built from the same map, is appended after them.
            path = controller.appendParams(path, params) + controller.buildConfigRebootParam(params);
            Map result = controller.parseKeyValues(controller.setBody(path));
            if (callback != null) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
            e.printStackTrace();
            controller.logError("setCameraInfo", e);
        }
    }
}

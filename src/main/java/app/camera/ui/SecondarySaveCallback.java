/*
 * Wireless save callback for the wifi settings fragment that follows the primary one but checks
 * the cached response for commandId86 and ignores autoLogin. Applied, error and not found post
 * messages with what values 0, 1 and 2.
 */
package app.camera.ui;

import app.obtevel.control.CameraController;
import app.obtevel.control.WirelessController;
import app.camera.model.PlayerEvent;
import app.http.client.Response;
import app.rentefen.model.CameraModel;

class SecondarySaveCallback implements WirelessController.WirelessSetCallback {
    final WifiSettingFragment outer;

    SecondarySaveCallback(WifiSettingFragment parent) {
        this.outer = parent;
    }

    @Override
    public void onNotFound() {
        Response response = this.outer.wifiManager.getCachedResult(CameraController.commandId86);
        // A missing cached response, or any type other than 200, counts as failure. Unlike the
        // primary callback, autoLogin offers no way to succeed here.
        if (response == null || response.type != 200) {
            this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(2, PlayerEvent.SAVE_FAIL));
        } else {
            this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(2, PlayerEvent.SAVE_SUCCESS));
        }
    }

    @Override
    public void onApplied() {
        this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(0, PlayerEvent.SAVE_SUCCESS));
    }

    @Override
    public void onError() {
        // As in the primary callback, APPRO models treat an error as success without reading the
        // cache.
        if (this.outer.cameraConfig.getCameraModel() == CameraModel.APPRO) {
            this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(1, PlayerEvent.SAVE_SUCCESS));
        } else {
            Response response = this.outer.wifiManager.getCachedResult(CameraController.commandId86);
            if (response == null || response.type != 200) {
                this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(1, PlayerEvent.SAVE_FAIL));
            } else {
                this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(1, PlayerEvent.SAVE_SUCCESS));
            }
        }
    }
}

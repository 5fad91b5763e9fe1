/*
 * Each of the three outcomes of a wireless save becomes a SAVE_SUCCESS or SAVE_FAIL message on the
 * wifi settings fragment's actionHandler. The what value is 0 for applied, 1 for error and 2 for
 * not found. The not-found path and the non-APPRO error path both read the cached response for
 * commandId88.
 */
package app.camera.ui;

import app.obtevel.control.CameraController;
import app.obtevel.control.WirelessController;
import app.camera.model.PlayerEvent;
import app.http.client.Response;
import app.rentefen.model.CameraModel;

/**
 * Save callback of the wifi settings fragment
 */
class PrimarySaveCallback implements WirelessController.WirelessSetCallback {
    final WifiSettingFragment outer;

    PrimarySaveCallback(WifiSettingFragment parent) {
        this.outer = parent;
    }

    @Override
    public void onNotFound() {
        Response response = this.outer.wifiManager.getCachedResult(CameraController.commandId88);
        // && binds tighter than ||, so this reads as (a response is cached and its type is 200) or
        // autoLogin is off. For example, with autoLogin false, success is sent even when no
        // response is cached.
        if (response != null && response.type == 200 || !this.outer.wifiConfig.autoLogin) {
            this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(2, PlayerEvent.SAVE_SUCCESS));
        } else {
            this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(2, PlayerEvent.SAVE_FAIL));
        }
    }

    @Override
    public void onApplied() {
        this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(0, PlayerEvent.SAVE_SUCCESS));
    }

    @Override
    public void onError() {
        // APPRO cameras report success on error without reading the cache; other models use the
        // same test as onNotFound.
        if (this.outer.cameraConfig.getCameraModel() == CameraModel.APPRO) {
            this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(1, PlayerEvent.SAVE_SUCCESS));
        } else {
            Response response = this.outer.wifiManager.getCachedResult(CameraController.commandId88);
            if (response != null && response.type == 200 || !this.outer.wifiConfig.autoLogin) {
                this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(1, PlayerEvent.SAVE_SUCCESS));
            } else {
                this.outer.actionHandler.sendMessage(this.outer.actionHandler.obtainMessage(1, PlayerEvent.SAVE_FAIL));
            }
        }
    }
}

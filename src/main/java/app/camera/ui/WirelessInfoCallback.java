/*
 * Copies wireless settings from a key/value map into the owner's recordSettings, then posts
 * WIFI_INFO with what 0 to actionHandler.
 */
package app.camera.ui;

import app.obtevel.control.WirelessController;
import app.camera.model.PlayerEvent;
import app.logging.Logger;

import java.util.Map;

class WirelessInfoCallback implements WirelessController.WirelessMapCallback
{
    final CameraSettingsFragment owner;
    
    WirelessInfoCallback(final CameraSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSuccess(final Map<String, String> recSettings) {
        if (recSettings == null) {
            Logger.info(CameraSettingsFragment.LOG_TAG, "getDeviceWireless", "return null");
            return;
        }
        // "enable" is preferred and "WirelessDisable" is the fallback; both values are judged by
        // the same rule.
        String s = recSettings.get("enable");
        if (s == null) {
            s = recSettings.get("WirelessDisable");
        }
        if (s != null) {
            // The match is case-sensitive. "on", "0" or "yes" set autoLogin to true; any other
            // value, such as "1" or "off", sets it to false. If both keys are absent, autoLogin is
            // left unchanged.
            if (!s.equals("on") && !s.equals("0") && !s.equals("yes")) {
                this.owner.recordSettings.autoLogin = false;
            }
            else {
                this.owner.recordSettings.autoLogin = true;
            }
        }
        // The name from "essid", or else from "SSID", is stored in firmwareVersion. If neither key
        // is present, the old value stays.
        String essid = recSettings.get("essid");
        if (essid == null) {
            essid = recSettings.get("SSID");
        }
        if (essid != null) {
            this.owner.recordSettings.firmwareVersion = essid;
        }
        // Posted whenever the map is non-null, even if no field changed.
        this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(0, (Object)PlayerEvent.WIFI_INFO));
    }
    
    @Override
    public void onFailure() {
        // A failure is only logged, and no message is posted.
        Logger.info(CameraSettingsFragment.LOG_TAG, "getDeviceWireless", "onGetWirelessFail");
    }
}

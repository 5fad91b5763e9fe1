/*
 * Turns a privacy-mode settings map into the owner's id_camera_privacy_mode flag. It then notifies
 * actionHandler with GET_PRIVACYMODE, using what 1 when the mode is on and 0 when it is off.
 */
package app.camera.ui;

import app.obtevel.control.SystemToolsController;
import app.camera.model.PlayerEvent;

import java.util.Map;

class PrivacyModeListener implements SystemToolsController.MapCallback2
{
    final CameraSettingsFragment owner;
    
    PrivacyModeListener(final CameraSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onResult(final Map<String, String> recSettings) {
        // A null map, or a map without an "enable" key, changes nothing and sends no message.
        if (recSettings == null) {
            return;
        }
        final String sdcardInfo = recSettings.get("enable");
        if (sdcardInfo != null) {
            // The value is lowercased before the test, so "YES" and "1" count as on, while "no",
            // "0" or "true" count as off.
            final String sdcardInfo2 = sdcardInfo.toLowerCase();
            if (sdcardInfo2.equals("1") || sdcardInfo2.equals("yes")) {
                this.owner.setData("id_camera_privacy_mode", true);
                this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(1, (Object)PlayerEvent.GET_PRIVACYMODE));
            }
            else {
                this.owner.setData("id_camera_privacy_mode", false);
                this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(0, (Object)PlayerEvent.GET_PRIVACYMODE));
            }
        }
    }
}

/*
 * Turns the privacy mode state read from a camera into a boolean setting, then asks the fragment's
 * handler to apply it with SET_PRIVACYMODE.
 */
package app.camera.ui;

import java.util.Map;

import app.obtevel.control.SystemToolsController;
import app.camera.model.PlayerEvent;

class PrivacyModeCallback2 implements SystemToolsController.MapCallback2 {

    final CameraSettingsFragment owner;

    PrivacyModeCallback2(CameraSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Map<String, String> map) {
        if (map != null) {
            String privacyMode = map.get("enable");
            if(privacyMode != null) {
                // Matching ignores case, so "1", "yes" and "YES" all mean on, while any other
                // value means off.
                String check = privacyMode.toLowerCase();
                if (check.equals("1") || check.equals("yes")) {
                    owner.setData("id_camera_privacy_mode", true);
                } else {
                    owner.setData("id_camera_privacy_mode", false);
                }
            }else{
                owner.setData("id_camera_privacy_mode", false);
            }
        }
        // The message is sent even when map is null, and in that case the stored setting is left
        // unchanged.
        owner.actionHandler.sendMessage(owner.actionHandler.obtainMessage(0, PlayerEvent.SET_PRIVACYMODE));
    }
}

/*
 * Parses "enable" for CameraSettingsFragment. "1" or "yes", in any case, stores true and sends
 * GET_PRIVACYMODE with what 1, while anything else stores false and sends what 0.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.SystemToolsController;

import java.util.Map;

class PrivacyModeSwitchCallback implements SystemToolsController.MapCallback2 {
	final CameraSettingsFragment owner;

	PrivacyModeSwitchCallback(CameraSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Map<String, String> data) {
		// A null map or a missing key does nothing, leaving the stored privacy flag unchanged.
		if (data == null) {
			return;
		}
		String enableValue = data.get("enable");
		if (enableValue != null) {
			String enable = enableValue.toLowerCase();
			if ((enable.equals("1")) || (enable.equals("yes"))) {
                this.owner.setData("id_camera_privacy_mode", Boolean.valueOf(true));
                this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(1, PlayerEvent.GET_PRIVACYMODE));
			} else {
                this.owner.setData("id_camera_privacy_mode", Boolean.valueOf(false));
                this.owner.actionHandler.sendMessage(this.owner.actionHandler.obtainMessage(0, PlayerEvent.GET_PRIVACYMODE));
			}
        }
    }
}

/*
 * Reads privacy mode for LiveViewFragment. An "enable" value of "1" or "yes", in any letter case,
 * sets savingState and orientationPending, stores true under id_camera_privacy_mode and sends
 * message 1. Any other value stores false, sends 0 and stops the player. A null map or missing key
 * only stops the player.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.SystemToolsController;

import java.util.Map;

class PrivacyModeCallback3 implements SystemToolsController.MapCallback2 {
	final LiveViewFragment owner;

	PrivacyModeCallback3(LiveViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Map<String, String> data) {
		if (data == null) {
			this.owner.stopPlayer();
			return;
		}
		String enableValue = data.get("enable");
		if (enableValue != null) {
			String enable = enableValue.toLowerCase();
			if ((enable.equals("1")) || (enable.equals("yes"))) {
				this.owner.savingState = true;
				this.owner.orientationPending = true;
				this.owner.setData("id_camera_privacy_mode",
						Boolean.valueOf(true));
				this.owner.actionHandler
						.sendMessage(this.owner.actionHandler
								.obtainMessage(1, PlayerEvent.PRIVACYMODE_STATUS));
				return;
			}
			// savingState is left as it was on this path.
			this.owner.orientationPending = false;
			this.owner.setData("id_camera_privacy_mode",
					Boolean.valueOf(false));
			this.owner.actionHandler
					.sendMessage(this.owner.actionHandler
							.obtainMessage(0, PlayerEvent.PRIVACYMODE_STATUS));
			this.owner.stopPlayer();
			return;
		}
		this.owner.stopPlayer();
	}
}

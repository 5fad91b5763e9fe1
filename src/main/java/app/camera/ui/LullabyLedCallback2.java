/*
 * Turns the LED value from a SystemToolsController map into a LULLABY_LED message on
 * CameraSettingsFragment's actionHandler, with what 1 for "on" and 0 for any other value.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.SystemToolsController;
import app.logging.Logger;

import java.util.Map;

class LullabyLedCallback2
		implements SystemToolsController.MapCallback2 {
	final CameraSettingsFragment owner;

	LullabyLedCallback2(CameraSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Map<String, String> data) {
		// A null map is only logged, and no message is sent.
		if (data == null) {
			Logger.debug(CameraSettingsFragment.LOG_TAG, "getLED", "return null");
			return;
		}
		String ledValue = data.get(SystemToolsController.ledKey);
		// A missing LED key sends nothing, so the owner keeps its current state.
		if (ledValue != null) {
			if (ledValue.equals("on")) {
				this.owner.actionHandler
						.sendMessage(this.owner.actionHandler.obtainMessage(1,
                                PlayerEvent.LULLABY_LED));
				return;
			}
			this.owner.actionHandler
					.sendMessage(this.owner.actionHandler.obtainMessage(0,
                            PlayerEvent.LULLABY_LED));
		}
	}
}

/*
 * Forwards the temperature detection switch state to CameraSettingsFragment as a TEMPMODE message
 * whose what field is the state; -1 means failure, is logged, and is not sent.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.ThermalController;
import app.logging.Logger;

class TempDetectionSwitchCallback
		implements ThermalController.TempSwitchListener {
	final CameraSettingsFragment owner;

	TempDetectionSwitchCallback(CameraSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSwitchResult(int enable) {
		if (enable == -1) {
			Logger.debug(CameraSettingsFragment.LOG_TAG, "getTempDetectionSwitch",
					"failed");
			return;
		}
		this.owner.actionHandler.sendMessage(this.owner.actionHandler
				.obtainMessage(enable, PlayerEvent.TEMPMODE));
	}
}

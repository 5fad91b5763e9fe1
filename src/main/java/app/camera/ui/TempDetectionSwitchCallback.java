package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.ThermalController;
import app.logging.Logger;

class TempDetectionSwitchCallback
		implements ThermalController.TempSwitchListener {
	final CameraSettingsFragment owner;

	TempDetectionSwitchCallback(CameraSettingsFragment paramCameraSettingsFragment) {
		this.owner = paramCameraSettingsFragment;
	}

	@Override
	public void onSwitchResult(int paramInt) {
		// -1 marks a failed read and is only logged. Other values become what, with TEMPMODE as
		// obj.
		if (paramInt == -1) {
			Logger.debug(CameraSettingsFragment.LOG_TAG, "getTempDetectionSwitch",
					"failed");
			return;
		}
		this.owner.actionHandler.sendMessage(this.owner.actionHandler
				.obtainMessage(paramInt, PlayerEvent.TEMPMODE));
	}
}

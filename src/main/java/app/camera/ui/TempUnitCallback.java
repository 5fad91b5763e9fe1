/*
 * Records the temperature unit from ThermalController in LiveViewFragment's
 * deviceSettings.notificationsEnabled: "C" sets it true and "F" sets it false.
 */
package app.camera.ui;

import app.obtevel.control.ThermalController;
import app.logging.Logger;

import java.util.Map;

class TempUnitCallback
		implements ThermalController.ThermalResultListener {
	final LiveViewFragment owner;

	TempUnitCallback(LiveViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onThermalResult(Map<String, String> result) {
		if (result == null) {
			Logger.error(LiveViewFragment.TAG, "getTempDetection",
					"return null");
			return;
		}
		String unitValue = result.get("unit");
		if (unitValue != null) {
			// Any other unit, a missing key or a null map leaves the flag unchanged, and the flag
			// decides which of the tpC and tpF messages BabyStatusCallback sends.
			if (unitValue.equals("C")){
				this.owner.deviceSettings.notificationsEnabled = true;
			} else if(unitValue.equals("F")) {
				this.owner.deviceSettings.notificationsEnabled = false;
			}
		}
	}
}

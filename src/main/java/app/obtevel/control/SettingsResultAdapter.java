/*
 * Bridges a detection-settings reply to a sensitivity callback. The success flag is ignored, the
 * settings map goes through SoundDetectionController.parseSensitivity, and the resulting number is
 * forwarded; with no callback, nothing is parsed.
 */
package app.obtevel.control;

import java.util.Map;

class SettingsResultAdapter implements SoundDetectionController.DetectionCallback {
	final SoundDetectionController controller;
	final SoundDetectionController.SensitivityCallback callback;

	SettingsResultAdapter(SoundDetectionController controller, SoundDetectionController.SensitivityCallback callback) {
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public void onDetection(boolean success, Map<String, String> settings) {
		if (callback != null) {
			int sensitivity = SoundDetectionController.parseSensitivity(controller, settings);
			callback.onSensitivity(sensitivity);
		}
	}
}

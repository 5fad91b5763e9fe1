package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.SoundDetectionController;

/**
 * Handle accomplished setting sound result.
 */
class SoundSaveCallback  implements SoundDetectionController.SensitivityCallback {
	public void onSensitivity(int sensitivity) {

		// A result of -1, or any value other than the requested sensitivity, is a failure. It is
		// posted with the returned sensitivity as what.
		if (sensitivity != -1
				&& sensitivity == parent.soundSettings.sensitivity) {

			parent.isSaving = true;
			parent.soundSettings.sensitivity = sensitivity;
			// Without record support, success is posted at once. Otherwise it waits for
			// SaveResultCallback to set recordInfoMissing.
			if (!parent.recordSupported) {
				parent.handler.sendMessage(parent.handler.obtainMessage(1,
						PlayerEvent.SAVE_SUCCESS));
			} else {
				if (parent.isSaving && parent.recordInfoMissing) {
					parent.handler.sendMessage(parent.handler.obtainMessage(1,
							PlayerEvent.SAVE_SUCCESS));
				}
			}

		} else {
			parent.handler.sendMessage(parent.handler.obtainMessage(
					sensitivity, PlayerEvent.SAVE_FAIL));
		}
	}
	 SoundSaveCallback(SoundDetectionFragment2 ba)
	{
	 	 super();
	 	 parent=ba;
	 	 
	}
	final SoundDetectionFragment2 parent;
}

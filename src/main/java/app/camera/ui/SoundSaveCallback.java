/*
 * Handles the sensitivity returned after saving sound detection for the sound detection fragment,
 * and posts SAVE_SUCCESS or SAVE_FAIL to its action handler.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.SoundDetectionController;

/**
 * Handle accomplished setting sound result.
 */
class SoundSaveCallback  implements SoundDetectionController.SensitivityCallback {
	public void onSensitivity(int sensitivity) {

		// Success needs a value other than -1 that equals the requested ptzPreset; for example,
		// requested 3 and returned 3 succeeds, while returned 2 fails.
		if (sensitivity != -1
				&& sensitivity == parent.deviceSet.ptzPreset) {

			parent.mIsSaving = true;
			parent.deviceSet.ptzPreset = sensitivity;
			// Without camera recording, success is posted at once; with it, success waits until
			// SaveResultCallback has set isRecordChanged.
			if (!parent.isCameraRecord) {
				parent.mActionHandler.sendMessage(parent.mActionHandler.obtainMessage(1,
						PlayerEvent.SAVE_SUCCESS));
			} else {
				if (parent.mIsSaving && parent.isRecordChanged) {
					parent.mActionHandler.sendMessage(parent.mActionHandler.obtainMessage(1,
							PlayerEvent.SAVE_SUCCESS));
				}
			}

		} else {
			// The returned sensitivity, including -1, becomes the failure message's what.
			parent.mActionHandler.sendMessage(parent.mActionHandler.obtainMessage(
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

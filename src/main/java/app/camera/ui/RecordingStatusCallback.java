/*
 * Applies recording settings to MotionDetectionFragment. On success it stores the RecordSettings
 * and copies the record flag into settings and savedRecordFlag. Where the camera supports them, it
 * copies the motion value into settings and savedRecordMode and the sound value into panPosition,
 * then sends RECORDSUCCESS. A null result copies the current settings into the saved fields and
 * sends RECORDFAIL.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.RecordSettings;
import app.obtevel.control.RecordingController;
import app.logging.Logger;

class RecordingStatusCallback implements RecordingController.RecordInfoListener {
	final MotionDetectionFragment owner;

	RecordingStatusCallback(MotionDetectionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onRecordInfo(RecordSettings info) {
		if (info != null) {
			// A parse failure, such as a motion value of "abc" that makes Integer.valueOf throw,
			// is logged and sends no message, and fields assigned before the throw keep their new
			// values.
			try {
                this.owner.setData("id_camera_recordinfo", info);
                this.owner.settings.motionDetected = info.isRecordEnabled();
                this.owner.savedRecordFlag = this.owner.settings.motionDetected;
                if ((this.owner.cameraCaps.motionRecordSupported)
                        && (this.owner.cameraCaps.motionRecordSupported) && (info.getMotionValue() != null)) {
                    this.owner.settings.resolutionIndex = Integer.valueOf(info.getMotionValue());
                    this.owner.savedRecordMode = this.owner.settings.resolutionIndex;
                }
                // The sound value goes only to panPosition and has no saved copy, unlike the
                // motion value.
                if ((this.owner.cameraCaps.soundRecordSupported)
                        && (this.owner.cameraCaps.soundRecordSupported & info.getSoundValue() != null))
                    this.owner.settings.panPosition = Integer.valueOf(info.getSoundValue());
                this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, PlayerEvent.RECORDSUCCESS));
                return;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(MotionDetectionFragment.TAG, "getRecordingStatus",
						e.getMessage());
				return;
			}

		} else {
			this.owner.savedRecordMode = this.owner.settings.resolutionIndex;
			this.owner.savedRecordFlag = this.owner.settings.motionDetected;
			this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0,
					PlayerEvent.RECORDFAIL));
		}
	}
}

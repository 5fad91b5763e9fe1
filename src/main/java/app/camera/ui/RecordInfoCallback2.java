/*
 * Copies SD-card recording settings from the controller into the camera settings fragment once
 * they arrive; a null result is ignored.
 */
package app.camera.ui;

import app.obtevel.control.RecordSettings;
import app.obtevel.control.RecordingController;
import app.logging.Logger;

class RecordInfoCallback2 implements RecordingController.RecordInfoListener {
	final CameraSettingsFragment owner;

	RecordInfoCallback2(CameraSettingsFragment fragment) {
		owner = fragment;
	}
	
	@Override
	public void onRecordInfo(RecordSettings record) {
		if(record != null) {
			Logger.d(CameraSettingsFragment.LOG_TAG, "getSDcardRecordInfo", "result by motion = "+record.getMotionValue());
			Logger.d(CameraSettingsFragment.LOG_TAG, "getSDcardRecordInfo", "result by sound = "+record.getSoundValue());
			try {
				// The record is stored before the fields are copied; if a later step throws, the
				// error is logged and the remaining fields keep their old values.
				owner.setData("id_camera_recordinfo", record);
				// motionDetected takes the record-enabled flag.
				owner.recordSettings.motionDetected = record.isRecordEnabled();

				// The motion and sound values are applied only when the capability is supported
				// and the value is non-null.
				if(owner.capabilities.motionSupported && owner.capabilities.motionSupported && record.getMotionValue()!=null)
					owner.recordSettings.resolutionIndex = Integer.valueOf(record.getMotionValue());
				
				if(owner.capabilities.soundSupported && owner.capabilities.soundSupported&record.getSoundValue()!=null)
					owner.recordSettings.panPosition = Integer.valueOf(record.getSoundValue());
				
			}catch(Exception e){
				e.printStackTrace();
				Logger.e(CameraSettingsFragment.LOG_TAG, "getSDcardRecordInfo", e.getMessage());
			}
		}

	}

}

/*
 * Receives SD-card record settings for the sound detection fragment and copies them into the
 * fragment's deviceSet fields and baseline values. It reports the outcome as a RECORDSUCCESS or
 * RECORDFAIL message on the fragment's action handler.
 */
package app.camera.ui;

import app.obtevel.control.RecordSettings;
import app.obtevel.control.RecordingController;
import app.camera.model.PlayerEvent;
import app.logging.Logger;

/**
* Callback when record info is retrieved.
*/
class RecordInfoCallback implements RecordingController.RecordInfoListener {
 public void onRecordInfo(RecordSettings recordSettings) {
 		if ( recordSettings != null) {
 		// Any exception while copying, such as a non-numeric value reaching Integer.valueOf, is
 		// printed and logged, and then no message is posted.
 		try {
			parent.setData("id_camera_recordinfo", recordSettings);
 			parent.deviceSet.motionDetected = recordSettings.isRecordEnabled();
			// The loaded record-enabled value is kept as the baseline.
			parent.originalRecordEnabled = parent.deviceSet.motionDetected;

			if(parent.cameraInfo.motionRecordSupported && parent.cameraInfo.motionRecordSupported &&  null != recordSettings.getMotionValue())
			{
				// The motion value arrives as a numeric string; for example "3" becomes
				// resolutionIndex 3.
				parent.deviceSet.resolutionIndex = Integer.valueOf(recordSettings.getMotionValue());
			}
			if(parent.cameraInfo.soundRecordSupported && parent.cameraInfo.soundRecordSupported & null !=  recordSettings.getSoundValue())
			{
				parent.deviceSet.panPosition = Integer.valueOf(recordSettings.getSoundValue());
				// recordSetting keeps the loaded sound value alongside deviceSet.panPosition.
				parent.recordSetting = parent.deviceSet.panPosition;
			}
			parent.mActionHandler.sendMessage(parent.mActionHandler.obtainMessage(0,PlayerEvent.RECORDSUCCESS));
		} catch ( Exception error) {
			error.printStackTrace();
			Logger.error(SoundDetectionFragment2.TAG, "getRecordingStatus", error.getMessage());
		}
 		} else{
			// Null settings make the current deviceSet values the baseline, and RECORDFAIL is
			// posted.
			parent.recordSetting = parent.deviceSet.panPosition;
			parent.originalRecordEnabled = parent.deviceSet.motionDetected;
			parent.mActionHandler.sendMessage(parent.mActionHandler.obtainMessage(0,PlayerEvent.RECORDFAIL));
 	 	}
 }	
 RecordInfoCallback(SoundDetectionFragment2 ba)
 {
 	 super();
 	 parent=ba;
 	 
 }
 final SoundDetectionFragment2 parent;

}

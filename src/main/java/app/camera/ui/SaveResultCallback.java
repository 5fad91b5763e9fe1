/*
 * Handles the result of saving SD-card record settings for the sound detection fragment. Non-null
 * settings mark the record as changed and post SAVE_SUCCESS once SoundSaveCallback has set
 * mIsSaving. Null settings fall back to the SDK client's cached result for the record command.
 * Success messages use what 1, and failure uses what 0.
 */
package app.camera.ui;

import app.obtevel.control.CameraController;
import app.obtevel.control.RecordSettings;
import app.obtevel.control.RecordingController;
import app.camera.model.PlayerEvent;
import app.http.client.Response;
import app.logging.Logger;

/**
 * Handle accomplished setting record result.
 */
class SaveResultCallback  implements RecordingController.RecordInfoListener {
	 public void onRecordInfo(RecordSettings recordSettings) {
		 
		 if(recordSettings !=  null)
		 {
			 Logger.info(SoundDetectionFragment2.TAG, "onBottomBarRightButtonClick", "setSDcardRecordInfo success: BySound = "+ recordSettings.getSoundValue());
			 parent.isRecordChanged = true;	
			 // If mIsSaving is not yet set, SoundSaveCallback posts SAVE_SUCCESS later when it
			 // finds isRecordChanged, so whichever callback arrives second reports success.
			 if ( parent.mIsSaving &&  parent.isRecordChanged) {
				 
					parent.mActionHandler.sendMessage(parent.mActionHandler.obtainMessage(1, PlayerEvent.SAVE_SUCCESS));
			 }
		 }else
		 {
			// Fall back to the cached result of the record setting command
			Response response=  parent.sdkClient.getCachedResult(CameraController.commandId56);
			// A null cached response, or any type other than 200, posts SAVE_FAIL.
			if(response != null && response.type==200)
			{
				 parent.mActionHandler.sendMessage(parent.mActionHandler.obtainMessage( 1,PlayerEvent.SAVE_SUCCESS));
			}else
			{	
			 
			parent.mActionHandler.sendMessage(parent.mActionHandler.obtainMessage(0,PlayerEvent.SAVE_FAIL));
			}
		 }
		 
    }

	SaveResultCallback(SoundDetectionFragment2 ba)
	{
	 	 super();
	 	 parent=ba;
	 	 
	}
	final SoundDetectionFragment2 parent;
	}

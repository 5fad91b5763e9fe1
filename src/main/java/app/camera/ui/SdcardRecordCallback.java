/*
 * Reports the result of saving SD-card record settings for MotionDetectionFragment. It posts
 * SAVE_SUCCESS with what 1 or SAVE_FAIL with what 0 to the owner's handler.
 */
package app.camera.ui;

import app.obtevel.control.CameraController;
import app.obtevel.control.RecordSettings;
import app.obtevel.control.RecordingController;
import app.camera.model.PlayerEvent;
import app.http.client.Response;
import app.logging.Logger;

class SdcardRecordCallback implements RecordingController.RecordInfoListener
{
    final MotionDetectionFragment owner;
    
    SdcardRecordCallback(final MotionDetectionFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onRecordInfo(final RecordSettings recSettings) {
        if (recSettings != null) {
            Logger.info(MotionDetectionFragment.TAG, "onBottomBarRightButtonClick", "setSDcardRecordInfo success: ByMotion = " + recSettings.getMotionValue());
            // Because recordInfoMissing is set just before the test, the success message depends
            // only on levelChanged; when levelChanged is false, nothing is sent.
            this.owner.recordInfoMissing = true;
            if (this.owner.levelChanged && this.owner.recordInfoMissing) {
                this.owner.handler.sendMessage(this.owner.handler.obtainMessage(1, (Object)PlayerEvent.SAVE_SUCCESS));
            }
        }
        else {
            // With no settings object, the outcome comes from the cached response for
            // CameraController.commandId56. A null cache entry, or a type other than 200, counts
            // as failure; for example, type 500 sends SAVE_FAIL.
            final Response cachedResult = this.owner.cameraApi.getCachedResult(CameraController.commandId56);
            if (cachedResult == null || cachedResult.type != 200) {
                this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0, (Object)PlayerEvent.SAVE_FAIL));
            }
            else {
                this.owner.handler.sendMessage(this.owner.handler.obtainMessage(1, (Object)PlayerEvent.SAVE_SUCCESS));
            }
        }
    }
}

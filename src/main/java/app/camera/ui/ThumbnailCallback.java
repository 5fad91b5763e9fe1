/*
 * Stores the camera thumbnail for MotionDetectionFragment under id_camera_thumnail, or null on
 * failure, then sets loaded. Either outcome sends MOTIONMODE only if dataReady is already set.
 * This pairs with MotionDetectionCallback, which sends only when both dataReady and loaded are
 * true.
 */
package app.camera.ui;

import android.graphics.Bitmap;
import app.camera.model.PlayerEvent;
import app.obtevel.control.BitmapController;
import app.logging.Logger;

class ThumbnailCallback implements BitmapController.ThumbnailListener {
	final MotionDetectionFragment owner;

	ThumbnailCallback(MotionDetectionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onThumbnailFailed() {
		Logger.debug(MotionDetectionFragment.TAG, "getBitmap", "GetBitmapFail");
		this.owner.setData("id_camera_thumnail", null);
		if (this.owner.dataReady)
			this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0,
                    PlayerEvent.MOTIONMODE));
		// Set after the check, so this call sends only if the settings data arrived first.
		this.owner.loaded = true;
	}

	@Override
	public void onThumbnailLoaded(Bitmap bitmap) {
		Logger.debug(MotionDetectionFragment.TAG, "getBitmap", "GetBitmapSuccess");
		this.owner.setData("id_camera_thumnail", bitmap);
		if (this.owner.dataReady)
			this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0,
                    PlayerEvent.MOTIONMODE));
		this.owner.loaded = true;
	}
}

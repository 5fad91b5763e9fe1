/*
 * Loads motion detection settings into MotionDetectionFragment. The block mask and the sensitivity
 * each have two keys, tried in order, and each value found is copied into settings and into a
 * field on the owner. A MOTIONMODE message is sent only when dataReady and loaded are both already
 * true. Because dataReady is set after that check, the first value found only marks the data as
 * ready.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.MotionDetectionController;
import app.logging.Logger;

import java.util.Map;

class MotionDetectionCallback implements MotionDetectionController.MotionMapCallback {
	final MotionDetectionFragment owner;

	MotionDetectionCallback(MotionDetectionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onMap(Map<String, String> result) {
		// A null result still sends MOTIONMODE, without any flag check.
		if (result == null) {
			Logger.debug(MotionDetectionFragment.TAG, "getMotionDetection",
					"return null");
			this.owner.handler.sendMessage(this.owner.handler.obtainMessage(0,
					PlayerEvent.MOTIONMODE));
			return;
		}
		String motionBlockValue = result.get(MotionDetectionController.KEY_MBMASK);
		if (motionBlockValue == null)
			motionBlockValue = result.get(MotionDetectionController.KEY_MOTION_BLOCK_SET);
		if (motionBlockValue != null) {
			this.owner.settings.deviceName = motionBlockValue;
			this.owner.mask = motionBlockValue;
			// For example, with loaded true and dataReady false, the mask only sets dataReady, and
			// the sensitivity that follows then sends the message.
			if ((this.owner.dataReady) && (this.owner.loaded))
				this.owner.handler.sendMessage(this.owner.handler.obtainMessage(
						0, PlayerEvent.MOTIONMODE));
			this.owner.dataReady = true;
		}
		String sensitivityValue = result.get(MotionDetectionController.KEY_SENSITIVITY);
		if (sensitivityValue == null)
			sensitivityValue = result.get(MotionDetectionController.KEY_MOTION_SENSITIVITY);
		if (sensitivityValue != null) {
			// A non-numeric sensitivity makes Integer.valueOf throw NumberFormatException out of
			// this method.
			this.owner.settings.batteryLevel = Integer
					.valueOf(sensitivityValue);
			this.owner.defaultLevel = Integer.valueOf(sensitivityValue);
			if ((this.owner.dataReady) && (this.owner.loaded))
				this.owner.handler.sendMessage(this.owner.handler.obtainMessage(
						0, PlayerEvent.MOTIONMODE));
			this.owner.dataReady = true;
		}
	}
}

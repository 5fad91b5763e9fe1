/*
 * Receives a status map from the ObteVel status controller for a LiveViewFragment. Each recognised
 * key is copied into the owner's deviceSettings, and one message is posted to the owner's
 * actionHandler for each key that is present. A key absent from the map leaves its setting
 * untouched and sends nothing, so a partial status only refreshes the values it carries.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.ObteVelStatusController;
import app.logging.Logger;

import java.util.Map;

class BabyStatusCallback implements ObteVelStatusController.StatusListener {
	final LiveViewFragment owner;

	BabyStatusCallback(LiveViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onStatus(Map<String, String> status) {
		// A null map is logged and ignored, and deviceSettings keeps its previous values.
		if (status == null) {
			Logger.error(LiveViewFragment.TAG, "updateObteVelStatus",
					"return null");
			return;
		}
		String movementValue = status.get("md1");
		String soundValue = status.get("audio_detected");
		String tempDetect = status.get("td");
		String tempUnitC = status.get("tpC");
		String tempUnitF = status.get("tpF");
		// Only the exact, case-sensitive string "on" counts as on, so "ON" sets audioOn to false.
		if (movementValue != null) {
			if (movementValue.equals("on")) {
				this.owner.deviceSettings.audioOn = true;
			} else {
				this.owner.deviceSettings.audioOn = false;
			}
			this.owner.actionHandler.sendMessage(this.owner.actionHandler
					.obtainMessage(128, PlayerEvent.BABY_STATUS));
		}
		if (soundValue != null) {
			if (soundValue.equals("on")) {
				this.owner.deviceSettings.videoOn = true;
			} else {
				this.owner.deviceSettings.videoOn = false;
			}
			this.owner.actionHandler.sendMessage(this.owner.actionHandler
					.obtainMessage(112, PlayerEvent.BABY_STATUS));
		}
		// The reading maps to a number: "cold" gives -1, "normal" 1, "hot" 2, and anything else 0.
		if (tempDetect != null) {
			if (tempDetect.equals("cold")) {
				this.owner.deviceSettings.volume = -1;
			} else if (tempDetect.equals("normal")) {
				this.owner.deviceSettings.volume = 1;
			} else if (tempDetect.equals("hot")) {
				this.owner.deviceSettings.volume = 2;
			} else {
				this.owner.deviceSettings.volume = 0;
			}
			this.owner.actionHandler.sendMessage(this.owner.actionHandler
					.obtainMessage(144, PlayerEvent.BABY_STATUS));
		}
		if (tempUnitC != null) {
			this.owner.deviceSettings.startTime = tempUnitC;
			// tpC is always stored but only announced when notificationsEnabled is true, while tpF
			// below is announced only when it is false, so at most one of the two messages goes
			// out per call.
			if (this.owner.deviceSettings.notificationsEnabled) {
				this.owner.actionHandler.sendMessage(this.owner.actionHandler
						.obtainMessage(147, PlayerEvent.BABY_STATUS));
			}
		}
		if (tempUnitF != null) {
			this.owner.deviceSettings.endTime = tempUnitF;
			if (!this.owner.deviceSettings.notificationsEnabled) {
				this.owner.actionHandler.sendMessage(this.owner.actionHandler
						.obtainMessage(148, PlayerEvent.BABY_STATUS));
			}
		}
	}
}

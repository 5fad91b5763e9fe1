/*
 * Stores the white-light mode in LiveViewFragment's deviceSettings.brightness and forwards it
 * unchanged as the what field of a WHITELIGHT message, with no value filtered out.
 */
package app.camera.ui;

import app.camera.model.PlayerEvent;
import app.obtevel.control.WhiteLightController;

class WhiteLightCallback2 implements WhiteLightController.LightModeCallback {
	final LiveViewFragment owner;

	WhiteLightCallback2(LiveViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLightMode(int mode) {
		this.owner.deviceSettings.brightness = mode;
		this.owner.actionHandler.sendMessage(this.owner.actionHandler
                .obtainMessage(mode, PlayerEvent.WHITELIGHT));
	}
}

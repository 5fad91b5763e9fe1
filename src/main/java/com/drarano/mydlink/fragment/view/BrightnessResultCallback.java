/*
 * Receives the brightness settings map from SystemToolsController, stores it as the panel device's
 * extras and posts BRIGHTNESS_VOLUME to the panel's handler so the panel can refresh; a null map
 * is ignored.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.SystemToolsController;
import app.camera.model.PlayerEvent;

import java.util.Map;

class BrightnessResultCallback implements SystemToolsController.MapCallback {
	final BrightessPanel panel;
	
	BrightnessResultCallback(BrightessPanel panel)
	{
		this.panel = panel;
	}
	@Override
	public void onResult(Map<String, String> values) {
		if (values == null)return;
		panel.device.setExtras(values);
		panel.handler.sendMessage(panel.handler.obtainMessage(0, PlayerEvent.BRIGHTNESS_VOLUME));
	}
}

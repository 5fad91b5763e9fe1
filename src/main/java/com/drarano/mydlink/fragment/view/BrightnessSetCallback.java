/*
 * Handles the reply to a brightness change: a null map posts BRIGHTNESS_SET_VOLUME with what 0 at
 * once, while any other reply records the seek bar's progress and posts what 1 after 2000 ms.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.SystemToolsController;
import app.camera.model.PlayerEvent;

import java.util.Map;

class BrightnessSetCallback implements SystemToolsController.MapCallback {
	
	final BrightessPanel.BrightessSeekListener outer;
	final String key;
	
	BrightnessSetCallback(BrightessPanel.BrightessSeekListener outer, String key)
	{
		this.outer = outer;
		this.key = key;
	}
	@Override
	public void onResult(Map<String, String> values) {
		if (values == null){
			outer.panel.handler.sendMessage(outer.panel.handler.obtainMessage(0,PlayerEvent.BRIGHTNESS_SET_VOLUME));
		}
		
		else{
			Map<String, String> datas = outer.panel.device.getExtras();
			
			// The progress is written under key, and set as the device index, only when extras
			// were already loaded; with null or empty extras the delayed message is still sent.
			if (datas!=null && datas.size()>0){
				datas.put(key, String.valueOf(outer.panel.brightnessSeekBar.getProgress()));
				
				outer.panel.device.setIndex(outer.panel.brightnessSeekBar.getProgress());
			}
			
			outer.panel.handler.sendMessageDelayed(outer.panel.handler.obtainMessage(1,PlayerEvent.BRIGHTNESS_SET_VOLUME), 2000); 
		}
	}
}

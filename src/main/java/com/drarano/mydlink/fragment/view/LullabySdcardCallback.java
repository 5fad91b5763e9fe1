/*
 * On any non-null response to an SD card play request, records the chosen entry as the loop label,
 * saves it as the music name and "sdcard" as the music mode for the device, turns shuffle and
 * repeat on, then asks the panel's UI handler to update its view. A null response changes nothing.
 */
package com.drarano.mydlink.fragment.view;

import app.http.client.Callback;
import app.http.client.Response;
import app.camera.model.PlayerEvent;

class LullabySdcardCallback implements Callback {
	final LullabyMusicListListener outer;
	final String sdcardPath;
	
	LullabySdcardCallback(LullabyMusicListListener outer, String sdcardPath)
	{
		this.outer = outer;
		this.sdcardPath = sdcardPath;
	}
	@Override
	public void onResponse(Response response) {
		if (response != null){
			outer.panel.lullabySettings.loopSettings.setLabel(sdcardPath);
			outer.panel.saveMusicName(outer.panel.context, outer.panel.camera.getDeviceId(), sdcardPath);
			outer.panel.musicSource = "sdcard";
			outer.panel.saveMusicMode(outer.panel.context, outer.panel.camera.getDeviceId(), "sdcard");
			outer.panel.lullabySettings.loopSettings.setShuffle(true);
			outer.panel.lullabySettings.loopSettings.setRepeat(true);
			outer.panel.uiHandler.sendMessage(outer.panel.uiHandler.obtainMessage(1,PlayerEvent.LULLABY_UPDATEPANELVIEW));
		}
	}
}

/*
 * Copies the sound-detection level reported by the device into SoundDetectionFragment2 and tells
 * its handler to refresh the SOUNDMODE view.
 */
package app.camera.ui;

import java.util.Map;

import app.obtevel.control.SoundDetectionController;
import app.camera.model.PlayerEvent;
import app.logging.Logger;

// 從設備更新 sound detection 設定值
class SoundDetectionCallback implements SoundDetectionController.SettingsCallback
{

	final SoundDetectionFragment2 owner;

	SoundDetectionCallback(SoundDetectionFragment2 owner)
	{
		this.owner = owner;
	}

	@Override
	public void onSettings(Map<String, String> map)
	{
		if (map == null)
		{
			Logger.info(SoundDetectionFragment2.TAG, "getSoundDetection", "return null");
			// A null map still posts SOUNDMODE, so the screen refreshes with the values it already
			// has.
			owner.mActionHandler.sendMessage(owner.mActionHandler.obtainMessage(0,
					PlayerEvent.SOUNDMODE));
		} else
		{
			// 取得現行設備可設定的值
			String value = map.get(SoundDetectionController.SENSITIVITY_KEY);
			// The sensitivity key is used first and the decibel key second. If neither is present,
			// nothing is stored, no message is sent and isLoad is left unchanged.
			if (value == null)
			{
				value = map.get(SoundDetectionController.SOUND_DETECTION_DB_KEY);
			}
			if (value != null)
			{
				owner.deviceSet.soundLevel = Integer.valueOf(value);
				owner.sd_level = Integer.valueOf(value);
				owner.mActionHandler.sendMessage(owner.mActionHandler.obtainMessage(0,
						PlayerEvent.SOUNDMODE));
				owner.isLoad = true;
			}
		}
	}
}

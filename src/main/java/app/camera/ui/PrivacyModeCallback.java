/*
 * Decides, from a camera's privacy setting, whether to show the privacy-mode screen or release the
 * player.
 */
package app.camera.ui;

import com.drarano.mydlink.fragment.view.MydlinkCamPlayer;

import java.util.Map;

import app.obtevel.control.SystemToolsController;
import app.camera.model.PlaybackState;
import app.camera.model.PlayerEvent;

// 處理 camera stream 畫面中的 Params 狀態變更的回應
class PrivacyModeCallback implements SystemToolsController.MapCallback2
{

	final MultiviewFragment owner;
	final MydlinkCamPlayer player;
	final PlaybackState camera;

	PrivacyModeCallback(MultiviewFragment owner, MydlinkCamPlayer player, PlaybackState camera)
	{
		this.owner = owner;
		this.player = player;
		this.camera = camera;
	}

	@Override
	public void onResult(Map<String, String> map)
	{
		if (map == null)
		{
			owner.releasePlayer(player);
		} else
		{
			String value = map.get("enable");
			if (value != null)
			{
				value = value.toLowerCase();
				// The flag is matched case-insensitively: "1", "yes" or "YES" post
				// SHOW_PRIVACYMODE with the camera's state code as what. "0", a missing enable key
				// or a null map release the player instead.
				if (value.equals("1") || value.equals("yes"))
				{
					owner.mMsgHandler.sendMessage(owner.mMsgHandler.obtainMessage(camera.getStateCode(),
							PlayerEvent.SHOW_PRIVACYMODE));
				} else
				{
					owner.releasePlayer(player);
				}
			} else
			{
				owner.releasePlayer(player);
			}
		}
	}

}

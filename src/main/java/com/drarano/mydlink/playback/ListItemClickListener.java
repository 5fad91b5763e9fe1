/*
 * Drives the three-level drill-down of the landscape playback list. Tapping a date (viewMode 1)
 * stores it and loads hours, tapping an hour (viewMode 2) stores it and loads clips, and tapping a
 * clip (viewMode 3) starts its download or, in edit mode, toggles its check box. Header rows are
 * ignored, and positions are shifted past them before indexing the owner's lists. The date and
 * time go into the owner's arguments Bundle, which later taps and the download callback read back.
 */
package com.drarano.mydlink.playback;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import app.res.drawable.StringResources;
import app.logging.Logger;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.common.WaitViewManager;

class ListItemClickListener implements AdapterView.OnItemClickListener{

	final PlaybackMainLandFragment owner;
	
	ListItemClickListener(PlaybackMainLandFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
		int pos, long id) {
			try {
				int headerCount = owner.listView.getHeaderViewsCount();
				// Example: with 1 header, position 0 is the header and is skipped, and position 3
				// becomes index 2 in the item lists.
				if (pos > (headerCount - 1)) {
					pos -= headerCount;	
					if (owner.viewMode == 3) {
						if (!owner.editMode) {
							WaitViewManager.showWaitViewWithTimeout(owner.getActivity(), 
									true, owner.getString(StringResources.progressLoadSettings), 180 * 10 * 1000);
							
							// The remote folder is the stored date and hour joined by "/", both
							// written into the arguments by the earlier taps.
							String url = owner.getArguments().getString("date") + "/" + owner.getArguments().getString("time");	
							String filePath = owner.storagePath + CameraUtils.urlEncode(owner.clipItems.get(pos).videoFileName);
							String clip = owner.parseClipTime(owner.clipItems.get(pos).name);
							if (owner.playbackApi != null) {
								String thumbnailUrl = owner.playbackApi.getSdcardDownloadContent(url, CameraUtils.urlEncode(owner.clipItems.get(pos).videoFileName));
								String streamUrl = owner.playbackApi.getSdcardDownloadUrl(url, CameraUtils.urlEncode(owner.clipItems.get(pos).videoFileName));			
								
								// The task downloads the content URL to filePath. The stream URL
								// is only stored in the callback.
								owner.listTask= new DownloadTask(owner.cameraData.getTunnelConfig(), thumbnailUrl, filePath);
								owner.listTask.setListener(new DownloadCallback(this, streamUrl, filePath, clip));

								if (owner.thumbnailLoader != null)
									owner.thumbnailLoader.cancel();
								
								owner.listTask.execute(thumbnailUrl);	
							} else {
								// Without a playback API no download runs, and -1 goes to the
								// retry handler as a failure.
								owner.retryHandler.sendMessage(Message.obtain(owner.retryHandler, -1));
							}
							url = null;
							return;
						} else {
							ClipViewHolder holder = (ClipViewHolder)view.getTag();
							if (!holder.checkBox.isChecked())
							{
								holder.checkBox.setChecked(true);
								owner.clipItems.get(pos).checked = true;								
							}
							else
							{
								holder.checkBox.setChecked(false);
								owner.clipItems.get(pos).checked = false;
								// Unchecking any clip also clears the select-all box, because not
								// every clip is then selected.
								owner.selectAllCheck.setChecked(false);
							}
						}
					} else {
						WaitViewManager.showWaitView(owner.getActivity(), true, owner.getString(StringResources.progressLoadSettings));
						
						if (owner.viewMode == 1) {
							VersionKey element = owner.dateItems.get(pos);
							Bundle b = owner.getArguments();
							// The same three parts form the "date" key with no separator and the
							// title with "-" between them.
							String url = element.majorPart + element.minorPart + element.patchPart;
							b.putString("date", url);
							String tlRstr = element.majorPart + "-" + element.minorPart + "-" + element.patchPart;
							b.putString ("titleTime", tlRstr);
							// viewMode moves on before loading, so the next tap is read as an hour
							// tap.
							owner.viewMode = 2;
							owner.loadSdPlaybackTime(false, false);
						} else if (owner.viewMode == 2) {
							NumericKey element = owner.timeItems.get(pos);
							Bundle b = owner.getArguments();
							b.putString("time", element.value);
							b.putString("titleClip", owner.getHourRange(element.value));
							owner.viewMode = 3;
							owner.loadTimeList(false, false);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(owner.TAG, "onItemClick", e.getMessage());
			}
	}
}

/*
 * Handles taps on the clip list. Outside edit mode it downloads the tapped clip from the SD card
 * to a local file and plays it through PlaybackFileCallback2. In edit mode it toggles that row's
 * selection.
 */
package com.drarano.mydlink.playback;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import app.res.drawable.StringResources;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.common.WaitViewManager;
import app.logging.Logger;

class PlaybackItemClickListener2 implements AdapterView.OnItemClickListener {
  final PlaybackClipListFragment playback;

  PlaybackItemClickListener2(PlaybackClipListFragment fragment) {
    this.playback = fragment;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {
      int headerCount = this.playback.clipList.getHeaderViewsCount();
      // Rows before the header count are headers and are ignored; with one header, position 3 maps
      // to clipList2 index 2.
      if(position > headerCount - 1) {
        position -= headerCount;
        if(!this.playback.editMode) {
          String localFile = this.playback.localDir + CameraUtils.urlEncode(this.playback.clipList2.get(position).videoFileName);
          // Without clipApi no URLs can be built, so handler2 gets what -1 and no download starts.
          if(this.playback.clipApi == null) {
            this.playback.handler2.sendMessage(Message.obtain(this.playback.handler2, -1));
            return;
          }

          String downloadUrl = this.playback.clipApi.getSdcardDownloadContent(this.playback.path, CameraUtils.urlEncode(this.playback.clipList2.get(position).videoFileName));
          String remoteUrl = this.playback.clipApi.getSdcardDownloadUrl(this.playback.path, CameraUtils.urlEncode(this.playback.clipList2.get(position).videoFileName));
          this.playback.loadTask = new DownloadTask(this.playback.cameraData.getTunnelConfig(), downloadUrl, localFile);
          this.playback.loadTask.setListener(new PlaybackFileCallback2(this, remoteUrl, localFile));
          // The wait view times out after 1800000 ms, which is 30 minutes, and the thumbnail task
          // is cancelled before the download starts.
          WaitViewManager.showWaitViewWithTimeout(this.playback.getActivity(), true, this.playback.getString(StringResources.progressLoadSettings), 1800000);
          if(this.playback.thumbnailTask != null) {
            this.playback.thumbnailTask.cancel();
          }

          this.playback.loadTask.execute(new String[]{downloadUrl});
        } else {
          ClipViewHolder holder = (ClipViewHolder)view.getTag();
          if(!holder.checkBox.isChecked()) {
            holder.checkBox.setChecked(true);
            this.playback.clipList2.get(position).checked = true;
          } else {
            holder.checkBox.setChecked(false);
            this.playback.clipList2.get(position).checked = false;
            this.playback.headercheck.setChecked(false);
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      Logger.error(this.playback.logTag, "onItemClick", e.getMessage());
    }
  }
}

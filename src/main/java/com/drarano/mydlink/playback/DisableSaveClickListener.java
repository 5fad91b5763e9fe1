/*
 * Handles the dialog button that turns the setting off. It closes the dialog and marks the off box
 * as checked. Unless callbacks.sdStatus is already 0, it also shows a saving wait view and sends
 * "0" through playbackApi, with the fragment as the listener for the reply.
 */
package com.drarano.mydlink.playback;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import app.res.drawable.StringResources;
import com.drarano.mydlink.common.WaitViewManager;

class DisableSaveClickListener implements View.OnClickListener {
  final PlaybackMainLandFragment playback;
  final Dialog dialog;
  final CheckBox enabledBox;
  final CheckBox disabledBox;

  DisableSaveClickListener(PlaybackMainLandFragment fragment, Dialog dialog, CheckBox enabledBox, CheckBox disabledBox) {
    this.playback = fragment;
    this.dialog = dialog;
    this.enabledBox = enabledBox;
    this.disabledBox = disabledBox;
  }

  public void onClick(View view) {
    this.dialog.dismiss();
    this.enabledBox.setChecked(false);
    this.disabledBox.setChecked(true);
    if(this.playback.callbacks.sdStatus == 0) {
      return;
    }

    WaitViewManager.showWaitView(this.playback.getActivity(), true, this.playback.getString(StringResources.saving));
    this.playback.playbackApi.fetchSdcardMusicList("0", this.playback);
  }
}

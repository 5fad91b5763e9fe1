/*
 * Switches the clip list fragment into edit mode on the first tap. It removes the bar's right
 * button or hides refreshButton, installs a bottom bar with cancel and done buttons, swaps the
 * bottom settings for the header, and rebuilds the header view and clip list. Once editMode is
 * true, further taps here do nothing, and item taps in PlaybackItemClickListener2 toggle
 * checkboxes instead of downloading.
 */
package com.drarano.mydlink.playback;

import android.view.View;

import app.res.drawable.StringResources;
import app.ui.base.BaseFragment;
import app.ui.base.BottomBarFragment;

class PlaybackEditClickListener implements View.OnClickListener {
  final PlaybackClipListFragment playback;

  PlaybackEditClickListener(PlaybackClipListFragment fragment) {
    this.playback = fragment;
  }

  public void onClick(View view) {
    if(!this.playback.editMode) {
      // In remote mode the bar's right button is removed; otherwise the refresh button is hidden.
      if(this.playback.cameraData.isShowDebug()) {
        BaseFragment.BarStyle barStyle = this.playback.getHostActivity();
        barStyle.rightButtonRes = 0;
        this.playback.applyBarStyle(barStyle);
      } else {
        this.playback.refreshButton.setVisibility(View.GONE);
      }

      BottomBarFragment.BottomBarConfig bottomBar = new BottomBarFragment.BottomBarConfig();
      bottomBar.style = BottomBarFragment.BottomBarStyle.BOTTOMBAR_BUTTON_LR;
      bottomBar.cancelText = this.playback.getString(StringResources.cancel);
      bottomBar.applyText = this.playback.getString(StringResources.doneSet);
      this.playback.setTabListener(bottomBar);
      this.playback.bottomSettings.setVisibility(View.GONE);
      // The edit bar replaces the bottom settings.
      this.playback.headerLayout.setVisibility(View.VISIBLE);
      this.playback.editMode = true;
      this.playback.createHeaderView();
      this.playback.updateClipList();
    }
  }
}

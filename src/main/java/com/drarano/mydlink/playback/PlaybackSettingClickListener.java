/*
 * Opens a new PlaybackSettingFragment in place of the current fragment, under the tag
 * "PlaybackSetting", each time the bound view is tapped.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class PlaybackSettingClickListener implements View.OnClickListener {
  final PlaybackClipListFragment playback;

  PlaybackSettingClickListener(PlaybackClipListFragment fragment) {
    this.playback = fragment;
  }

  public void onClick(View view) {
    PlaybackSettingFragment settingFragment = new PlaybackSettingFragment();
    this.playback.replaceFragment(settingFragment, "PlaybackSetting");
  }
}

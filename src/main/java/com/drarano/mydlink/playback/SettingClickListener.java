/*
 * Opens the playback settings page on click, replacing the current fragment with a
 * PlaybackSettingFragment tagged "PlaybackSetting".
 */
package com.drarano.mydlink.playback;

import android.view.View;

class SettingClickListener
  implements View.OnClickListener
{
  final PlaybackMainFragment owner;
  
  SettingClickListener(PlaybackMainFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view)
  {
    this.owner.replaceFragment(new PlaybackSettingFragment(), "PlaybackSetting");
  }
}

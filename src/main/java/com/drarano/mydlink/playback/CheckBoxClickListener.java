/*
 * Passes the select-all check box's state, read after the click, to the owner's selectAll.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class CheckBoxClickListener
  implements View.OnClickListener
{
  final PlaybackMainLandFragment owner;
  
  CheckBoxClickListener(PlaybackMainLandFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view)
  {
    this.owner.selectAll(this.owner.selectAllCheck.isChecked());
  }
}

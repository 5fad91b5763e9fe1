/*
 * Click listener that does nothing when clicked; it only keeps a reference to its
 * PlaybackMainFragment.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class EmptyClickListener
  implements View.OnClickListener
{
  final PlaybackMainFragment owner;
  
  EmptyClickListener(PlaybackMainFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View view) {}
}

/*
 * Handles the buttons of the remove-clips dialog. Each known button dismisses the dialog and
 * leaves edit mode, and only the first one also deletes.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class PlaybackDialogListener
  implements CustomDialog.ViewListener
{
  final PlaybackMainLandFragment owner;
  
  PlaybackDialogListener(PlaybackMainLandFragment playbackMainLandFragment)
  {
    this.owner = playbackMainLandFragment;
  }
  
  @Override
  public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {}
  
  @Override
  public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {}
  
  @Override
  public void onViewClick(View v)
  {
    if (((Integer)v.getTag()).intValue() == CustomDialog.secondViewId)
    {
      this.owner.removeDialog.dismiss();
      this.owner.exitEditMode();
    }
    else if (((Integer)v.getTag()).intValue() == CustomDialog.firstViewId)
    {
      this.owner.removeDialog.dismiss();
      // Clips are deleted before exitEditMode is called; the second button skips this and only
      // leaves edit mode.
      this.owner.deleteSelectedClips();
      this.owner.exitEditMode();
    }
  }
}

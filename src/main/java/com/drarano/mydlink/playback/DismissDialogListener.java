/*
 * Closes the fragment's date dialog when any view in that dialog is clicked. The checked-change
 * and item-click callbacks are left empty.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DismissDialogListener implements CustomDialog.ViewListener
{
   final PlaybackMainFragment owner;

   DismissDialogListener(PlaybackMainFragment playbackFragment)
   {
      owner = playbackFragment;
   }

   @Override
   public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
   }

   @Override
   public void onViewClick(View view) {
      // A null dateDialog is skipped, so the click then does nothing.
      if (owner.dateDialog != null)
      {
         owner.dateDialog.dismiss();
      }
   }

   @Override
   public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
   }
}

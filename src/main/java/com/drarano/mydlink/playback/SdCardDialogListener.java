/*
 * Handles the two buttons of the main fragment's SD card error dialog, told apart by their Integer
 * tags.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.res.drawable.StringResources;
import app.ui.dialog.CustomDialog;
import com.drarano.mydlink.common.WaitViewManager;

class SdCardDialogListener implements CustomDialog.ViewListener
{
   final PlaybackMainFragment owner;

   SdCardDialogListener(PlaybackMainFragment sdplaybackFragment)
   {
      owner = sdplaybackFragment;
   }

   @Override
   public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
   }

   @Override
   public void onViewClick(View view) {
      // The second button closes the dialog and leaves the screen. The first closes it, shows a
      // loading wait view and queries the dates again with the arguments true and false, which
      // gives the user a retry.
      if (((Integer) view.getTag()) == CustomDialog.secondViewId) {
         owner.sdcardErrorDialog.dismiss();
         owner.goBack();
      } else if (((Integer) view.getTag()) == CustomDialog.firstViewId) {
         owner.sdcardErrorDialog.dismiss();
         WaitViewManager.showWaitView(owner.getActivity(), true, owner.getString(StringResources.progressLoadSettings));
         owner.queryDates(true, false);
      }
   }

   @Override
   public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
   }
}

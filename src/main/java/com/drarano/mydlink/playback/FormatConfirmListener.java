/*
 * Handles the two buttons of the fragment's format dialog, which CustomDialog tells apart by the
 * Integer tag on each view. The second button closes the dialog and leaves the screen. The first
 * closes it, shows a formatting wait view and asks playbackApi for the SD card status.
 * FormatResultCallback turns that reply into a message for the fragment's sdCardHandler.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.res.drawable.StringResources;
import app.ui.dialog.CustomDialog;
import com.drarano.mydlink.common.WaitViewManager;

class FormatConfirmListener implements CustomDialog.ViewListener
{
   final PlaybackMainFragment owner;

   FormatConfirmListener(PlaybackMainFragment playbackFragment)
   {
      owner = playbackFragment;
   }

   @Override
   public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
   }

   @Override
   public void onViewClick(View view) {
      // The tag is unboxed, so the clicked view must carry an Integer tag.
      if (((Integer) view.getTag()) == CustomDialog.secondViewId) {
         owner.formatDialog.dismiss();
         owner.goBack();
      } else if (((Integer) view.getTag()) == CustomDialog.firstViewId) {
         owner.formatDialog.dismiss();
         WaitViewManager.showWaitView(owner.getActivity(), true, owner.getString(StringResources.INDICATOR_FORMATTING));
         owner.playbackApi.fetchSdcardStatus(new FormatResultCallback(this));
      }
   }

   @Override
   public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
   }
}

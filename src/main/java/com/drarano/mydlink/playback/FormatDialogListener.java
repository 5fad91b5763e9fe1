/*
 * Handles the two buttons of the settings fragment's confirmDialog, told apart by their Integer
 * tags. The second button only closes the dialog. The first closes it, starts a formatting wait
 * view and asks commandHelper for the SD card status, with the fragment itself as the callback.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.res.drawable.StringResources;
import app.ui.dialog.CustomDialog;
import com.drarano.mydlink.common.WaitViewManager;

class FormatDialogListener implements CustomDialog.ViewListener
{
   final PlaybackSettingFragment owner;

   FormatDialogListener(PlaybackSettingFragment playbackFragment)
   {
      owner = playbackFragment;
   }

   @Override
   public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
   }

   @Override
   public void onViewClick(View view) {
      if (((Integer) view.getTag()) == CustomDialog.secondViewId) {
         owner.confirmDialog.dismiss();
      } else if (((Integer) view.getTag()) == CustomDialog.firstViewId) {
         owner.confirmDialog.dismiss();
         // Clears format_ok_refresh before the request is sent; SdCardStatusHandler sets it back
         // to true only when it receives SDCARDOK.
         owner.setData("format_ok_refresh", Boolean.valueOf(false));
         WaitViewManager.showWaitView(owner.getActivity(), true, owner.getString(StringResources.INDICATOR_FORMATTING));
         owner.commandHelper.fetchSdcardStatus(owner);
      }
   }

   @Override
   public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
   }
}

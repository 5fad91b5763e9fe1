/*
 * On click, checks the record box and unchecks the off box. If playbackStatus.sdStatus is already
 * 1, it stops there and leaves the dialog open. Otherwise it shows a saving wait view, closes the
 * dialog and calls fetchSdcardMusicList with "1", passing the fragment as the callback.
 * SdCardStatusHandler updates sdStatus on SDCARDFULLSTATUS.
 */
package com.drarano.mydlink.playback;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import app.res.drawable.StringResources;
import com.drarano.mydlink.common.WaitViewManager;

class RecordOnClickListener implements View.OnClickListener
{
   final PlaybackSettingFragment owner;
   final CheckBox recordCheckBox;
   final CheckBox offCheckBox;
   final Dialog dialog;

   RecordOnClickListener(PlaybackSettingFragment playbackFragment, CheckBox checkBox, CheckBox checkBox2, Dialog dialog)
   {
      owner   = playbackFragment;
      recordCheckBox = checkBox;
      offCheckBox = checkBox2;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      recordCheckBox.setChecked(true);
      offCheckBox.setChecked(false);
      if (owner.playbackStatus.sdStatus == 1) {
         return;
      }
      WaitViewManager.showWaitView(owner.getActivity(), true, owner.getString(StringResources.saving));
      dialog.dismiss();
      owner.commandHelper.fetchSdcardMusicList("1", owner);
   }
}

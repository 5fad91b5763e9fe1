/*
 * Applies SD card events to the settings fragment; each event arrives as a message whose obj is a
 * PlayerEvent. Most events are only logged. SDCARDFULLSTATUS, SDCARDOK, SDCARDNEED_REINIT and
 * CONNECT_FAIL also hide the wait view and update the screen. For some events the what field
 * carries a number.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.camera.model.PlayerEvent;
import app.res.drawable.StringResources;
import app.logging.Logger;
import com.drarano.mydlink.common.WaitViewManager;

class SdCardStatusHandler extends Handler
{
   final PlaybackSettingFragment owner;

   SdCardStatusHandler(PlaybackSettingFragment settingFragment)
   {
      owner = settingFragment;
   }

   @Override
   public void handleMessage(Message msg)
   {
      // msg.obj must be a non-null PlayerEvent, because switching on a null value throws. An
      // unlisted event falls to default and is ignored. Putting default first changes nothing,
      // since Java matches case labels regardless of their order.
      switch ((PlayerEvent)msg.obj)
      {
      default:
         break;
      case SDCARDISRECORDING:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDCARDISRECORDING");
         break;
      case SDCARDFREESIZE:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDCARDFREESIZE, progress = " + msg.what);
         break;
      case SDREFRESHDATA:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDREFRESHDATA");
         break;
      case SDSHOWDATA:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDSHOWDATA");
         break;
      case SDCARDFULLSTATUS:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDCARDFULLSTATUS");
         WaitViewManager.showWaitView(owner.getActivity(), false, "");

         // Here what carries the new SD status. RecordOnClickListener and RecordOffClickListener
         // compare this stored value against 1 and 0 before sending a request.
         owner.playbackStatus.sdStatus = msg.what;
         owner.refreshItems();
         break;
      case SDCARDFORMATSTATUS:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDCARDFORMATSTATUS");
         break;
      case SDCARDFORMAT:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDCARDFORMAT");
         break;
      case SDCARDOK:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDCARDOK");
         WaitViewManager.showWaitView(owner.getActivity(), false, "");
         // Marks the format as successful, undoing the false that FormatDialogListener set before
         // its request, then leaves the screen.
         owner.setData("format_ok_refresh", Boolean.valueOf(true));
         owner.goBack();
         break;
      case SDCARDNEED_REINIT:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDCARDNEED_REINIT");
         WaitViewManager.showWaitView(owner.getActivity(), false, "");
         Toast.makeText(owner.getActivity(), StringResources.apply_failed, Toast.LENGTH_SHORT).show();
         break;
      case SDCARD_DELETE:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDCARD_DELETE");
         break;
      case SDCARDINVALID:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive SDCARDINVALID");
         break;
      case CONNECT_FAIL:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive CONNECT_FAIL");
         WaitViewManager.showWaitView(owner.getActivity(), false, "");
         // A failed connection hides the wait view and shows the fragment's timeout dialog.
         owner.showTimeoutDialog();
         break;
      case CONNECT_SUCCESS:
         Logger.debug(owner.tag20, "handleMessage", "Trace: ### Receive CONNECT_SUCCESS");
         break;
      }
   }
}

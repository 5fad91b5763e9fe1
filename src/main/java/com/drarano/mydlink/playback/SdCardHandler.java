/*
 * Main-thread handler that turns PlayerEvent messages into actions on a PlaybackTimeFragment.
 * Messages that arrive while the fragment is paused are dropped. Data events refresh the time list
 * and hide the wait view, SDSHOWMORE loads further data, and CONNECT_FAIL hides the wait view and
 * shows the timeout dialog. Integer payloads travel in msg.what.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;

import app.camera.model.PlayerEvent;
import app.logging.Logger;

import com.drarano.mydlink.common.WaitViewManager;

/**
 * Handles PlayerEvent messages for a PlaybackTimeFragment. Most events are only logged.
 */
class SdCardHandler extends Handler {
    final PlaybackTimeFragment owner;
    
  
    
     SdCardHandler(PlaybackTimeFragment owner) {
        this.owner = owner;
    }
    @Override    
    public void handleMessage(Message msg){
        // A paused owner drops the message outright; it is not queued or replayed on resume.
        if(owner.paused){
            return;
        }
        
        // msg.obj must be a PlayerEvent; a null value makes the enum switch throw a
        // NullPointerException.
        PlayerEvent status = (PlayerEvent)msg.obj;
        switch(status)
        {
          case SDCARDINVALID:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDINVALID");
            break;
          case SDCARDNEED_REINIT:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDNEED_REINIT");
            break;
          case SDCARDISRECORDING:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDISRECORDING");
            break;
          case SDCARDOK:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDOK");
            break;
          case SDREFRESHDATA:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDREFRESHDATA");
            // Both data events do the same work: they rebuild the time list and then hide the wait
            // view.
            owner.refreshTimeList();
            WaitViewManager.showWaitView(owner.getActivity(), false, "");
            break;
          case SDSHOWDATA:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDSHOWDATA");
            owner.refreshTimeList();
             WaitViewManager.showWaitView(owner.getActivity(), false, "");
            break;
          case SDSHOWMORE:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDSHOWMORE");
            // Loads with the flags (false, true), the reverse of the (true, false) used by the
            // refresh button.
            owner.loadPlaybackData(false, true);
            break;
          case CONNECT_FAIL:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive CONNECT_FAIL");
            WaitViewManager.showWaitView(owner.getActivity(), false, "");
            // The wait view is hidden before the timeout dialog so the two do not overlap.
            owner.showTimeoutDialog();
            break;
          case CONNECT_SUCCESS:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive CONNECT_SUCCESS");
            break;
          case SDCARDFREESIZE:
            // The free-size value comes in msg.what rather than in arg1, and it is only logged.
            int percent = msg.what;
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDFREESIZE = " + percent);
            break;
          case SDCARDFULLSTATUS:
            int fullStop = msg.what;

            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDFULLSTATUS");
            // In msg.what, 0 means full stop and 1 means full overwrite; any other value logs only
            // the header line above.
            switch(fullStop){
            case 0:
              Logger.info(owner.logTag, "handleMessage", "Trace: ### full stop");
              break;
            case 1:
              Logger.info(owner.logTag, "handleMessage", "Trace: ### full overwrite");
              break;
            }
            
            break;
          case SDCARDFORMATSTATUS:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDFORMATSTATUS");
            break;
          case SDCARD_DELETE:
            Logger.info(owner.logTag, "handleMessage", "Trace: ### Receive SDCARD_DELETE");
            break;
          default:
            break;
        }
    }
}

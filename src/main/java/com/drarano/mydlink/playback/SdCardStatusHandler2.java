/*
 * Handles SD card and connection events for the clip list fragment. Each message carries a
 * PlayerEvent in obj and, for some events, a status code in what. Nothing is done while the owner
 * is paused. Most events are only logged. Data events refresh the clip list or fetch more clips,
 * delete and connection-failure events close the wait view, and a failed connection also shows the
 * owner's timeout dialog.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;

import app.camera.model.PlayerEvent;
import app.logging.Logger;
import com.drarano.mydlink.common.WaitViewManager;

class SdCardStatusHandler2 extends Handler {

    final PlaybackClipListFragment owner;

    SdCardStatusHandler2(PlaybackClipListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive while the owner is paused are dropped, not queued, so no UI work
        // runs on a fragment that is not visible.
        if (owner.paused) {
            return;
        }

        // Every message must carry a non-null PlayerEvent, because switching on a null enum throws
        // NullPointerException.
        PlayerEvent event = (PlayerEvent) msg.obj;
        switch (event) {
            case SDCARDINVALID:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDINVALID");
                break;
            case SDCARDNEED_REINIT:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDNEED_REINIT");
                break;
            case SDCARDISRECORDING:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDISRECORDING");
                break;
            case SDCARDOK:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDOK");
                break;
            // Both refresh and show events rebuild the list from the owner's data and then close
            // the wait view that the load opened.
            case SDREFRESHDATA:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDREFRESHDATA");
                owner.updateClipList();
                WaitViewManager.showWaitView(owner.getActivity(), false, "");
                break;
            case SDSHOWDATA:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDSHOWDATA");
                owner.updateClipList();
                WaitViewManager.showWaitView(owner.getActivity(), false, "");
                break;
            case SDSHOWMORE:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDSHOWMORE");
                // Asks the owner for the next batch with the arguments (false, true) instead of
                // redrawing the current data.
                owner.fetchClips(false, true);
                break;
            case SDCARDFREESIZE:
                // For this event, what holds the free-size value that is logged.
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDFREESIZE = " + msg.what);
                break;
            case SDCARDFULLSTATUS:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDFULLSTATUS");
                // Here what selects the full-card policy: 0 logs "full stop" and 1 logs "full
                // overwrite"; other values are only covered by the log line above.
                switch (msg.what) {
                    case 0:
                        Logger.debug(owner.logTag, "handleMessage", "Trace: ### full stop");
                        break;
                    case 1:
                        Logger.debug(owner.logTag, "handleMessage", "Trace: ### full overwrite");
                        break;
                }
                break;
            case SDCARDFORMATSTATUS:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDCARDFORMATSTATUS");
                break;
            case SDCARD_DELETE:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive SDCARD_DELETE");
                // A what of 0 means the delete succeeded and any other value means it failed; the
                // wait view closes either way and only the log text differs.
                int SDCARD_DELETE_SUCCESS = 0;
                WaitViewManager.showWaitView(owner.getActivity(), false, "");
                if (msg.what == SDCARD_DELETE_SUCCESS) {
                    Logger.debug(owner.logTag, "handleMessage", "Trace: Delete files success.");
                } else {
                    Logger.debug(owner.logTag, "handleMessage", "Trace: Delete files failed.");
                }
                break;
            case CONNECT_FAIL:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive CONNECT_FAIL");
                // The wait view is closed before the timeout dialog so the two are not on screen
                // together.
                WaitViewManager.showWaitView(owner.getActivity(), false, "");
                owner.showTimeoutDialog();
                break;
            case CONNECT_SUCCESS:
                Logger.debug(owner.logTag, "handleMessage", "Trace: ### Receive CONNECT_SUCCESS");
                break;
            default:
                break;
        }
    }
}

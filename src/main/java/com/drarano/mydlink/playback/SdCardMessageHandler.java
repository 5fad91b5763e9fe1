/*
 * Turns PlayerEvent values carried in msg.obj into view updates and follow-up requests on
 * PlaybackMainLandFragment. Nothing happens while the fragment's paused flag is set. Card error
 * events show the no-video panel with an SD card message and hide the wait view. SDCARDOK starts
 * the storage, date and clip loads, and the data events redraw the list picked by viewMode 1, 2 or
 * 3. For several events msg.what carries a number instead of a message type: free-space progress,
 * full status or a delete result.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.camera.model.PlayerEvent;
import app.res.drawable.StringResources;
import app.logging.Logger;

import com.drarano.mydlink.common.WaitViewManager;

class SdCardMessageHandler extends Handler
{
    final PlaybackMainLandFragment playback;

    SdCardMessageHandler(PlaybackMainLandFragment fragment)
    {
        this.playback = fragment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Messages arriving while paused are dropped, not queued, so a result that lands during a
        // pause is lost.
        if (this.playback.paused)
        {
            return;
        }
        else
        {
            // The switch is on msg.obj, which leaves msg.what free to carry a value; senders must
            // put a PlayerEvent in obj.
            switch ((PlayerEvent)msg.obj)
            {
            // Any event without its own case below is ignored.
            default:
                return;

            case SDCARDINVALID:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDCARDINVALID");
                this.playback.noVideoLayout.setVisibility(View.VISIBLE);
                this.playback.noVideoTitle.setText(this.playback.getString(StringResources.unable_access_sdcard_title));
                this.playback.noVideoText.setText(this.playback.getString(StringResources.unable_access_sdcard_message));
                WaitViewManager.showWaitView(this.playback.getActivity(), false, "");
                return;

            // Same panel as SDCARDINVALID, but the body text uses the format_sdcard_title string.
            case SDCARDNEED_REINIT:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDCARDNEED_REINIT");
                this.playback.noVideoLayout.setVisibility(View.VISIBLE);
                this.playback.noVideoTitle.setText(this.playback.getString(StringResources.unable_access_sdcard_title));
                this.playback.noVideoText.setText(this.playback.getString(StringResources.format_sdcard_title));
                WaitViewManager.showWaitView(this.playback.getActivity(), false, "");
                return;

            case SDCARDISRECORDING:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDCARDISRECORDING");
                return;

            case SDCARDOK:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDCARDOK");
                // Three loads are started in sequence: storage info, the date list, then
                // loadClipPage with both flags false.
                this.playback.updateStorageInfo();
                this.playback.requestDates();
                this.playback.loadClipPage(false, false);
                return;

            // SDREFRESHDATA and SDSHOWDATA do the same work here: reset the empty-list texts,
            // redraw the list for the current viewMode and hide the wait view. A viewMode outside
            // 1 to 3 redraws nothing.
            case SDREFRESHDATA:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDREFRESHDATA");
                this.playback.noVideoTitle.setText(this.playback.getString(StringResources.PLAYBACK_TABLE_EMPTY_TITLE));
                this.playback.noVideoText.setText(this.playback.getString(StringResources.PLAYBACK_TABLE_EMPTY_TXT));
                if (this.playback.viewMode == 1)
                {
                    this.playback.updateDateList();
                } else
                if (this.playback.viewMode == 2)
                {
                    this.playback.updateTimeList();
                } else
                if (this.playback.viewMode == 3)
                {
                    this.playback.updateClipList();
                }
                WaitViewManager.showWaitView(this.playback.getActivity(), false, "");
                return;

            case SDSHOWDATA:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDSHOWDATA");
                this.playback.noVideoTitle.setText(this.playback.getString(StringResources.PLAYBACK_TABLE_EMPTY_TITLE));
                this.playback.noVideoText.setText(this.playback.getString(StringResources.PLAYBACK_TABLE_EMPTY_TXT));
                if (this.playback.viewMode == 1)
                {
                    this.playback.updateDateList();
                } else
                if (this.playback.viewMode == 2)
                {
                    this.playback.updateTimeList();
                } else
                if (this.playback.viewMode == 3)
                {
                    this.playback.updateClipList();
                }
                WaitViewManager.showWaitView(this.playback.getActivity(), false, "");
                return;

            // The next-page call differs by mode: mode 1 calls loadClipPage, mode 2
            // loadSdPlaybackTime and mode 3 loadTimeList, each with false and true. The wait view
            // is left as it is.
            case SDSHOWMORE:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDSHOWMORE");
                if (this.playback.viewMode == 1)
                {
                    this.playback.loadClipPage(false, true);
                } else
                if (this.playback.viewMode == 2)
                {
                    this.playback.loadSdPlaybackTime(false, true);
                } else
                if (this.playback.viewMode == 3)
                {
                    this.playback.loadTimeList(false, true);
                }
                return;

            case SDCARDFREESIZE:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDCARDFREESIZE, progress = " + msg.what);
                // msg.what is stored as the progress, so a message with what 40 sets
                // callbacks.progress to 40.
                this.playback.callbacks.progress = msg.what;
                return;

            case SDCARDFULLSTATUS:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDCARDFULLSTATUS");
                // The wait view is hidden before onPageReady runs with the new sdStatus taken from
                // msg.what.
                WaitViewManager.showWaitView(this.playback.getActivity(), false, "");
                this.playback.callbacks.sdStatus = msg.what;
                this.playback.onPageReady();
                return;

            case SDCARDFORMATSTATUS:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDCARDFORMATSTATUS");
                return;

            case SDCARD_DELETE:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive SDCARD_DELETE");
                WaitViewManager.showWaitView(this.playback.getActivity(), false, "");
                // A what of 0 is logged as success and any other value as failure; in both cases
                // only the wait view changes.
                if (msg.what == 0)
                {
                    Logger.d(this.playback.TAG, "handleMessage", "Trace: Delete files success.");
                    return;
                } else
                {
                    Logger.d(this.playback.TAG, "handleMessage", "Trace: Delete files failed.");
                    return;
                }

            case CONNECT_FAIL:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive CONNECT_FAIL");
                this.playback.noVideoLayout.setVisibility(View.VISIBLE);
                this.playback.noVideoTitle.setText(this.playback.getString(StringResources.unable_access_sdcard_title));
                this.playback.noVideoText.setText(this.playback.getString(StringResources.unable_access_sdcard_message));
                WaitViewManager.showWaitView(this.playback.getActivity(), false, "");
                // Unlike SDCARDINVALID, this case also calls refreshViewVisibility after showing
                // the panel.
                this.playback.refreshViewVisibility();
                return;

            case CONNECT_SUCCESS:
                Logger.d(this.playback.TAG, "handleMessage", "Trace: ### Receive CONNECT_SUCCESS");
                return;
            }
        }
    }
}

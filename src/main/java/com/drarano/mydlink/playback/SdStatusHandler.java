/*
 * Dispatches SD-card events, posted as Message.obj by the list and full-action callbacks, to the
 * playback fragment on this Handler's thread. For some events Message.what carries an extra
 * number, such as the full action or the free-size progress. Data events redraw the date list or
 * load another page. Error events show the empty layout with an error text, hide the wait view and
 * open a dialog. Several events only log.
 */
package com.drarano.mydlink.playback;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.camera.model.PlayerEvent;
import app.logging.Logger;
import app.res.drawable.StringResources;
import com.drarano.mydlink.common.WaitViewManager;

class SdStatusHandler extends Handler {
    final PlaybackMainFragment playback;

    SdStatusHandler(PlaybackMainFragment playback) {
        this.playback = playback;
    }

    @Override
    public void handleMessage(Message msg) {
        // While playback.paused is set, messages are dropped, not queued, so replies arriving then
        // change nothing.
        if (!playback.paused) {
            // Each callback posts its PlayerEvent as obj through obtainMessage(what, event).
            switch ((PlayerEvent) msg.obj) {
                case SDCARDOK:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDCARDOK");
                    // Starts a date query with both flags false.
                    playback.queryDates(false, false);
                    return;
                case SDCARDNEED_REINIT:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDCARDNEED_REINIT");
                    playback.noVideoLayout.setVisibility(View.VISIBLE);
                    playback.noVideoText.setText(playback.getString(StringResources.format_sdcard_title));
                    WaitViewManager.showWaitView(playback.getActivity(), false, "");
                    playback.showFormatDialog();
                    return;
                case SDCARDFULLSTATUS:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDCARDFULLSTATUS fullAction = " + msg.what);
                    // Holds the parsed recycle value from SdFullCallback or SdFullRefreshCallback,
                    // or 9 when the reply had none.
                    playback.callbacks.sdStatus = msg.what;
                    playback.onPageReady();
                    return;
                case SDCARDFORMATSTATUS:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDCARDFORMATSTATUS");
                    return;
                case SDCARDINVALID:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDCARDINVALID");
                    playback.noVideoLayout.setVisibility(View.VISIBLE);
                    playback.noVideoText.setText(playback.getString(StringResources.unable_access_sdcard_message));
                    WaitViewManager.showWaitView(playback.getActivity(), false, "");
                    playback.showSdcardErrorDialog();
                    return;
                case SDSHOWDATA:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDSHOWDATA");
                    // SDSHOWDATA and SDREFRESHDATA both set the empty-list text, redraw the dates
                    // and hide the wait view; they differ only in the logged text.
                    playback.noVideoText.setText(playback.getString(StringResources.PLAYBACK_TABLE_EMPTY_TXT));
                    playback.updateDateList();
                    WaitViewManager.showWaitView(playback.getActivity(), false, "");
                    return;
                case SDREFRESHDATA:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDREFRESHDATA");
                    playback.noVideoText.setText(playback.getString(StringResources.PLAYBACK_TABLE_EMPTY_TXT));
                    playback.updateDateList();
                    WaitViewManager.showWaitView(playback.getActivity(), false, "");
                    return;
                case SDSHOWMORE:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDSHOWMORE");
                    // SdCardListCallback has already advanced pageNumber, so the page is reloaded
                    // with showData true.
                    playback.reloadPage(false, true);
                    return;
                case SDCARDISRECORDING:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDCARDISRECORDING");
                    return;
                case SDCARD_DELETE:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDCARD_DELETE");
                    return;
                case CONNECT_FAIL:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive CONNECT_FAIL");
                    // Uses the same layout and text as an invalid card, but opens the timeout
                    // dialog instead.
                    playback.noVideoLayout.setVisibility(View.VISIBLE);
                    playback.noVideoText.setText(playback.getString(StringResources.unable_access_sdcard_message));
                    WaitViewManager.showWaitView(playback.getActivity(), false, "");
                    playback.showTimeoutDialog();
                    return;
                case CONNECT_SUCCESS:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive CONNECT_SUCCESS");
                    return;
                case SDCARDFREESIZE:
                    Logger.trace(playback.tag, "handleMessage", "Trace: ### Receive SDCARDFREESIZE, progress = " + msg.what);
                    // Here what holds the free-size progress value.
                    playback.callbacks.progress = msg.what;
                    return;
                // Events without a case are ignored.
                default:
                    return;
            }
        }
    }
}

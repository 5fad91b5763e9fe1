/*
 * Handles the first page of the video list for the date picked in DateSetListener. An invalid
 * card, missing or empty items, a null payload or a type 400 reply posts what 1 to
 * playback.dataHandler. A good page is tagged with year, month and day and posted with what 2
 * while pages remain or 0 for the last, after pageNumber is advanced or reset. Other non-200
 * replies post CONNECT_FAIL to sdCardHandler.
 */
package com.drarano.mydlink.playback;

import android.os.Message;

import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import app.camera.model.PlayerEvent;

import java.util.Map;

class TimeListCallback implements Callback {
    final DateSetListener outer;
    final String day;
    final String month;
    /**
     * The date parts as DateSetListener built them, month and day zero-padded; they are copied
     * into the reply map for the receiver.
     */
    final String year;

    TimeListCallback(DateSetListener outer, String year, String month, String day) {
        this.outer = outer;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onResponse(Response response) {
        // A null response is only logged; no message is posted.
        if (response == null) {
            Logger.error(outer.playback.tag, "onCmdRcv", "Error empty result (getSDCardTimeList)");
        } else if (response.type == 200) {
            Map ret = (Map) response.payload;
            if (ret != null) {
                Logger.debug(outer.playback.tag, "onSDCardListener", "Trace: onSDPlaybackList ret = " + ret);
                String sdStatus = (String) ret.get("sd_status");
                // Falls back to the status key when sd_status is absent.
                if (sdStatus == null) {
                    sdStatus = (String) ret.get("status");
                }

                // A day with no items counts as a failure, so PlaybackMessageHandler reopens the
                // date dialog instead of opening an empty list.
                if (sdStatus.equals("invalid") || ret.get("items") == null || ((String) ret.get("items")).equals("")) {
                    Message message = Message.obtain();
                    message.what = 1;
                    outer.playback.dataHandler.sendMessage(message);
                    return;
                }
                ret.put("year", year);
                ret.put("month", month);
                ret.put("day", day);
                int totalPage = Integer.valueOf((String) ret.get("total_page"));
                Message message = Message.obtain();
                // Example: with pageNumber 1 and total_page 2, pageNumber becomes 2 and what 2
                // starts the follow-up query; total_page 1 sends what 0 and resets pageNumber to
                // 1.
                if (totalPage > outer.playback.pageNumber) {
                    PlaybackMainFragment playbackMainFragment = outer.playback;
                    playbackMainFragment.pageNumber++;
                    message.what = 2;
                } else {
                    message.what = 0;
                    outer.playback.pageNumber = 1;
                }
                message.obj = ret;
                outer.playback.dataHandler.sendMessage(message);
            } else {
                Logger.debug(outer.playback.tag, "onSDCardListener", "Trace: onSDPlaybackList ret = " + ret);
                Message message = Message.obtain();
                message.what = 1;
                outer.playback.dataHandler.sendMessage(message);
            }
        } else {
            Logger.trace(outer.playback.tag, "onCmdRcv", "Trace: response = " + response.type);
            // Type 400 is handled like an empty day, not like a connection failure.
            if (response.type == 400) {
                outer.playback.dataHandler.sendMessage(outer.playback.dataHandler.obtainMessage(1, null));
            } else {
                outer.playback.sdCardHandler.sendMessage(outer.playback.sdCardHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
            }
        }
    }
}

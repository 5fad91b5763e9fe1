/*
 * Handles each further page of one day's video list after PlaybackMessageHandler requests it. It
 * tags the reply map with the day's year, month and day and advances or resets
 * playback.pageNumber. It then posts the map to playback.dataHandler with what 2 for more pages or
 * 0 for the last. A null payload posts what 1, and a non-200 reply posts CONNECT_FAIL to
 * sdCardHandler.
 */
package com.drarano.mydlink.playback;

import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import app.camera.model.PlayerEvent;

import java.util.Map;

class SearchMoreCallback implements Callback {
    final PlaybackMessageHandler outer;
    final String day;
    final String month;
    final String year;

    SearchMoreCallback(PlaybackMessageHandler outer, String year, String month, String day) {
        this.outer = outer;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onResponse(Response response) {
        // A null response is only logged and posts nothing, so paging stops there.
        if (response == null) {
            Logger.error(outer.playback.tag, "onCmdRcv", "Error empty result (getSDCardTimeList)");
        } else if (response.type == 200) {
            Map ret = (Map) response.payload;
            if (ret != null) {
                Logger.debug(outer.playback.tag, "onSDCardListener", "Trace: SEARCH_RESULT_MORE ret = " + ret);
                // PlaybackMessageHandler reads these keys to build the next query and the
                // fragment's date and title.
                ret.put("year", year);
                ret.put("month", month);
                ret.put("day", day);
                int totalPage = Integer.valueOf((String) ret.get("total_page"));
                // Example: with total_page 3 and pageNumber 2, pageNumber becomes 3 and what 2
                // requests one more page; at pageNumber 3 it resets to 1 and what 0 closes the
                // list.
                if (totalPage > outer.playback.pageNumber) {
                    PlaybackMainFragment playbackMainFragment = outer.playback;
                    playbackMainFragment.pageNumber++;
                    outer.playback.dataHandler.sendMessage(outer.playback.dataHandler.obtainMessage(2, ret));
                    return;
                }
                outer.playback.pageNumber = 1;
                outer.playback.dataHandler.sendMessage(outer.playback.dataHandler.obtainMessage(0, ret));
                return;
            }
            Logger.debug(outer.playback.tag, "onSDCardListener", "Trace: SEARCH_RESULT_MORE ret = " + ret);
            // What 1 is the code PlaybackMessageHandler handles as failure.
            outer.playback.dataHandler.sendMessage(outer.playback.dataHandler.obtainMessage(1, ret));
        } else {
            Logger.trace(outer.playback.tag, "onCmdRcv", "Trace: response = " + response.type);
            outer.playback.sdCardHandler.sendMessage(outer.playback.sdCardHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
        }
    }
}

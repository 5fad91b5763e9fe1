/*
 * Handles the reply to a request for the SD card's list of recording dates. A successful payload
 * is parsed into playback.dateItems through addDateItem while playback.pageNumber tracks paging.
 * The outcome goes to playback.sdCardHandler as a PlayerEvent: SDSHOWMORE while pages remain,
 * SDREFRESHDATA or SDSHOWDATA after the last one, and SDCARDINVALID or CONNECT_FAIL on errors.
 */
package com.drarano.mydlink.playback;

import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import app.camera.model.PlayerEvent;

import java.util.Map;

class SdCardListCallback implements Callback {
    final PlaybackMainFragment playback;
    /**
     * When false, the stored date list is cleared before this page's items are added; true keeps
     * the items of earlier pages.
     */
    final boolean append;
    /**
     * Picks SDREFRESHDATA over SDSHOWDATA once no more pages remain.
     */
    final boolean refresh;

    /**
     * Only the first '|' field of an item becomes a date entry.
     */
    private void addItems(String[] items) {
        playback.addDateItem(items[0]);
    }

    SdCardListCallback(PlaybackMainFragment playback, boolean append, boolean refresh) {
        this.playback = playback;
        this.append = append;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(Response response) {
        // A null response is only logged; no message is posted.
        if (response == null) {
            Logger.error(playback.tag, "onCmdRcv", "Error empty result (getSDCardDateList)");
        } else if (response.type == 200) {
            Map ret = (Map) response.payload;
            boolean showMore = false;
            if (ret != null) {
                Logger.debug(playback.tag, "onSDCardListener", "Trace: onSDPlaybackList ret = " + ret);
                String sdStatus = (String) ret.get("sd_status");
                // Falls back to the status key when sd_status is absent.
                if (sdStatus == null) {
                    sdStatus = (String) ret.get("status");
                }

                if (sdStatus.equals("invalid")) {
                    playback.sdCardHandler.sendMessage(playback.sdCardHandler.obtainMessage(0, PlayerEvent.SDCARDINVALID));
                    return;
                }
                if (!append) {
                    playback.dateItems.clear();
                }
                int totalPage = 0;
                try {
                    // A missing or non-numeric total_page is logged and treated as 0, so no items
                    // are added and paging resets to 1.
                    totalPage = Integer.valueOf((String) ret.get("total_page"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (totalPage != 0) {
                    // several items are separated by ':', fields of an item by '|'
                    String items = (String) ret.get("items");
                    if (items != null) {
                        // Example: items "a|x:b|y" adds a and b; a single item with no ':' is
                        // split on '|' directly.
                        if (items.contains(":")) {
                            for (String s : items.split(":")) {
                                addItems(s.split("\\|"));
                            }
                        } else {
                            addItems(items.split("\\|"));
                        }
                    }
                }
                // Example: on page 1 with total_page 3, pageNumber becomes 2 and SDSHOWMORE is
                // posted; once pageNumber reaches 3 it resets to 1 for the next query.
                if (totalPage > playback.pageNumber) {
                    playback.pageNumber++;
                    showMore = true;
                } else {
                    playback.pageNumber = 1;
                }
            }
            // A null payload leaves showMore false and the list untouched, yet still posts
            // SDREFRESHDATA or SDSHOWDATA.
            if (showMore) {
                playback.sdCardHandler.sendMessage(playback.sdCardHandler.obtainMessage(0, PlayerEvent.SDSHOWMORE));
            } else if (refresh) {
                playback.sdCardHandler.sendMessage(playback.sdCardHandler.obtainMessage(0, PlayerEvent.SDREFRESHDATA));
            } else {
                playback.sdCardHandler.sendMessage(playback.sdCardHandler.obtainMessage(0, PlayerEvent.SDSHOWDATA));
            }
        } else {
            Logger.trace(playback.tag, "onCmdRcv", "Trace: response = " + response.type);
            // Type 400 is reported as an invalid card and any other non-200 type as a connection
            // failure, both with what 1.
            if (response.type != 400) {
                playback.sdCardHandler.sendMessage(playback.sdCardHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
            } else {
                playback.sdCardHandler.sendMessage(playback.sdCardHandler.obtainMessage(1, PlayerEvent.SDCARDINVALID));
            }
        }
    }
}

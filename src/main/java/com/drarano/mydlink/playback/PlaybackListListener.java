/*
 * Handles the HTTP reply to a clip-list request for one day and turns it into messages on the
 * owning fragment's handlers. On status 200 with a payload, the card status is read from
 * "sd_status", falling back to "status". An "invalid" status or empty "items" posts what 1 to
 * formatHandler. Otherwise the map is tagged with the requested date and passed to
 * handlePageResult, then posted as what 2 when more pages remain or 0 when not. A missing payload
 * or status 400 posts what 1, any other status posts CONNECT_FAIL to uiHandler, and a null
 * response is only logged.
 */
package com.drarano.mydlink.playback;

import java.util.Map;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;

class PlaybackListListener implements Callback
{

    final ClipListCallback owner;
    final String year;
    final String month;
    final String day;

    PlaybackListListener(ClipListCallback c, String year, String month, String day)
    {
        this.owner = c;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onResponse(Response response)
    {
        if (response != null)
        {
            if (response.type == 200)
            {
                Map ret = (Map) response.payload;
                if (ret != null)
                {
                    Logger.i(owner.playback.TAG, "onSDCardListener", "Trace: onSDPlaybackList ret = " + ret);
                    String status = (String) ret.get("sd_status");
                    if (status == null)
                        status = (String) ret.get("status");
                 // "items" is read as a String, so an empty string counts the same as a missing
                 // key and both go to the what 1 path.
                 if (status.equals("invalid") || (ret.get("items") == null) || ((String) ret.get("items")).equals(""))
                    {
                        owner.playback.formatHandler.sendMessage(owner.playback.formatHandler.obtainMessage(1, ret));

                    }
                    else

                    {
                        // The requested date is written into the map before it is posted, so the
                        // message object carries the day together with its items.
                        ret.put("year", year);
                        ret.put("month", month);
                        ret.put("day", day);
                        // timeItems is cleared before handlePageResult runs, so entries from an
                        // earlier request are dropped.
                        owner.playback.timeItems.clear();

                        owner.playback.handlePageResult(ret);
                        // hasMorePages is checked only after handlePageResult has run on this
                        // page.
                        if (owner.playback.hasMorePages)
                        {
                            owner.playback.formatHandler.sendMessage(owner.playback.formatHandler.obtainMessage(2, ret));

                        }
                        else
                        {
                            owner.playback.formatHandler.sendMessage(owner.playback.formatHandler.obtainMessage(0, ret));

                        }
                    }
                }

                else
                {
                    Logger.i(owner.playback.TAG, "onSDCardListener", "Trace: onSDPlaybackList ret = null");
                    owner.playback.formatHandler.sendMessage(owner.playback.formatHandler.obtainMessage(1, null));

                }
            }
            else

            {
                Logger.d(owner.playback.TAG, "onCmdRcv", "Trace: response = " + response.type);

                // Only 400 is treated like an empty result; every other non-200 status is reported
                // as a connection failure.
                if(response.type==400)
                {
                    owner.playback.formatHandler.sendMessage(owner.playback.formatHandler.obtainMessage(1, null));
                }
                else
                    owner.playback.uiHandler.sendMessage(owner.playback.uiHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));

            }
        } else
        {
            Logger.e(owner.playback.TAG, "onCmdRcv", "Error empty result (getSDCardTimeList)");
        }
    }
}

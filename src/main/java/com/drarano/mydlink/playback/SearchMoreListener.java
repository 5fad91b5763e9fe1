/*
 * Handles the reply to a request for a further page of clips for one date, reporting to the
 * fragment held by DateSelectHandler. A 200 reply with a payload goes through handlePageResult and
 * is then tagged with year, month and day. It is posted to formatHandler as what 2 when more pages
 * remain or 0 when not. A missing payload clears hasMorePages and posts what 1, any other status
 * posts CONNECT_FAIL to uiHandler, and a null response is only logged.
 */
package com.drarano.mydlink.playback;

import java.util.Map;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;

class SearchMoreListener implements Callback
{
    final DateSelectHandler owner;
    final String day;
    final String month;
    final String year;

    SearchMoreListener(DateSelectHandler playlistcallback, String year, String month, String day)
    {
        this.owner = playlistcallback;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onResponse(Response resp)
    {
        if (resp != null)
        {
            if (resp.type == 200)
            {
                Map ret = (Map)resp.payload;
                if (ret != null)
                {
                    Logger.i(this.owner.fragment.TAG, "onSDCardListener", (new StringBuilder()).append("Trace: SEARCH_RESULT_MORE ret = ").append(ret).toString());
                    // Unlike PlaybackListListener, the map is handled before the date keys are
                    // added, and timeItems is not cleared first.
                    this.owner.fragment.handlePageResult(ret);
                    ret.put("year", year);
                    ret.put("month", month);
                    ret.put("day", day);
                    if (this.owner.fragment.hasMorePages)
                    {
                        this.owner.fragment.formatHandler.sendMessage(this.owner.fragment.formatHandler.obtainMessage(2, ret));
                    } else
                    {
                        this.owner.fragment.formatHandler.sendMessage(this.owner.fragment.formatHandler.obtainMessage(0, ret));
                    }
                } else
                {
                    Logger.i(this.owner.fragment.TAG, "onSDCardListener", "Trace: SEARCH_RESULT_MORE ret = null");
                    // hasMorePages is reset here because handlePageResult does not run for a
                    // missing payload.
                    this.owner.fragment.hasMorePages = false;
                    this.owner.fragment.formatHandler.sendMessage(this.owner.fragment.formatHandler.obtainMessage(1, ret));

                }
            } else
            {
                Logger.d(this.owner.fragment.TAG, "onCmdRcv", (new StringBuilder()).append("Trace: response = ").append(resp.type).toString());
                // There is no separate 400 case: every non-200 status is reported as a connection
                // failure.
                this.owner.fragment.uiHandler.sendMessage(this.owner.fragment.uiHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
            }
        } else
        {
            Logger.e(this.owner.fragment.TAG, "onCmdRcv", "Error empty result (getSDCardTimeList)");
        }
    }
}

/*
 * Collects the paged video list of one day and opens the time list once the last page is in.
 * Messages with what 2 mean more pages remain: the page is fed into a pending PlaybackTimeFragment
 * kept in playback.owner and the next page is queried through SearchMoreCallback. What 0 hands the
 * last page to that fragment, shows it and clears owner; any other code is treated as failure.
 */
package com.drarano.mydlink.playback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drarano.mydlink.common.WaitViewManager;

import java.util.Map;

class PlaybackMessageHandler extends Handler {
    final PlaybackMainFragment playback;

    PlaybackMessageHandler(PlaybackMainFragment playback) {
        this.playback = playback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Map data = (Map) msg.obj;
            PlaybackTimeFragment fragment = playback.owner;
            // With no earlier pages collected, a new fragment receives the single page.
            if (fragment == null) {
                fragment = new PlaybackTimeFragment();
            }
            Bundle args = new Bundle();
            // The year, month and day keys were added to the map by TimeListCallback or
            // SearchMoreCallback; the date joins them without separators, the title with dashes.
            args.putString("date", ((String) data.get("year")) + ((String) data.get("month")) + ((String) data.get("day")));
            args.putString("title", ((String) data.get("year")) + "-" + ((String) data.get("month")) + "-" + ((String) data.get("day")));
            fragment.setArguments(args);
            fragment.handleDataResponse(data);
            WaitViewManager.showWaitView(playback.getActivity(), false, "");
            playback.replaceFragment(fragment, "PlaybackTimeList");
            // Clearing owner makes the next day's query start with a new fragment.
            playback.owner = null;
        } else if (msg.what == 2) {
            // more pages left: keep collecting and request the next one
            Map data = (Map) msg.obj;
            if (playback.owner == null) {
                playback.owner = new PlaybackTimeFragment();
            }
            playback.owner.handleDataResponse(data);
            // The first character of the reply's path is dropped before the path is reused as the
            // next query.
            String path = ((String) data.get("path")).substring(1);
            String year = (String) data.get("year");
            String month = (String) data.get("month");
            String day = (String) data.get("day");
            playback.queryVideos(path, playback.pageNumber, new SearchMoreCallback(this, year, month, day));
        } else {
            // On failure or an empty day the wait view is hidden and the date dialog is shown
            // again so another day can be picked.
            WaitViewManager.showWaitView(playback.getActivity(), false, "");
            playback.showDateDialog();
        }
    }
}

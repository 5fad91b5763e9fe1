/*
 * Click handler that opens the landscape playback fragment's playback settings, whichever view was
 * clicked.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class ShowListClickListener implements View.OnClickListener {
    final PlaybackMainLandFragment fragment;

    ShowListClickListener(PlaybackMainLandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showPlaybackSettings();
    }
}

package com.drarano.mydlink.playback;

import android.view.View;

/**
 * Click listener whose onClick does nothing.
 */
class NoopClickListener implements View.OnClickListener {

    final PlaybackMainLandFragment owner;

    NoopClickListener(PlaybackMainLandFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}

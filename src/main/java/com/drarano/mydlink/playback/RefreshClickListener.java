/*
 * Click handler that forwards any click to the landscape playback fragment's
 * refreshViewVisibility.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final PlaybackMainLandFragment fragment;

    RefreshClickListener(PlaybackMainLandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshViewVisibility();
    }
}

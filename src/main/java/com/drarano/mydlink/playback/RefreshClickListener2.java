/*
 * Click handler that passes back navigation to the owner fragment's handleBack; the clicked view
 * is not used.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class RefreshClickListener2 implements View.OnClickListener {

    final PlaybackMainLandFragment owner;

    RefreshClickListener2(PlaybackMainLandFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleBack();
    }
}

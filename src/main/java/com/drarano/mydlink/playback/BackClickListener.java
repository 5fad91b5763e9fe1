/*
 * Click handler that opens the date picker dialog of the landscape playback fragment, whichever
 * view was clicked.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PlaybackMainLandFragment fragment;

    BackClickListener(PlaybackMainLandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDatePickerDialog();
    }
}

/*
 * Switches the landscape playback fragment into edit mode on click by showing the select-all view,
 * disabling and hiding the calendar, refresh and delete buttons, hiding settings, showing the
 * bottom bar and rebuilding the clip list.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class EditModeClickListener implements View.OnClickListener {
    final PlaybackMainLandFragment fragment;

    EditModeClickListener(PlaybackMainLandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only acts while not in edit mode, so repeated clicks do nothing; this listener never
        // turns edit mode off.
        if (!fragment.editMode) {
            fragment.editMode = true;
            fragment.selectAllView.setVisibility(View.VISIBLE);
            fragment.calendarButton.setEnabled(false);
            fragment.refreshButton2.setEnabled(false);
            fragment.deleteButton.setEnabled(false);
            fragment.calendarButton.setVisibility(View.INVISIBLE);
            fragment.refreshButton2.setVisibility(View.INVISIBLE);
            fragment.deleteButton.setVisibility(View.INVISIBLE);
            fragment.settingsButton.setVisibility(View.INVISIBLE);
            fragment.toggleBottomBar(true);
            fragment.updateClipList();
        }
    }
}

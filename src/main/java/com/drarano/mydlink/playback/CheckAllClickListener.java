/*
 * Toggles the owner's header check box and then applies its new checked state to every clip
 * through the owner's selectAll.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.widget.CheckBox;

class CheckAllClickListener implements View.OnClickListener {

    final PlaybackClipListFragment owner;

    CheckAllClickListener(PlaybackClipListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The state is read back after the flip, so the selection always matches what the box now
        // shows.
        CheckBox box = owner.headercheck;
        box.setChecked(!box.isChecked());
        owner.selectAll(owner.headercheck.isChecked());
    }
}

/*
 * Click handler that applies the owner's current header check box state to all clips via
 * selectAll, without changing the box itself.
 */
package com.drarano.mydlink.playback;

import android.view.View;

class CheckBoxClickListener2 implements View.OnClickListener {

    final PlaybackClipListFragment owner;

    CheckBoxClickListener2(PlaybackClipListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectAll(owner.headercheck.isChecked());
    }
}

/*
 * Reloads today's events when the refresh button is tapped; setRefreshState attaches it to that
 * button.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final NvrTabEventListTabletFragment owner;

    RefreshClickListener(NvrTabEventListTabletFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.loadToday();
    }
}

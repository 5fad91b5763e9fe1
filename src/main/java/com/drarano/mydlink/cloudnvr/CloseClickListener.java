/*
 * Leaves the tablet event list's date mode when the close button is tapped: it re-enables refresh,
 * hides the close button and restores the normal list.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final NvrTabEventListTabletFragment owner;

    CloseClickListener(NvrTabEventListTabletFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.refreshButton.setEnabled(true);
        owner.closeButton.setVisibility(View.GONE);
        owner.dateMode = false;
        if (owner.listItems != null) {
            // Shows owner.listItems again when it is set; otherwise loadToday fetches the list.
            owner.eventAdapter.setItems(owner.listItems);
        } else {
            owner.loadToday();
        }
    }
}

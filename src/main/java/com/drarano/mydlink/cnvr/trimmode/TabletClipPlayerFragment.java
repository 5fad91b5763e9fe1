/*
 * Same clip player as its parent, but it inflates the tablet layout instead.
 */
package com.drarano.mydlink.cnvr.trimmode;

import app.resources.LayoutIds;

public class TabletClipPlayerFragment extends ClipPlayerFragment {
    @Override
    protected int getLayoutId () {
        return LayoutIds.fragment_player_tablet;
    }
}

/*
 * Same save form as SaveFileFragment, inflated from the tablet layout instead.
 */
package com.drarano.mydlink.cnvr.trimmode;

import app.resources.LayoutIds;

public class SaveFileTabletFragment extends SaveFileFragment {

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_savefile_tablet;
    }
}

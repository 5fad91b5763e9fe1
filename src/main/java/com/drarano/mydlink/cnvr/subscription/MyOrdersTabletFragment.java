/*
 * Tablet variant of the orders screen that keeps the search icon visible and, on closing search,
 * only clears the text and hides the keyboard.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;

import app.analytics.ActivityUtil;
import app.resources.LayoutIds;

public class MyOrdersTabletFragment extends MyOrdersFragment {
    @Override
    protected void setSearchVisible(boolean visible) {
        if (searchVisible == visible) {
            return;
        }

        searchIcon.setVisibility(View.VISIBLE);
        if (!visible) {
            searchEdit.setText("");
            ActivityUtil.hideKeyboard(getActivity());
        }
        searchVisible = visible;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_myorders_tablet;
    }
}

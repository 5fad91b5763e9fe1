/*
 * Tablet variant of the clip list: it uses its own layout, returns no bar style, and marks search
 * mode by switching the search button's icon between cancel and calendar while hiding or showing
 * the device picker and capacity area.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.view.View;

import com.drarano.mydlinkplus.R;
import app.ui.base.BaseFragment.BarStyle;

public class MyClipTabletFragment extends MyClipFragment {

  @Override
  protected void setSearchMode(boolean enabled) {
    searchMode = enabled;

    if (enabled) {
      searchButton.setImageDrawable(getResources().getDrawable(R.drawable.cancel_button_selector));
      deviceView.setVisibility(View.GONE);
      capacityLayout.setVisibility(View.GONE);
    } else {
      searchButton.setImageDrawable(getResources().getDrawable(R.drawable.calendar_button_selector));
      deviceView.setVisibility(View.VISIBLE);
      capacityLayout.setVisibility(View.VISIBLE);
    }
  }


  @Override
  protected int getLayoutId() {
    return R.layout.fragment_myclip_tablet;
  }

  @Override
  protected BarStyle getBarStyle() {
    return null;
  }


}

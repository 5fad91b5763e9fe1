/*
 * Reuses the settings list fragment unchanged except for a tablet-specific layout.
 */
package com.drarano.mydlink.cloudnvr;

import app.resources.LayoutIds;

public class SettingsTabletFragment extends SettingsTabFragment {

	@Override
	protected int getLayoutId() {
		return LayoutIds.nvr_tab_setting_tablet;
	}
}

/*
 * Base for scroll-list playback fragments that shows a timeout alert which a touch outside it
 * cannot dismiss. The dialog is built on first use and reused afterwards, and DialogListener
 * handles its buttons.
 */
package com.drarano.mydlink.playback;

import android.app.Dialog;

import app.res.drawable.StringResources;
import app.ui.base.BaseActivity;
import app.ui.base.ScrollListFragment;

public abstract class PlaybackFragmentBase extends ScrollListFragment {
	protected void showTimeoutDialog () {
		if (dialog == null ) {
			dialog = ((BaseActivity)getActivity()).createItemWithSubtitle(
					getString(StringResources.no), getString(StringResources.yes), getString(StringResources.alert),
					getString(StringResources.router_time_out_errmsg),
					new DialogListener(this), false);
		} 


		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}
	
	protected Dialog dialog;
}

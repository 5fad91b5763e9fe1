/*
 * Handles the clip list's delete-confirmation dialog. The second button closes it and leaves edit
 * mode without deleting; the first closes it, deletes the selected clips, then leaves edit mode.
 * Tags that match neither button do nothing.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class FragmentDialogListener implements CustomDialog.ViewListener {

	final PlaybackClipListFragment owner;
	FragmentDialogListener(PlaybackClipListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		// no-op
	}

	@Override
	public void onListItemClick(AdapterView<?> parent, View v, int pos, long rowId) {
		// no-op
	}

	@Override
	public void onViewClick(View v) {
		if ((Integer) v.getTag() == CustomDialog.secondViewId) {
			owner.deleteDialog.dismiss();
			owner.exitEditMode();
		} else if ((Integer) v.getTag() == CustomDialog.firstViewId) {
			owner.deleteDialog.dismiss();				
			owner.deleteSelectedClips();
			owner.exitEditMode();
		}
	}
}

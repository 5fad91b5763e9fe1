/*
 * Handles the two buttons of MotionDetectionFragment's dialog. The second button clears
 * backPressed and dismisses. The first button drops the tab listener, restores the settings,
 * rebuilds the items into the adapter, dismisses, and then leaves via goBack if backPressed is
 * set.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;

class MotionDialogListener2 implements CustomDialog.ViewListener {
	final MotionDetectionFragment owner;

	MotionDialogListener2(MotionDetectionFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView,
			boolean isChecked) {
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view,
			int position, long id) {
	}

	@Override
	public void onViewClick(View v) {
		if (((Integer) v.getTag()).intValue() == CustomDialog.secondViewId) {
			// Resetting backPressed means a later click on the first button restores settings
			// without leaving the screen.
			this.owner.backPressed = false;
			this.owner.dialog.dismiss();
			return;
		}

		if (((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
			this.owner.setTabListener((BottomBarFragment.BottomBarConfig) null);
			this.owner.restoreSettings();
			this.owner.buildItems();
			this.owner.adapter.setItems(this.owner.items);
			this.owner.dialog.dismiss();
			if (this.owner.backPressed)
				this.owner.goBack();
		}
	}
}

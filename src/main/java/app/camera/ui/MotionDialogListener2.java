package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BottomBarFragment;
import app.ui.dialog.CustomDialog;

class MotionDialogListener2 implements CustomDialog.ViewListener {
	final MotionDetectionFragment owner;

	MotionDialogListener2(MotionDetectionFragment paramMotionDetectionFragment) {
		this.owner = paramMotionDetectionFragment;
	}

	@Override
	public void onCheckedChange(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
	}

	@Override
	public void onItemClick2(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
	}

	@Override
	public void onViewClick(View paramView) {
		// Views must carry an Integer tag. The second view keeps the edits: it clears backPressed
		// and only dismisses.
		if (((Integer) paramView.getTag()).intValue() == CustomDialog.secondViewId) {
			this.owner.backPressed = false;
			this.owner.dialog.dismiss();
			return;
		}

		// The first view discards the edits: it restores settings and rebuilds the items. It
		// leaves the screen only if the dialog came from back.
		if (((Integer) paramView.getTag()).intValue() == CustomDialog.firstViewId) {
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

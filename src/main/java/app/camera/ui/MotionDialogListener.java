package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class MotionDialogListener implements CustomDialog.ViewListener {
	final MotionDetectionFragment owner;

	MotionDialogListener(MotionDetectionFragment paramMotionDetectionFragment) {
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
		// Only the third view acts, and it just dismisses the dialog. Views must carry an Integer
		// tag.
		if (((Integer) paramView.getTag()).intValue() == CustomDialog.thirdViewId)
			this.owner.dialog.dismiss();
	}
}

/*
 * Button handler for MotionDetectionFragment's dialog that dismisses it when the view tagged with
 * the third view id is clicked; other tags and callbacks do nothing.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class MotionDialogListener implements CustomDialog.ViewListener {
	final MotionDetectionFragment owner;

	MotionDialogListener(MotionDetectionFragment owner) {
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
		if (((Integer) v.getTag()).intValue() == CustomDialog.thirdViewId)
			this.owner.dialog.dismiss();
	}
}

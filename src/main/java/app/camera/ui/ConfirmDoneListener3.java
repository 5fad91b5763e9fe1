/*
 * Done-button handler owned by RemoteDeviceFragment.AlertDialogHelper rather than by the fragment.
 * Clicking buttonDone dismisses the helper's dialog, and nothing else changes.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import com.drarano.mydlinkplus.R;

class ConfirmDoneListener3 implements CustomDialog.ViewListener {
	final RemoteDeviceFragment.AlertDialogHelper owner;

	ConfirmDoneListener3(RemoteDeviceFragment.AlertDialogHelper owner) {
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
		if (v.getId() == R.id.buttonDone) {
			// The helper's dialog field is checked first, so a click while it is null does
			// nothing.
			if(this.owner.dialog != null) {
				this.owner.dialog.dismiss();
			}
		}
	}
}

/*
 * Done-button handler for RemoteDeviceFragment's timeout dialog. Clicking buttonDone passes an
 * empty string to updateRemoteFocusAdapter and then cancels that dialog.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import com.drarano.mydlinkplus.R;

class ConfirmDoneListener2 implements CustomDialog.ViewListener {
	final RemoteDeviceFragment owner;

	ConfirmDoneListener2(RemoteDeviceFragment owner) {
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
		// Other view ids are ignored, leaving the dialog open.
		if (v.getId() == R.id.buttonDone) {
			this.owner.updateRemoteFocusAdapter("");
			this.owner.timeoutDialog.cancel();
		}
	}
}

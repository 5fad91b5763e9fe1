/*
 * Done-button handler for RemoteDeviceFragment's Wi-Fi disconnect dialog. Clicking buttonDone
 * passes an empty string to updateRemoteFocusAdapter and then cancels the dialog.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import com.drarano.mydlinkplus.R;

class ConfirmDoneListener implements CustomDialog.ViewListener {
	final RemoteDeviceFragment owner;

	ConfirmDoneListener(RemoteDeviceFragment owner) {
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
		// Matches on the view's resource id rather than a tag, and other ids are ignored.
		if (v.getId() == R.id.buttonDone) {
			this.owner.updateRemoteFocusAdapter("");
			this.owner.wifiDisconnectDialog.cancel();
		}
	}
}

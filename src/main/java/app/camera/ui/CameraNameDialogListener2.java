/*
 * Button handler for WifiSettingFragment's alertDialog. The second button cancels and forgets
 * selectedWifi. The first makes selectedWifi current in WirelessController, copies its raw header
 * into wifiConfig.firmwareVersion and refreshes the owner, like the password dialog's confirm path
 * but without a password step.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.obtevel.control.WirelessController;
import app.ui.dialog.CustomDialog;

class CameraNameDialogListener2 implements CustomDialog.ViewListener {
	final WifiSettingFragment owner;

	CameraNameDialogListener2(WifiSettingFragment owner) {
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
			this.owner.alertDialog.dismiss();
			this.owner.selectedWifi = null;
			return;
		}
		// Tags other than the first and second view ids are ignored.
		if (((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
			this.owner.alertDialog.dismiss();
			WirelessController.getInstance().setCurrent(
					this.owner.selectedWifi);
			this.owner.wifiConfig.firmwareVersion = this.owner.selectedWifi.getRawHeader();
			this.owner.refreshList();
			this.owner.updateChangedState();
		}
	}
}

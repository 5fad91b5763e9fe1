/*
 * Button handler for WifiSettingFragment's alertDialog that reacts only to the third button, which
 * closes the dialog without touching selectedWifi; other clicks and callbacks do nothing.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class CameraNameDialogListener3 implements CustomDialog.ViewListener {
	final WifiSettingFragment owner;

	CameraNameDialogListener3(WifiSettingFragment owner) {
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
		// The view's tag must be an Integer holding a CustomDialog view id.
		if (((Integer) v.getTag()).intValue() == CustomDialog.thirdViewId){
			this.owner.alertDialog.dismiss();
		}
	}
}

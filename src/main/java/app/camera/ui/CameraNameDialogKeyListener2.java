package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CameraNameDialogKeyListener2 implements DialogInterface.OnKeyListener {
	final WifiSettingFragment owner;

	CameraNameDialogKeyListener2(WifiSettingFragment paramWifiSettingFragment) {
		this.owner = paramWifiSettingFragment;
	}

	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int paramInt,
			KeyEvent paramKeyEvent) {
		// Always returns true, so every key is consumed while the dialog shows. Only back
		// dismisses it and clears the selection.
		if (paramInt == 4){
			this.owner.alertDialog.dismiss();
			this.owner.selectedWifi = null;
		}
		return true;
	}
}

package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CameraNameDialogKeyListener implements DialogInterface.OnKeyListener {
	final WifiSettingFragment owner;

	CameraNameDialogKeyListener(WifiSettingFragment paramWifiSettingFragment) {
		this.owner = paramWifiSettingFragment;
	}

	@Override
	public boolean onKey(DialogInterface paramDialogInterface, int paramInt,
			KeyEvent paramKeyEvent) {
		// 4 is KeyEvent.KEYCODE_BACK. Back dismisses the dialog, clears the selection and consumes
		// the key; other keys pass through.
		if (paramInt == 4) {
			this.owner.passwordDialog.dismiss();
			this.owner.selectedWifi = null;
			return true;
		}
		return false;
	}
}

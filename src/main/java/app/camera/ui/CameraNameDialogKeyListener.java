package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CameraNameDialogKeyListener implements DialogInterface.OnKeyListener {
	final WifiSettingFragment owner;

	CameraNameDialogKeyListener(WifiSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// Back dismisses the dialog, clears the selection and consumes
		// the key; other keys pass through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.owner.passwordDialog.dismiss();
			this.owner.selectedWifi = null;
			return true;
		}
		return false;
	}
}

/*
 * Key listener for WifiSettingFragment's alertDialog: Back dismisses the dialog and clears
 * selectedWifi.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class CameraNameDialogKeyListener2 implements DialogInterface.OnKeyListener {
	final WifiSettingFragment owner;

	CameraNameDialogKeyListener2(WifiSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			this.owner.alertDialog.dismiss();
			this.owner.selectedWifi = null;
		}
		// Returns true for every key, not only Back, so every key event is consumed here.
		return true;
	}
}

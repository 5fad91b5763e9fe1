/*
 * Closes the reconnect dialog and leaves the live view, with savingState set, when Back is pressed
 * while the dialog has focus.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 監聽 Android 的 Back Key 響應
class BackKeyListener2 implements DialogInterface.OnKeyListener
{
	final LiveViewFragment fragment;

	BackKeyListener2(LiveViewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			fragment.reconnectDialog.dismiss();
			fragment.savingState = true;
			fragment.exitView();
		}
		// Returns true for every key code, so the dialog consumes every key, not only Back.
		return true;
	}
}

package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes every key event so the dialog cannot be closed by keys.
 */
class KaBackKeyBlocker implements DialogInterface.OnKeyListener {

	KaBackKeyBlocker(LiveViewFragment liveViewFragment) {
		owner=liveViewFragment;
	}
	final LiveViewFragment owner;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}

}

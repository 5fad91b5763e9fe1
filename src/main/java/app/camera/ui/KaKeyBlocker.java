package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes every key event so the dialog cannot be closed by keys.
 */
class KaKeyBlocker implements DialogInterface.OnKeyListener {
	 KaKeyBlocker(LiveViewFragment liveViewFragment) {
		owner=liveViewFragment;
	}
	final LiveViewFragment owner;
	/**
	 * Returns true for every key code and action, so BACK is consumed as well.
	 */
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	      return true;
	    }
	}

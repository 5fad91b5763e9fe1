/*
 * Key listener for the sound detection fragment's alert dialog. BACK clears the fragment's stopped
 * flag and dismisses the dialog.
 */
package app.camera.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Handle BACK key.
 */
class BackKeyDismissListener2  implements DialogInterface.OnKeyListener {
	 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
	      if( keyCode == android.view.KeyEvent.KEYCODE_BACK ) { 
	          parent.isStopped = false;
	          parent.alertDialog.dismiss();
	      } 
	      // Returns true for every key, so the dialog consumes all key events and not just BACK.
	      return true;
	    }

	BackKeyDismissListener2(SoundDetectionFragment2 ba)
	{
	 	 super();
	 	 parent=ba;
	 	 
	}
	final SoundDetectionFragment2 parent;
	}

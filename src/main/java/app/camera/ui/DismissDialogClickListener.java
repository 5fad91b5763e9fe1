/*
 * Listener for the sound detection fragment's alert dialog. It dismisses the dialog when the
 * clicked view's tag equals the dialog's third view id.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * Dismisses the alert dialog when its third button is clicked.
 */
class DismissDialogClickListener implements CustomDialog.ViewListener {
	
	public void onViewClick(View view)
	{
		// The tag is cast and unboxed as an Integer, so every clickable view in the dialog needs
		// one.
		if ((Integer) view.getTag() == CustomDialog.thirdViewId) {
            parent.alertDialog.dismiss();
        }
	}

	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

	DismissDialogClickListener(SoundDetectionFragment2 ba)
 {
 	 super();
 	 parent=ba;
 	 
 }

 final SoundDetectionFragment2 parent;	
}

/*
 * Listener for the live view fragment's record dialog. The clicked view's Integer tag decides
 * whether the click only closes the dialog or stops recording first.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * Handles the buttons of the record dialog.
 */
class KaDialogButtonListener implements CustomDialog.ViewListener {
	
	public void onViewClick(View view)
	{
		// Second button: dismisses the record dialog without stopping the recording.
		if ((Integer) view.getTag() == CustomDialog.secondViewId) {
            owner.recordDialog.dismiss();
        } else if ((Integer) view.getTag() == CustomDialog.firstViewId) {
        	// First button: stopRecord runs before the dismiss, so the recording is stopped and
        	// the dialog then closes.
        	owner.stopRecord();
            owner.recordDialog.dismiss();
        }
	}

	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

	KaDialogButtonListener(LiveViewFragment liveViewFragment) {
 	 super();
 	 owner=liveViewFragment;
 	 
 }
 final LiveViewFragment owner;
}

/*
 * Handles the two-button alert dialog of the sound detection fragment by comparing the clicked
 * view's Integer tag with the dialog's first and second view ids.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

/**
 * Handles the two buttons of the alert dialog.
 */
class ConfirmDialogButtonListener implements CustomDialog.ViewListener {
	
	public void onViewClick(View view)
	{
		// Second button: clears the stopped flag and closes the dialog without applying anything.
		if ((Integer) view.getTag() == CustomDialog.secondViewId) {
            parent.isStopped = false;
            parent.alertDialog.dismiss();
        } else if ((Integer) view.getTag() == CustomDialog.firstViewId) {
        	// First button: clears the bottom bar, applies the settings, then rebuilds the items
        	// and hands them to the adapter before dismissing.
        	parent.setBottomBarConfig(null);
        	parent.applySettings();
            parent.buildItems();
            parent.adapter.setItems(parent.items);
            parent.alertDialog.dismiss();
            // If the stopped flag is still set after applying, the fragment navigates back.
            if(parent.isStopped){
            	parent.goBack();
            }
        }
	}

	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

	ConfirmDialogButtonListener(SoundDetectionFragment2 ba)
 {
 	 super();
 	 parent=ba;
 	 
 }
 final SoundDetectionFragment2 parent;
}

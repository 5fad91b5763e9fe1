/*
 * Listener for the live view fragment's over-recording dialog: clicking the view whose id equals
 * ViewIds.buttonDone dismisses the dialog, and the other callbacks do nothing.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.res.drawable.ViewIds;
import app.ui.dialog.CustomDialog;

/**
 * Dismisses the over-recording dialog when Done is clicked.
 */
class PlusDialogDoneListener implements CustomDialog.ViewListener {
	
	public void onViewClick(View view)
	{
		// Views are matched by id from ViewIds rather than by tag, so other views in the dialog
		// are ignored.
		if (view.getId() == ViewIds.buttonDone) {
			owner.overRecordingDialog.dismiss();
        }
	}

	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

	PlusDialogDoneListener(LiveViewFragment liveViewFragment) {
 	 super();
 	 owner=liveViewFragment;
 	 
 }
 final LiveViewFragment owner;
 
}

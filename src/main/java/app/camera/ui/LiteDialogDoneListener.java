/*
 * Listener for the live view fragment's capacity dialog: clicking the view whose id equals
 * ViewIds.buttonDone dismisses the dialog, and the other callbacks do nothing.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.res.drawable.ViewIds;
import app.ui.dialog.CustomDialog;

/**
 * Dismisses the capacity dialog when Done is clicked.
 */
class LiteDialogDoneListener implements CustomDialog.ViewListener {
	
	public void onViewClick(View view)
	{
		// Views are matched by id from ViewIds rather than by tag, so other views pass through
		// without effect.
		if (view.getId() == ViewIds.buttonDone) {
            owner.capacityDialog.dismiss();
		}
	}

	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

	LiteDialogDoneListener(LiveViewFragment liveViewFragment)
 {
 	 super();
 	 owner=liveViewFragment;
 	 
 }
 final LiveViewFragment owner;	
}

/*
 * Listener for the join screen's connection-failure dialog: a click on the Done button cancels
 * that dialog, and the item-click and checked-change callbacks do nothing.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog;

/**
 * Callback when Done clicked in connection failure dialog.
 */
class CancelOnDoneListener implements CustomDialog.ViewListener {
	
	public void onViewClick(View view)
	{
		// Views are matched by resource id rather than tag, so any other view in the dialog is
		// ignored.
		if (view.getId() == R.id.buttonDone) {
			parent.connectFailDialog.cancel();
        }
	}

	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

	CancelOnDoneListener(JoinToMydlinkFragment ba)
 {
 	 super();
 	 parent=ba;
 	 
 }
 final JoinToMydlinkFragment parent;
}

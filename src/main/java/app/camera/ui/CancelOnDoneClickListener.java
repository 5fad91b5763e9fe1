/*
 * Listener for the join screen's wrong-password dialog: a click on the Done button cancels that
 * dialog, and the item-click and checked-change callbacks do nothing.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog;

/**
 * Callback when wrong password confirmed in the dialog.
 */
class CancelOnDoneClickListener implements CustomDialog.ViewListener {
	
	public void onViewClick(View view)
	{
		// Views are matched by resource id rather than tag, so any other view in the dialog is
		// ignored.
		if (view.getId() == R.id.buttonDone) {
			parent.wrongPasswordDialog.cancel();
        }
	}

	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

	CancelOnDoneClickListener(JoinToMydlinkFragment ba)
 {
 	 super();
 	 parent=ba;
 	 
 }
 final JoinToMydlinkFragment parent;
}

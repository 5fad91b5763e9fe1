/*
 * Handles the buttons of WifiSettingFragment's password dialog. The second button cancels and
 * clears selectedWifi. The first button reads the password field, stores it on the selected
 * network, hides the keyboard and closes the dialog. It then makes that network current in
 * WirelessController before the owner refreshes its list and changed state. The text, check and
 * item callbacks do nothing.
 */
package app.camera.ui;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.obtevel.control.WirelessController;
import app.ui.dialog.CustomDialog;

class CameraNameDialogListener implements CustomDialog.EditTextListener {
	final WifiSettingFragment owner;

	CameraNameDialogListener(WifiSettingFragment owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChange(Editable s) {
	}

    @Override
    public void beforeTextChange(CharSequence s, int start,
                                 int count, int after) {
    }

    @Override
    public void onCheckedChange(CompoundButton buttonView,
                                boolean isChecked) {
    }

    @Override
    public void onItemClick2(AdapterView<?> parent,
                             View view, int position, long id) {
    }

    @Override
    public void onTextChange(CharSequence s, int start,
                             int before, int count) {
    }

    @Override
    public void onViewClick(View v) {
		// Buttons are told apart by their Integer tag, which is compared with CustomDialog's view
		// ids.
		if (((Integer) v.getTag()).intValue() == CustomDialog.secondViewId) {
			this.owner.passwordDialog.dismiss();
			this.owner.selectedWifi = null;
		} else if (((Integer) v.getTag()).intValue() == CustomDialog.firstViewId) {
			EditText input_password = (EditText) this.owner.passwordDialog
					.findViewByTag(CustomDialog.fourthViewId);
			// A blank or whitespace-only password returns early with the dialog still open, while
			// a non-blank one is stored untrimmed, so "  ab " keeps its spaces.
			if (input_password.getText().toString().trim().length() <= 0)
				return;
			this.owner.selectedWifi.setInputStream(input_password.getText().toString());
			((InputMethodManager) this.owner.getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					input_password.getWindowToken(), 0);
			this.owner.passwordDialog.dismiss();
			// selectedWifi must already be set when this button is clicked, since it is
			// dereferenced here and below.
			WirelessController.getInstance().setCurrent(
					this.owner.selectedWifi);
			// The raw header is recorded in wifiConfig before refreshList and updateChangedState
			// run.
			this.owner.wifiConfig.firmwareVersion = this.owner.selectedWifi.getRawHeader();
			this.owner.refreshList();
			this.owner.updateChangedState();
		}
	}
}

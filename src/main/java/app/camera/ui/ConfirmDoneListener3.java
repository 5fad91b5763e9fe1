package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import com.drarano.mydlinkplus.R;

class ConfirmDoneListener3 implements CustomDialog.ViewListener {
	final RemoteDeviceFragment.AlertDialogHelper owner;

	ConfirmDoneListener3(RemoteDeviceFragment.AlertDialogHelper paramAlertDialogHelper) {
		this.owner = paramAlertDialogHelper;
	}

	@Override
	public void onCheckedChange(CompoundButton paramCompoundButton,
			boolean paramBoolean) {
	}

	@Override
	public void onItemClick2(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
	}

	@Override
	public void onViewClick(View paramView) {
		// Done dismisses the helper's dialog when it exists. Dismiss, unlike cancel, fires no
		// cancel listener.
		if (paramView.getId() == R.id.buttonDone) {
			if(this.owner.dialog != null) {
				this.owner.dialog.dismiss();
			}
		}
	}
}

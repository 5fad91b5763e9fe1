package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import com.drarano.mydlinkplus.R;

class ConfirmDoneListener2 implements CustomDialog.ViewListener {
	final RemoteDeviceFragment owner;

	ConfirmDoneListener2(RemoteDeviceFragment paramRemoteDeviceFragment) {
		this.owner = paramRemoteDeviceFragment;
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
		// Only Done acts: the remote focus adapter is reset with "", then timeoutDialog is
		// cancelled, firing its cancel listener.
		if (paramView.getId() == R.id.buttonDone) {
			this.owner.updateRemoteFocusAdapter("");
			this.owner.timeoutDialog.cancel();
		}
	}
}

package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import com.drarano.mydlinkplus.R;

class ConfirmDoneListener implements CustomDialog.ViewListener {
	final RemoteDeviceFragment owner;

	ConfirmDoneListener(RemoteDeviceFragment paramRemoteDeviceFragment) {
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
		// Only Done acts. The remote focus adapter is reset with an empty string, then the dialog
		// is cancelled, which also fires its cancel listener.
		if (paramView.getId() == R.id.buttonDone) {
			this.owner.updateRemoteFocusAdapter("");
			this.owner.wifiDisconnectDialog.cancel();
		}
	}
}

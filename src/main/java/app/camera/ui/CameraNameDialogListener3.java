package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class CameraNameDialogListener3 implements CustomDialog.ViewListener {
	final WifiSettingFragment owner;

	CameraNameDialogListener3(WifiSettingFragment paramWifiSettingFragment) {
		this.owner = paramWifiSettingFragment;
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
		// Only the third view acts: it dismisses alertDialog and leaves selectedWifi as it is.
		if (((Integer) paramView.getTag()).intValue() == CustomDialog.thirdViewId){
			this.owner.alertDialog.dismiss();
		}
	}
}

/*
 * Handles the two buttons of the firmware-upgrade dialog shown over the live view. The second
 * button skips the upgrade: it prefetches the device's upgrade status, closes the dialog and
 * restarts the stream. The first button starts the upgrade. If the player is ready, it leaves the
 * view with pendingUpgrade set. Otherwise it sends the device id straight to the activity.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

// 使用者按下更新軟體 dialog 的處理
class CameraDialogClickListener implements CustomDialog.ViewListener
{

	final LiveViewFragment fragment;

	CameraDialogClickListener(LiveViewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onViewClick(View v)
	{
		if ((Integer) v.getTag() == CustomDialog.secondViewId)
		{
			fragment.doPrefetchUpgradeStatus(fragment.device.getId());
			fragment.firmwareDialog.dismiss();
			fragment.restartStream();
		} else if ((Integer) v.getTag() == CustomDialog.firstViewId)
		{
			fragment.showWaitView(false, "");
			fragment.firmwareDialog.dismiss();
			if (fragment.isPlayerReady())
			{
				fragment.pendingUpgrade = true;
				fragment.exitView();
			} else
			{
				// The upgrade goes out for the device id, as text.
				String id = "";
				id += fragment.device.getId();
				((BaseActivity) fragment.getActivity()).sendData("id_firmwareupgrade", id);
			}
		}
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked)
	{
	}
}

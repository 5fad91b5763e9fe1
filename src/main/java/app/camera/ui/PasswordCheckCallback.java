/*
 * Bind-result callback for the join screen; every outcome first hides the loading dialog. Success
 * and timeout continue to enableMydlink. Failure and cancel clear the device's local list entry by
 * MAC, then show the wrong-password or connection-failure dialog.
 */
package app.camera.ui;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;
import com.drarano.mydlink.lite20.LocalListStore;

// -------------------------------------------------------------------------
/**
 *  Process password checking result.
 * 
 */
/*package local*/class PasswordCheckCallback implements DcpController.BindCallback
{
	PasswordCheckCallback(JoinToMydlinkFragment p, DeviceInfo deviceInfo)
	{
		this.owner = p;
		// The device is captured when the bind starts, so the MAC cleared on failure belongs to
		// that device even if the current device changes afterwards.
		this.deviceInfo = deviceInfo;
	}

	final JoinToMydlinkFragment owner;
	final DeviceInfo deviceInfo;

	@Override
	public void onSuccess()
	{
		Logger.debug("FgmtJoinToMydlink", "checkPasswordAndGetMydlinkNO", "onPasswordCorrect");
		owner.hideLoadingDialog();
		owner.enableMydlink();

	}

	@Override
	public void onFailure()
	{
		Logger.debug("FgmtJoinToMydlink", "checkPasswordAndGetMydlinkNO", "onPasswordWrong");
		owner.hideLoadingDialog();
		LocalListStore.clearLocalEntry(owner.getActivity(), deviceInfo.getMac());
		owner.wrongPasswordDialog.show();
	}

	@Override
	public void onTimeout()
	{
		// A timeout is handled like success and still continues to enableMydlink.
		Logger.debug("FgmtJoinToMydlink", "checkPasswordAndGetMydlinkNO", "onUnregistedDeviceNoMydlinkNO");
		owner.hideLoadingDialog();
		owner.enableMydlink();
	}

	@Override
	public void onCancel()
	{
		Logger.debug("FgmtJoinToMydlink", "checkPasswordAndGetMydlinkNO", "onCheckPasswordTimeout");
		owner.hideLoadingDialog();
		// A cancel clears the local entry just as a failure does, but shows the connection-failure
		// dialog instead.
		LocalListStore.clearLocalEntry(owner.getActivity(), deviceInfo.getMac());
		owner.connectFailDialog.show();
	}
}

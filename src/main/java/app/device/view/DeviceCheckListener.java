/*
 * Reacts to one row's checkbox toggle by updating the adapter's shared selectedNames list and,
 * when a pushManager is present, sending a single-device enable or close request after showing the
 * loading dialog. It keeps only the owner and the row position, and every decision reads the
 * owner's fields when the event fires.
 */
package app.device.view;

import android.widget.CompoundButton;

import app.offline.model.ContentRecord;
import app.offline.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

// Enables or disables push notifications for a device when its checkbox changes
class DeviceCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PushDeviceAdapter owner;
	final int position;

	DeviceCheckListener(PushDeviceAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The device is looked up by position at event time, so it names whatever record sits at
		// that index in owner.devices now.
		String sourceDeviceName = owner.devices.get(position).getDeviceId();
		Integer requestCode = 99;
		if (isChecked) {
			// The membership checks turn a repeated check or uncheck of an already-matching device
			// into a no-op, so no duplicate request is sent.
			if (!owner.selectedNames.contains(sourceDeviceName)) {

				// The list changes before the request and even when pushManager is null, so
				// selectedNames follows the click whatever the request's outcome.
				owner.selectedNames.add(sourceDeviceName);

				if (owner.pushManager != null) {
					List<DeviceInfo> sourceDeviceList = new ArrayList<DeviceInfo>();
					DeviceInfo sourceDeviceInfo = new DeviceInfo();
					sourceDeviceInfo.setDeviceName(sourceDeviceName);
					// Version code 1 goes with enable and 0 with close, and appId is sent as the
					// push token.
					sourceDeviceInfo.setVersionCode(1);
					sourceDeviceInfo.setPlatform("android");
					sourceDeviceInfo.setPushToken(owner.appId);
					sourceDeviceList.add(sourceDeviceInfo);

					if (owner.loadingDialog != null) {
						owner.loadingDialog.show();
					}

					owner.pushManager.enablePushNotify(sourceDeviceList, requestCode);

				}

			}
		}else{
			if (owner.selectedNames.contains(sourceDeviceName)) {
				owner.selectedNames.remove(sourceDeviceName);

				if (owner.pushManager != null) {
					List<DeviceInfo> sourceDeviceList = new ArrayList<DeviceInfo>();
					DeviceInfo sourceDeviceInfo = new DeviceInfo();
					sourceDeviceInfo.setDeviceName(sourceDeviceName);
					sourceDeviceInfo.setVersionCode(0);
					sourceDeviceInfo.setPlatform("android");
					sourceDeviceInfo.setPushToken(owner.appId);
					sourceDeviceList.add(sourceDeviceInfo);

					if (owner.loadingDialog != null) {
						owner.loadingDialog.show();
					}

					owner.pushManager.closePushNotify(sourceDeviceList, requestCode);
				}
			}
		}
	}

}

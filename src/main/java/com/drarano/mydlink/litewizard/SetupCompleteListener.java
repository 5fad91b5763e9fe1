/*
 * Handles WizardFlow's email-status dialog for every button. It closes the dialog and reads the
 * current device from the DcpController singleton. It sends that device's PIN code and host name
 * to cloudClient.updateDeviceInfo, then pushes SetupCompletedFragment under
 * "Wizard_SetupCompleted".
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

class SetupCompleteListener implements CustomDialog.ViewListener{

	final WizardFlow owner;
	SetupCompleteListener(WizardFlow owner){
		this.owner = owner;
	}
	@Override
	public void onViewClick(View v) {
		owner.emailStatusDialog.cancel();
        DcpController dcpManager = DcpController.getInstance(owner.context);
        // getCurrentDevice must return a device; a null result throws before the update and the
        // navigation.
        DeviceInfo deviceInfo = dcpManager.getCurrentDevice();
        
        deviceInfo.getPinCode();
        
        String pin = deviceInfo.getPinCode();
        String name = deviceInfo.getHostName();
        
        owner.cloudClient.updateDeviceInfo(pin, name,
        		1058);
		
		((BaseActivity)owner.context).addFragment(new SetupCompletedFragment(), "Wizard_SetupCompleted"); 		
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	}
}

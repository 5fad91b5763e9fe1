/*
 * Reacts to the end of a device discovery run in the Wi-Fi wizard. When the attached device is
 * matched, it stops the scan and the device link, closes the progress dialog, hands the attached
 * DeviceInfo to WizardFlow and opens the set-password screen. On success the fragment's scanning
 * flag is set, and both callbacks check that flag first, so any later callback does nothing.
 */
package com.drarano.mydlink.litewizard;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;

class BleScanFinishListener implements DcpController.DiscoveryCallback {
	
	final ConnectToWifiFragment fragment;
	
	BleScanFinishListener( ConnectToWifiFragment fragment ){
		this.fragment = fragment;
	}
	
	@Override
	public void onDiscovered() {
		if( fragment.scanning )
			return;
		final ConnectToWifiFragment frag = fragment;
		frag.wizardNavigator.logEventLists(frag.deviceManager);
		DcpController.getInstance(frag.getActivity()).stopObteVelScan();
		DcpController.getInstance(frag.getActivity()).stopDeviceLink();
		
		// attachMatchingDevice picks the branch. A false result logs TIMEOUT, resets the static
		// retryCount to 5 and posts MSG_NO_DEVICE to the shared UI handler.
		if( !(frag.attachMatchingDevice()) )
		{
			if( frag.progressDialog != null)
				frag.progressDialog.dismiss();
			frag.wizardNavigator.logText("TIMEOUT");
			ConnectToWifiFragment.retryCount = 5;
			ConnectToWifiFragment.uiHandler.sendEmptyMessage(ConnectToWifiFragment.MSG_NO_DEVICE);
		}
		else

		{
			Logger.debug("Wizard_BLE_ConnectToWifi", "onScanFinish", "////////////>>>>>>>>>>>> find device ");
			// Set before navigating, so a second callback in flight stops at the scanning check
			// above.
			frag.scanning = true;
			if( frag.progressDialog != null )
				frag.progressDialog.dismiss();
			
			DeviceInfo dinfo = null;
			Object data = frag.getData("AttachDevice");
			if( data != null && data instanceof DeviceInfo )
				dinfo = (DeviceInfo)data;
			WizardFlow.getInstance(frag.getActivity()).setDevicePassword(dinfo);
			frag.replaceFragment(new SetDevicePasswordFragment(),
	                "Wizard_SetDevicePassword" );
		}
	}
	
	@Override
	public void onDiscoveryDone() {
		// Unlike onDiscovered, a missing match here returns without posting anything, so this
		// callback only acts on success.
		if( !(fragment.attachMatchingDevice()) ) return;
    	if( fragment.scanning )
    		return;
    	fragment.wizardNavigator.logEventLists(fragment.deviceManager);
    	DcpController.getInstance(fragment.getActivity()).stopObteVelScan();
    	DcpController.getInstance(fragment.getActivity()).stopDeviceLink();
		
		fragment.scanning = true;
		Logger.debug("Wizard_BLE_ConnectToWifi", "onAddDCPDevices", "////////////>>>>>>>>>>>> find device ");
        // Exceptions from closing the dialog or navigating are logged and not rethrown. Because
        // scanning is already true, later callbacks still skip.
        try{
			if( fragment.progressDialog != null )
				fragment.progressDialog.dismiss();
			
			DeviceInfo dinfo = null;
			Object data = fragment.getData("AttachDevice");
			if( data != null && data instanceof DeviceInfo )
				dinfo = (DeviceInfo)data;
			WizardFlow.getInstance(fragment.getActivity()).setDevicePassword(dinfo);
			fragment.replaceFragment(new SetDevicePasswordFragment(),
                "Wizard_SetDevicePassword" );
        }
        catch(Exception e){
        	e.printStackTrace();
        	Logger.error("Wizard_BLE_ConnectToWifi", "onAddDCPDevices", " " + e.getMessage());
        }
	}

}

/*
 * Callback for device discovery that moves the setup wizard on from the Wi-Fi selection screen.
 * Both callbacks read and write state on the SelectWifiFragment2 they were built with: its
 * scanning flag, progress dialog, navigator and message handler. If an attached device is found,
 * each callback stops two DcpController activities, dismisses the progress dialog and replaces the
 * page with SetDevicePasswordFragment at step 16. Otherwise onDiscovered sends a retry message.
 */
package com.drarano.mydlink.litewizard;

import app.dcp.device.DeviceInfo;
import app.dcp.device.DcpController;
import app.logging.Logger;

class DeviceScanListener2 implements DcpController.DiscoveryCallback {
    final SelectWifiFragment2 fragment;

    DeviceScanListener2(SelectWifiFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDiscovered() {
        // Nothing happens while fragment.scanning is true. Unlike onDiscoveryDone, this path
        // leaves the flag unchanged.
        if(!fragment.scanning){
            fragment.wizardNavigator.logEventLists(fragment.wifiScanner);

            DcpController.getInstance(fragment.getActivity()).stopObteVelScan();
            DcpController.getInstance(fragment.getActivity()).stopDeviceLink();

            if(!fragment.findAttachedDevice()){
                if (fragment.progressDialog != null){
                    fragment.progressDialog.dismiss();
                }
                fragment.wizardNavigator.logText("TIMEOUT");
                // A static field, so the value is shared by every SelectWifiFragment2 instance,
                // not just this fragment.
                SelectWifiFragment2.retryCount = 5;
                fragment.messageHandler.sendEmptyMessage(2902);
            }else {

                Logger.log("Wizard_BLE_SelectWifi", "toScanCamByDCP", "////////////>>>>>>>>>>>> find device ");
                if (fragment.progressDialog != null)
                    fragment.progressDialog.dismiss();

                DeviceInfo info = null;
                Object o = fragment.getData("AttachDevice");
                // A missing or non-DeviceInfo "AttachDevice" value leaves info null, and null is
                // what setDevicePassword then receives.
                if (o != null && o instanceof DeviceInfo) {
                    info = ((DeviceInfo) o);
                }
                WizardFlow.getInstance(fragment.getActivity()).setDevicePassword(info);
                fragment.wizardNavigator.setStep(16);
                fragment.replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");
            }
        }
    }

    @Override
    public void onDiscoveryDone() {



        // findAttachedDevice is evaluated first, so it runs on every call, even while scanning is
        // already true.
        if (fragment.findAttachedDevice() && !fragment.scanning) {
            fragment.wizardNavigator.logEventLists(fragment.wifiScanner);
            DcpController.getInstance(fragment.getActivity()).stopObteVelScan();
            DcpController.getInstance(fragment.getActivity()).stopDeviceLink();

            // Set before navigating, so while the flag stays true both callbacks return without
            // acting.
            fragment.scanning = true;

            Logger.log("Wizard_BLE_SelectWifi", "onAddDCPDevices", "////////////>>>>>>>>>>>> find device ");
            try {
                if(fragment.progressDialog!=null)
                    fragment.progressDialog.dismiss();

                DeviceInfo info = null;
                Object o = fragment.getData("AttachDevice");
                if (o != null && o instanceof DeviceInfo)
                    info = (DeviceInfo)o;

                WizardFlow.getInstance(fragment.getActivity()).setDevicePassword(info);
                fragment.wizardNavigator.setStep(16);
                fragment.replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Logger.log("Wizard_BLE_SelectWifi", "onAddDCPDevices", e.getMessage());
            }
        }
    }
}

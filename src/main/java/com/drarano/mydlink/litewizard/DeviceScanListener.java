/*
 * Handles device discovery callbacks for BleWifiPasswordFragment. Both callbacks act only while
 * the owner's scanning flag is false: they stop the scan and the device link and, when
 * findMatchingDevice succeeds, pass the "AttachDevice" data to WizardFlow and move to
 * SetDevicePasswordFragment. onDiscovered also handles the no-match case by posting MSG_NO_DEVICE.
 * onDiscoveryDone sets scanning to true, so later callbacks do nothing.
 */
package com.drarano.mydlink.litewizard;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;

class DeviceScanListener implements DcpController.DiscoveryCallback {
    final BleWifiPasswordFragment owner;

    DeviceScanListener(BleWifiPasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDiscovered() {
        DeviceInfo device;
        BleWifiPasswordFragment fragment = this.owner;
        // This method never sets scanning, so each call made while the flag is false runs the stop
        // and match steps again.
        if (!fragment.scanning) {
            fragment.wizardNavigator.logEventLists(fragment.deviceManager);
            DcpController.getInstance(this.owner.getActivity()).stopObteVelScan();
            DcpController.getInstance(this.owner.getActivity()).stopDeviceLink();
            if (this.owner.findMatchingDevice()) {
                Logger.debug("Wizard_BLE_Input_Wifi_PW", "onScanFinish", "////////////>>>>>>>>>>>> find device ");
                if (fragment.progressDialog != null) {
                    fragment.progressDialog.dismiss();
                }
                // A missing entry, or one that is not a DeviceInfo, is passed on as null.
                Object obj = this.owner.getData("AttachDevice");
                if (obj == null || !(obj instanceof DeviceInfo)) {
                    device = null;
                } else {
                    device = (DeviceInfo) obj;
                }
                WizardFlow.getInstance(this.owner.getActivity()).setDevicePassword(device);
                this.owner.replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");
                return;
            }
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            this.owner.wizardNavigator.logText("TIMEOUT");
            // Sets the shared countdown to 5 before the owner's static handler receives
            // MSG_NO_DEVICE.
            BleWifiPasswordFragment.retryCountdown = 5;
            BleWifiPasswordFragment.resultHandler.sendEmptyMessage(BleWifiPasswordFragment.MSG_NO_DEVICE);
        }
    }

    @Override
    public void onDiscoveryDone() {
        DeviceInfo device;
        // Without a matching device nothing happens here; the no-match handling lives in
        // onDiscovered.
        if (this.owner.findMatchingDevice()) {
            BleWifiPasswordFragment fragment = this.owner;
            if (!fragment.scanning) {
                fragment.wizardNavigator.logEventLists(fragment.deviceManager);
                DcpController.getInstance(this.owner.getActivity()).stopObteVelScan();
                DcpController.getInstance(this.owner.getActivity()).stopDeviceLink();
                // Set before navigating, so any later onDiscoveryDone or onDiscovered call skips
                // all of this.
                this.owner.scanning = true;
                Logger.debug("Wizard_BLE_Input_Wifi_PW", "onAddDCPDevices", "////////////>>>>>>>>>>>> find device ");
                try {
                    if (this.owner.progressDialog != null) {
                        this.owner.progressDialog.dismiss();
                    }
                    Object obj = this.owner.getData("AttachDevice");
                    if (obj == null || !(obj instanceof DeviceInfo)) {
                        device = null;
                    } else {
                        device = (DeviceInfo) obj;
                    }
                    WizardFlow.getInstance(this.owner.getActivity()).setDevicePassword(device);
                    this.owner.replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("Wizard_BLE_Input_Wifi_PW", "onAddDCPDevices", " " + e.getMessage());
                }
            }
        }
    }
}

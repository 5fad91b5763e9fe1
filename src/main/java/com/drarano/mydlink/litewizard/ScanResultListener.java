/*
 * Reacts to the DCP discovery that ConnectToWifiFragment2 starts once the phone is back on the
 * router. Both callbacks stop the scan and the device link, log the event lists, and use
 * initDialogs to test whether the attached camera was found. When it was found, the device is
 * handed to WizardFlow and the wizard moves to SetDevicePasswordFragment. scanFinished, set in
 * onDiscoveryDone, stops onDiscovered from acting after a success.
 */
package com.drarano.mydlink.litewizard;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;

class ScanResultListener implements DcpController.DiscoveryCallback {
    final ConnectToWifiFragment2 fragment;

    ScanResultListener(ConnectToWifiFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDiscovered() {
        // onDiscovered handles both outcomes: a miss logs TIMEOUT and opens the no-device page,
        // and a hit opens the password page.
        if (!this.fragment.scanFinished) {
            this.fragment.wizardNavigator.logEventLists(this.fragment.deviceManager);
            // Scanning stops before the list is checked, so the decision uses only the devices
            // discovered so far.
            DcpController.getInstance(this.fragment.getActivity()).stopObteVelScan();
            DcpController.getInstance(this.fragment.getActivity()).stopDeviceLink();
            if (!this.fragment.initDialogs()) {
                if (this.fragment.loadingDialog != null) {
                    this.fragment.loadingDialog.dismiss();
                }
                this.fragment.wizardNavigator.logText("TIMEOUT");
                this.fragment.replaceFragment(new WifiSetupFragment(), "Wizard_NoObteVelView");
            } else {
                Logger.log("Wizard_ConnectToWifi",
                    "onScanFinish", "////////////>>>>>>>>>>>> find device ");
                if (this.fragment.loadingDialog != null) {
                    this.fragment.loadingDialog.dismiss();
                }
                // deviceInfo stays null when nothing, or something other than a DeviceInfo, is
                // stored under AttachDevice, and it is passed to setDevicePassword as it is.
                Object value = this.fragment.getData("AttachDevice");
                DeviceInfo deviceInfo = null;
                if (value != null && (value instanceof DeviceInfo)) {
                    deviceInfo = (DeviceInfo) value;
                }
                WizardFlow.getInstance(this.fragment.getActivity()).setDevicePassword(deviceInfo);
                this.fragment.replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");
            }
        }
    }

    @Override
    public void onDiscoveryDone() {
        Logger.log("Wizard_ConnectToWifi",
            "onAddDCPDevices", " ");
        // Only a found device is handled here, because a miss is left to onDiscovered, so this
        // callback never opens the no-device page.
        if (this.fragment.initDialogs() && !this.fragment.scanFinished) {
            this.fragment.wizardNavigator.logEventLists(this.fragment.deviceManager);
            DcpController.getInstance(this.fragment.getActivity()).stopObteVelScan();
            DcpController.getInstance(this.fragment.getActivity()).stopDeviceLink();
            // Set before navigating, so a later onDiscovered does nothing.
            this.fragment.scanFinished = true;
            Logger.log("Wizard_ConnectToWifi",
                "onAddDCPDevices", "////////////>>>>>>>>>>>> find device ");

            // A failure while navigating is only logged, and scanFinished stays true.
            try {
                if (this.fragment.loadingDialog != null) {
                    this.fragment.loadingDialog.dismiss();
                }
                Object value = this.fragment.getData("AttachDevice");
                DeviceInfo deviceInfo = null;
                if (value != null && (value instanceof DeviceInfo)) {
                    deviceInfo = (DeviceInfo) value;
                }
                WizardFlow.getInstance(this.fragment.getActivity()).setDevicePassword(deviceInfo);
                this.fragment.replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logError("Wizard_ConnectToWifi",
                    "onAddDCPDevices", " " + e.getMessage());
            }
        }
    }
}

/*
 * Reacts to DCP discovery events for a SelectWifiFragment owner, reading its progress dialog,
 * shared data and scanRestarted flag. Each acting path logs the device manager's event lists,
 * stops the controller's scan and device link, dismisses any progress dialog and replaces the page
 * with the next fragment. onDiscovered acts while scanRestarted is false and picks between
 * password setup and the no-device page. onDiscoveryDone acts only when the attach device is found
 * and scanRestarted is false, and it sets scanRestarted, so later events through either callback
 * do nothing.
 */
package com.drarano.mydlink.litewizard;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;

/**
 * Handles DCP discovery for SelectWifiFragment. It stops the scan and device link, then opens
 * password setup if the attach device was found, or WifiSetupFragment if not.
 */
class DcpScanCallback implements DcpController.DiscoveryCallback {
    final SelectWifiFragment owner;

    DcpScanCallback(SelectWifiFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDiscovered() {
        // Once onDiscoveryDone has set scanRestarted, this handler does nothing; it never sets the
        // flag itself.
        if (!owner.scanRestarted) {

            owner.wizardNavigator
                    .logEventLists(owner.deviceManager);
            DcpController.getInstance(owner.getActivity())
                    .stopObteVelScan();
            DcpController.getInstance(owner.getActivity())
                    .stopDeviceLink();
            // Without the attach device the flow logs TIMEOUT and falls back to WifiSetupFragment.
            if (!owner.isAttachDeviceFound()) {
                if (owner.progressDialog != null)
                    owner.progressDialog.dismiss();
                owner.wizardNavigator.logText("TIMEOUT");
                owner.replaceFragment(new WifiSetupFragment(),
                        "Wizard_NoObteVelView");
            } else {
                Logger.log("Wizard_SelectWifi",
                        "toScanCamByDCP",
                        "////////////>>>>>>>>>>>> find device ");
                if (owner.progressDialog != null)
                    owner.progressDialog.dismiss();
                // The stored AttachDevice value is used only if it is a DeviceInfo; any other
                // value leaves mDeviceInfo null, and setDevicePassword gets null.
                Object strAttachDeviceMac = owner
                        .getData("AttachDevice");
                DeviceInfo mDeviceInfo = null;
                if (strAttachDeviceMac != null
                        && (strAttachDeviceMac instanceof DeviceInfo)) {
                    mDeviceInfo = (DeviceInfo) strAttachDeviceMac;
                }



                WizardFlow.getInstance(owner.getActivity()).setDevicePassword(mDeviceInfo);
                owner.wizardNavigator.logPort(0x0010);
                owner.replaceFragment(new SetDevicePasswordFragment(),
                        "Wizard_SetDevicePassword");
            }
        }
    }

    @Override
    public void onDiscoveryDone() {
        if (owner.isAttachDeviceFound() && !owner.scanRestarted) {
            owner.wizardNavigator
                    .logEventLists(owner.deviceManager);
            DcpController.getInstance(owner.getActivity())
                    .stopObteVelScan();
            DcpController.getInstance(owner.getActivity())
                    .stopDeviceLink();
            // Set before the dismiss and fragment swap, so any further discovery event through
            // either callback is ignored from here on.
            owner.scanRestarted = true;
            Logger.log("Wizard_SelectWifi", "onAddDCPDevices",
                    "////////////>>>>>>>>>>>> find device ");
            try {
                if (owner.progressDialog != null)
                    owner.progressDialog.dismiss();
                Object strAttachDeviceMac = owner
                        .getData("AttachDevice");
                DeviceInfo mDeviceInfo = null;
                if (strAttachDeviceMac != null
                        && (strAttachDeviceMac instanceof DeviceInfo)) {
                    mDeviceInfo = (DeviceInfo) strAttachDeviceMac;
                }
                WizardFlow.getInstance(owner.getActivity()).setDevicePassword(mDeviceInfo);
                owner.wizardNavigator.logPort(0x0010);
                owner.replaceFragment(new SetDevicePasswordFragment(),
                        "Wizard_SetDevicePassword");
            } catch (java.lang.NumberFormatException e) {
                e.printStackTrace();
                Logger.log("Wizard_SelectWifi",
                        "onAddDCPDevices", e.getMessage());
            }

        }
    }
}

/*
 * Reacts to DcpController discovery events while the BLE Wi-Fi selection fragment waits for its
 * camera. When a callback acts, it logs the scan events, stops the scan and the device link,
 * dismisses the fragment's progress dialog, and passes the DeviceInfo stored under AttachDevice to
 * WizardFlow.setDevicePassword before it moves to SetDevicePasswordFragment at step 16. The
 * fragment's connecting flag gates both callbacks, and only onDiscoveryDone sets it. onDiscovered
 * also covers the not-found case: it logs TIMEOUT, sets the static retryCount to 5 and posts
 * message 2902 to the fragment's handler.
 */
package com.drarano.mydlink.litewizard;

import app.dcp.device.DcpController;
import app.dcp.device.DeviceInfo;
import app.logging.Logger;

class WizardDeviceFoundCallback implements DcpController.DiscoveryCallback
{
    final BleSelectWifiFragment host;

    WizardDeviceFoundCallback(BleSelectWifiFragment host)
    {
        this.host = host;
    }

    @Override
    public void onDiscovered()
    {
        // Ignored once connecting is set; only onDiscoveryDone sets it, so this path can run again
        // on a later event until then.
        if (!this.host.connecting)
        {
            this.host.wizardNavigator.logEventLists(this.host.wifiScanner);
            DcpController.getInstance(this.host.getActivity()).stopObteVelScan();
            DcpController.getInstance(this.host.getActivity()).stopDeviceLink();
            // When findAttachDevice returns false, the fragment's handler decides what follows
            // through message 2902; nothing else changes screens here.
            if (!this.host.findAttachDevice())
            {
                if (this.host.progressDialog != null) {
                    this.host.progressDialog.dismiss();
                }
                this.host.wizardNavigator.logText("TIMEOUT");
                BleSelectWifiFragment.retryCount = 5;
                this.host.eventHandler.sendEmptyMessage(2902);
            }
            else
            {
                Logger.info("Wizard_BLE_SelectWifiQRC", "toScanCamByDCP", "////////////>>>>>>>>>>>> find device ");
                if (this.host.progressDialog != null) {
                    this.host.progressDialog.dismiss();
                }
                Object deviceObj = this.host.getData("AttachDevice");
                DeviceInfo attachDevice = null;
                // A missing or non-DeviceInfo value leaves attachDevice null, and null is what
                // setDevicePassword receives.
                if ((deviceObj != null) && ((deviceObj instanceof DeviceInfo))) {
                    attachDevice = (DeviceInfo)deviceObj;
                }
                WizardFlow.getInstance(this.host.getActivity()).setDevicePassword(attachDevice);
                this.host.wizardNavigator.setStep(16);
                this.host.replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");
            }
        }
    }

    @Override
    public void onDiscoveryDone()
    {
        if ((this.host.findAttachDevice()) && (!this.host.connecting))
        {
            this.host.wizardNavigator.logEventLists(this.host.wifiScanner);
            DcpController.getInstance(this.host.getActivity()).stopObteVelScan();
            DcpController.getInstance(this.host.getActivity()).stopDeviceLink();
            // Set before the screen switch so later events on either callback no longer act.
            this.host.connecting = true;
            Logger.info("Wizard_BLE_SelectWifiQRC", "onAddDCPDevices", "////////////>>>>>>>>>>>> find device ");
            // Only NumberFormatException is caught, so any other exception from these steps
            // propagates to whoever delivers the callback.
            try
            {
                if (this.host.progressDialog != null) {
                    this.host.progressDialog.dismiss();
                }
                Object deviceObj = this.host.getData("AttachDevice");
                DeviceInfo attachDevice = null;
                if ((deviceObj != null) && ((deviceObj instanceof DeviceInfo))) {
                    attachDevice = (DeviceInfo)deviceObj;
                }
                WizardFlow.getInstance(this.host.getActivity()).setDevicePassword(attachDevice);
                this.host.wizardNavigator.setStep(16);
                this.host.replaceFragment(new SetDevicePasswordFragment(), "Wizard_SetDevicePassword");
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
                Logger.info("Wizard_BLE_SelectWifiQRC", "onAddDCPDevices", e.getMessage());
            }
        }
    }
}

/*
 * Logs the result of a request to close AP mode, under the Wi-Fi settings screen's tag; the stored
 * fragment is not otherwise used.
 */
package app.camera.ui;

import app.obtevel.control.WirelessController;
import app.logging.Logger;

class ApModeCallback implements WirelessController.WirelessEnableCallback
{
    final WifiSettingFragment owner;
    
    ApModeCallback(WifiSettingFragment fragment) {
        owner = fragment;
    }
    
    @Override
    public void onResult(boolean result) {
        Logger.info(WifiSettingFragment.TAG, "closeAPMode", "result "+result);
    }
}

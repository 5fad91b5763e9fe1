/*
 * Handles a wireless scan result for the Wi-Fi settings screen: the list goes to the
 * WirelessController singleton and to the fragment, scanRequested is cleared, and actionHandler
 * gets a success or a failure event with what set to 0.
 */
package app.camera.ui;

import java.util.ArrayList;

import app.obtevel.control.WirelessController;
import app.camera.model.PlayerEvent;
import app.rentefen.model.NuspResponse;

class WifiScanCallback implements WirelessController.WirelessListCallback
{

    final WifiSettingFragment owner;
    
    WifiScanCallback(WifiSettingFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onList(ArrayList<NuspResponse> list)
    {
        // A null or empty list counts as failure. The fragment's list is then cleared rather than
        // replaced, while the controller still receives the null or empty list.
        if(list != null && list.size() != 0) {
            WirelessController.getInstance().setNetworkList(list);
            owner.wifiList = list;
            owner.scanRequested = false;
            //Update local list to UI
            owner.actionHandler.sendMessage(owner.actionHandler.obtainMessage(0, PlayerEvent.WIFI_SCAN_SUCCESS));
        } else {
            WirelessController.getInstance().setNetworkList(list);
            owner.wifiList.clear();
            owner.scanRequested = false;
            owner.actionHandler.sendMessage(owner.actionHandler.obtainMessage(0, PlayerEvent.WIFI_SCAN_FAILED));
        }
    }
}

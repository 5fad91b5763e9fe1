/*
 * Receives the Wi-Fi scan result for NoWifiNetworkFragment: it dismisses the loading dialog,
 * stores any non-null list, even an empty one, in the WirelessController instance, and opens
 * SelectWifiFragment only when at least one network was found.
 */
package com.drarano.mydlink.litewizard;

import java.util.ArrayList;

import app.obtevel.control.WirelessController;
import app.rentefen.model.NuspResponse;

class WifiScanCallback implements WirelessController.WirelessListCallback {
    final NoWifiNetworkFragment fragment;
    
    WifiScanCallback(NoWifiNetworkFragment noWifiNetworkFragment) {    
       super();
       this.fragment = noWifiNetworkFragment;
    }
 
    @Override
    public void onList(ArrayList<NuspResponse> results) {
        if (this.fragment.loadingDialog != null) this.fragment.loadingDialog.dismiss();
        
        if (results != null) {
    		WirelessController.getInstance().setNetworkList(results);
    		if (results.size() > 0){
   		       this.fragment.replaceFragment(new SelectWifiFragment(), "Wizard_SelectWifi");
    		}
    	}
     }
 }

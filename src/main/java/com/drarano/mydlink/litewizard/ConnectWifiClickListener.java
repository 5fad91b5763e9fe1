/*
 * Handles a click in NoWifiNetworkFragment by swapping its content for a new
 * ConnectToWifiFragment2, registered under the tag Wizard_ConnectToWifi.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;

class ConnectWifiClickListener implements View.OnClickListener {
   final NoWifiNetworkFragment fragment;
 
   ConnectWifiClickListener(NoWifiNetworkFragment noWifiNetworkFragment) {   
      super();
      this.fragment = noWifiNetworkFragment;
   }

   @Override
   public void onClick(View view) {
      this.fragment.replaceFragment(new ConnectToWifiFragment2(), "Wizard_ConnectToWifi");
   }
}

/*
 * Wizard screen shown when no Wi-Fi network is found. The refresh button in the title bar shows a
 * loading dialog and starts a new scan through WirelessController with a WifiScanCallback bound to
 * this fragment. Back navigation depends on the op mode stored in the shared wizard data.
 */
package com.drarano.mydlink.litewizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.obtevel.control.WirelessController;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.dialog.DialogController;
import app.wifi.WifiUtils;

public class NoWifiNetworkFragment extends WizardBaseExFragment {
   
   // onCreateView variable
   DialogController loadingDialog;
   RelativeLayout addWifiLayout;
   View rootView;
   final String TAG = "Wizard_NoWifiNetwork";
  
   @Override
   protected int getContentLayoutId() {
      return LiteWizardLayouts.no_wifi_network;
   }

   @Override 
   public void handleBack() {
	   
	   // "OP_MODE" comes from the shared wizard data. A string containing "qrcode" pops back to
	   // the setup step screen, and any other string pops to the AP input screen. A missing or
	   // non-string value falls back to goBack.
	   Object obj = getData("OP_MODE");
	   
	   if((obj != null) && (obj instanceof String)){
		   
		   String opMode = (String) obj;
		   
		   if(opMode.contains("qrcode")){
			   popToFragment("Wizard_SetupStep");
		   }
		   else{
			   popToFragment("Wizard_ApInput");
		   }
		   
	   }else{
		   
		   goBack();
	   }
   }
   
   @Override
   protected BarStyle getBarStyle() {
	  // Sets the title and the refresh icon on the shared page data before returning it.
	  getPageData().title = getResources().getString(LiteWizardStrings.select_wifi_prompt);
	  getPageData().rightButtonRes = DrawableIds.devicelist_refresh_button_normal;
	  
      return getPageData();
   }

   private void initDialogs() {
       
       // The rescan starts by handing the WirelessController singleton a new WifiScanCallback tied
       // to this fragment.
       WirelessController.getInstance().setMode(new WifiScanCallback(this));
   }

   @Override
   protected void onRightBarClick() {
      
      // While mobile data is on, only the mobile-data dialog is shown and no scan starts; if that
      // dialog is null, the scan goes ahead.
      if(WifiUtils.isMobileDataOn(getActivity()) && mobileDataDialog != null){
         mobileDataDialog.show();
         return;
      }

      if(loadingDialog != null)
          loadingDialog.showLoading();
          
      initDialogs();
   }
   
   @Override
   protected boolean isSplitLayoutEnabled() {
      return true;
   }
   
   /**
    * Initial all layout
    * 
    *@return return new layout view
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      
      initialStep = 14;
      
      // Built on each view creation but shown only from onRightBarClick.
      loadingDialog = WizUtils.startRequestByCode(getActivity(), "", 0, null);
      
      rootView = super.onCreateView(inflater, container, savedInstanceState);
     
      addWifiLayout = (RelativeLayout)rootView.findViewById(ViewIds.add_wifi_layout);
    
      // The add-Wi-Fi row may be missing from the layout; in that case no click listener is
      // attached.
      if(addWifiLayout != null)
         addWifiLayout.setOnClickListener(new ConnectWifiClickListener(this));
      
      return rootView;
   }
}

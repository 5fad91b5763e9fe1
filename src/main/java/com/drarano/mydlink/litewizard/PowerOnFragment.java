/*
 * Wizard step that shows how to power the selected camera and, on Next, chooses the next setup
 * screen. onCreateView reads "OP_MODE" and "SelectDeviceData" from the shared wizard data. It
 * takes the first string of the entry's "power" setup list and maps it to a picture and a caption.
 * onOkClicked calls initDialogs, which tries BLE, WPS, direct AP, Ethernet and PLC in that order.
 * showStep then turns the chosen code into a fragment, its arguments and a back-stack key.
 */
package com.drarano.mydlink.litewizard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.logging.Logger;

public class PowerOnFragment extends WizardBaseExFragment {

   // onCreateView variable
   ImageView powerImage;
   TextView powerText;
   View rootView;
   WizardDefs.SelectDeviceData selectData;
   final String TAG = "Wizard_PowerOn";
   /**
    * Stays "manual" unless the wizard data holds an "OP_MODE" value.
    */
   String opMode = "manual";
   
   /**
    * Step codes used only as case labels in showStep; they must stay distinct from one another.
    */
   final int wpsStep = 2001;
   final int ethernetStep = 1002;
   final int apStep = 1003;
   final int plcStep = 1004;
   final int bleStep = 1005;
   
   @Override
   protected int getContentLayoutId() {
      return LiteWizardLayouts.power_on;
   }

   @Override
   protected BarStyle getBarStyle() {
      getPageData().title = getResources().getString(LiteWizardStrings.camera_setup);
      return getPageData();
   }

   /**
    * Initial all layout
    * 
    *@return return new layout view
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
      
      initialStep = 7;
      
      rootView = super.onCreateView(inflater, container, savedInstanceState);
     
      powerImage = (ImageView)rootView.findViewById(ViewIds.imagePoweron);
      powerText = (TextView)rootView.findViewById(ViewIds.poweronTextBottom);
      
      Object obj = getData("OP_MODE");
      
      // A non-null "OP_MODE" must be a String; the cast is outside the try below.
      if(obj != null)
    	  this.opMode = (String) obj;
      
      obj = getData("SelectDeviceData");
      
      // When the data is missing or of another type, a fresh SelectDeviceData is used instead.
      if((obj != null) && (obj instanceof WizardDefs.SelectDeviceData)){
    	  selectData = (WizardDefs.SelectDeviceData) obj;
      }
      else
    	  selectData = new WizardDefs.SelectDeviceData();
      
      try {

          // A missing "power" key or an empty list throws inside the try; the error is logged, and
          // neither the image nor the text is set.
          @SuppressWarnings("unchecked")
          ArrayList<String> value = (ArrayList<String>)selectData.deviceEntry.setup_qig.get("power");
          
		  String powerString = value.get(0);
      
          // These defaults are kept when the power string matches none of the names below.
          int powerImageId = DrawableIds.power_alien;
          int powerStringId = LiteWizardStrings.power_alien;
         
          // Matches use contains and are tried in order, so the first name found wins; for
          // example, "poe_cube_v2" selects the poe_cube picture.
          if(powerString.contains("poe_bullet")){
        	  powerImageId = DrawableIds.poe_bullet;
              powerStringId = LiteWizardStrings.poe_bullet;
          }
          else if(powerString.contains("poe_cube")){
        	  powerImageId = DrawableIds.poe_cube;
              powerStringId = LiteWizardStrings.poe_cube;
          }
          else if(powerString.contains("poe_dome")){
        	  powerImageId = DrawableIds.poe_dome;
              powerStringId = LiteWizardStrings.poe_dome;
          }
          else if(powerString.contains("power_bullet")){
        	  powerImageId = DrawableIds.power_bullet;
              powerStringId = LiteWizardStrings.power_bullet;
          }
          else if(powerString.contains("power_cube")){
        	  powerImageId = DrawableIds.power_cube;
              powerStringId = LiteWizardStrings.power_cube;
          }
          else if(powerString.contains("power_dome")){
        	  powerImageId = DrawableIds.power_dome;
              powerStringId = LiteWizardStrings.power_dome;
          }              
          else if(powerString.contains("power_sopher")){
        	  powerImageId = DrawableIds.power_sopher;
              powerStringId = LiteWizardStrings.power_sopher;
          }
          else if(powerString.contains("power_cylinder")){
        	  // Cylinder, telescope, lollipop and powderbox each get their own picture but reuse
        	  // the power_cube caption.
        	  powerImageId = DrawableIds.power_cylinder;
              powerStringId = LiteWizardStrings.power_cube;
          }
          else if(powerString.contains("power_telescope")){
        	  powerImageId = DrawableIds.power_telescope;
              powerStringId = LiteWizardStrings.power_cube;
          }
          else if(powerString.contains("power_lollipop")){
        	  powerImageId = DrawableIds.power_lollipop;
              powerStringId = LiteWizardStrings.power_cube;
          }
          else if(powerString.contains("power_powderbox")){
        	  powerImageId = DrawableIds.power_powderbox;
              powerStringId = LiteWizardStrings.power_cube;
          }      
        
          powerImage.setImageResource(powerImageId);
          powerText.setText(powerStringId);
        
      }
      catch(Exception e){
    	  
    	  e.printStackTrace();
    	  Logger.log(TAG, "onCreateView", e.getMessage());
      }
      
      return rootView;
   }

   @Override
   public BottomBarConfig getBottomBarConfig() {
      // Only the OK button is shown, labelled as next, and it leads to onOkClicked.
      getSession().style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
      getSession().okText = getResources().getString(LiteWizardStrings.next);

      return getSession();
   }

   private void initDialogs() {
       
       // The first method the entry supports for this op mode wins. If none applies, no step is
       // shown and Next does nothing.
       if(selectData.deviceEntry.hasBle(opMode)){ 
    	  Logger.log(TAG, "checkSelectModelParam", " support BLE ");
    	  
          showStep(bleStep);
       }
       else if(selectData.deviceEntry.hasWps()){
    	  Logger.log(TAG, "checkSelectModelParam", " support WPS ");
          
    	  showStep(wpsStep);
       }
       else if(selectData.deviceEntry.hasDirect(opMode)){
    	  Logger.log(TAG, "checkSelectModelParam", " support WiFi AP ");
          
    	  showStep(apStep);
       }
       else if(selectData.deviceEntry.hasEthernet(opMode)){
    	  Logger.log(TAG, "checkSelectModelParam", " support Ethernet ");
          
    	  showStep(ethernetStep);
       }
       else if(selectData.deviceEntry.hasPlc(opMode)){
    	  Logger.log(TAG, "checkSelectModelParam", " support PLC ");
    	 
    	  showStep(plcStep);
       }
   }
  
   private void showStep(int step){
       
       Bundle args = new Bundle();  
       // This key is kept only when nextFrag is SelectDeviceTypeFragment; each other branch
       // replaces it.
       String fragKey = "Wizard_SelectDeviceType";
       Fragment nextFrag = null;
       
       switch(step){
       case wpsStep:
           // WPS moves the navigator to step 8 and opens the WPS connection screen under its own
           // key.
           wizardNavigator.setStep(8);
           
           nextFrag = new WpsConnectionFragment();
           fragKey = "Wizard_WPSConnection";
           break;
         
       case ethernetStep:
            wizardNavigator.setStep(10);
           
           // Ethernet sets navigator step 10 and device type 1; the shared block below builds the
           // fragment.
           args.putInt(WizardDefs.DEVICE_TYPE, 1);
           fragKey = "";
           break;
         
       case apStep:
           
    	   // If the camera also has Ethernet, the user picks a connection type on
    	   // SelectDeviceTypeFragment. Otherwise progress becomes 11 and the device type becomes
    	   // 2. step is then rewritten to ethernetStep so the block below opens SetupStepFragment.
    	   // For example, a direct-only camera ends on "Wizard_SetupStep" with device type 2.
    	   if(selectData.deviceEntry.hasEthernet(opMode)){
    		   nextFrag = new SelectDeviceTypeFragment();
           }
           else{
        	   
               updateProgress(11);
               
               args.putInt(WizardDefs.DEVICE_TYPE, 2);
               step = ethernetStep;
               fragKey = "";
           }
           
           break;
         
       case plcStep:
           
           // PLC and BLE only set device types 3 and 5 and, unlike WPS and Ethernet, leave the
           // navigator step unchanged.
           args.putInt(WizardDefs.DEVICE_TYPE, 3);
           fragKey = "";
           break;
       
       case bleStep:
           
           args.putInt(WizardDefs.DEVICE_TYPE, 5);
           fragKey = "";
           break;
         
       default:
           
           // Reached only with a code outside the five step constants.
           nextFrag = new SelectDeviceTypeFragment();
           break;
       }
       
       // Ethernet, PLC and BLE setups continue with the setup step screen
       if(step == ethernetStep || step == plcStep || step == bleStep){
         
           // args reaches only SetupStepFragment; the WPS and select-type screens get no
           // arguments.
           nextFrag = new SetupStepFragment();
           nextFrag.setArguments(args);
           
           fragKey = "Wizard_SetupStep";
       }

       // "Wizard_SetupStep" is also the key NoWifiNetworkFragment pops back to in qrcode mode.
       replaceFragment(nextFrag, fragKey);
   }
   
   @Override
   protected void onOkClicked() {
      
	  initDialogs();
   }
   
   @Override
   protected boolean isSplitLayoutEnabled() {
      return true;
   }
}

/*
 * Listener for the retry dialog of BleSelectWifiFragment. Any click cancels retryDialog; the view
 * tag, which must be an Integer, is then compared with the dialog's view ids, and only firstViewId
 * resends the Wi-Fi settings, while secondViewId or any other tag just closes the dialog.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class WizardNavListener2 implements CustomDialog.ViewListener {
   final BleSelectWifiFragment fragment;
   
   WizardNavListener2(BleSelectWifiFragment wizardFragment) {   
      super();
      this.fragment = wizardFragment;
   }

   @Override
   public void onViewClick(View view) {
      this.fragment.retryDialog.cancel();
      
      if (((Integer)view.getTag()).intValue() != CustomDialog.secondViewId) {
         if (((Integer)view.getTag()).intValue() == CustomDialog.firstViewId) {
            this.fragment.sendWifiSettings();
         }
      }
   }

   @Override
   public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
	
	}

   @Override
   public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	
	
   }
}

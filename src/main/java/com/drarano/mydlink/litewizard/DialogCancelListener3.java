/*
 * Listener for the connect-fail dialog of BleSelectWifiFragment: a click on any view in the dialog
 * cancels connectFailDialog, whatever the view's tag, while item clicks and check changes do
 * nothing.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogCancelListener3 implements CustomDialog.ViewListener {
   final BleSelectWifiFragment fragment;
  
   DialogCancelListener3(BleSelectWifiFragment wizardFragment) {    
      super();
      this.fragment = wizardFragment;
   }

   @Override
   public void onViewClick(View view) {
      this.fragment.connectFailDialog.cancel();
   }

   @Override
   public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
	
   }

@Override
public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	
}
}

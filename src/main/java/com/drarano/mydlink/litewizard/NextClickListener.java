/*
 * Handles WizardFlow's resend-email dialog, which closes on every click. When an account exists,
 * the first button asks cloudClient to resend the verification email, using that account's API
 * site and access token. Without an account, or on the second button, the flow goes to the device
 * list.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class NextClickListener implements CustomDialog.ViewListener{
	
	final WizardFlow owner;
	
	NextClickListener(WizardFlow owner){
		this.owner = owner;
	}

	@Override
	public void onViewClick(View v) {
		
		owner.resendEmailDialog.cancel();
		
		if((Integer)v.getTag() == CustomDialog.firstViewId ){
		
			if(owner.account != null){
				// With an account, this branch only sends the request and does not call
				// goToDeviceList.
				owner.cloudClient.reSendEmail(owner.account.getApiSite(), 
						owner.account.getAccessToken(),
						1001);
			}else{
				owner.goToDeviceList();
			}
		}else if((Integer)v.getTag() == CustomDialog.secondViewId){
			owner.goToDeviceList();
		}
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
	}
}

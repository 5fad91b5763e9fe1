package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

class SetupClickListener implements CustomDialog.ViewListener{
	final WizardFlow owner;
	SetupClickListener(WizardFlow owner){
		this.owner = owner;
	}

	/**
	 * The dialog closes on every click. With an account, the first button calls
	 * showEmailNotVerified when getPinned() (email verification expired) is true, and bindDevice(true) otherwise. The
	 * second button opens the GDPR enable-account screen.
	 */
	@Override
	public void onViewClick(View v) {
		owner.joinDeviceDialog.cancel();
		if((Integer)v.getTag() == CustomDialog.firstViewId ){
			if(owner.account == null){
				return;
			}
			
			if(owner.account.getPinned()){
				owner.showEmailNotVerified(owner.account.getPinned());
			}else{
				owner.bindDevice(true);
			}
		}else if((Integer)v.getTag() == CustomDialog.secondViewId ){
			((BaseActivity)owner.context).addFragment(
	        		new GdprEnableAccountFragment(), "Wizard_GDPR_EnableAccount");  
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

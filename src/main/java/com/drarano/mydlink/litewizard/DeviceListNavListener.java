/*
 * Handles button taps on SignInAccountFragment's skip dialog. The dialog is cancelled first on
 * every tap, and only the second button also sends WizardDeviceList with null data to the host
 * activity. The first button just closes the dialog, and item and check events are ignored.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

class DeviceListNavListener implements CustomDialog.ViewListener
{
	final SignInAccountFragment owner;

	DeviceListNavListener(SignInAccountFragment owner)
	{
		this.owner=owner;
	}

	@Override
	public void onViewClick(View v)
	{
		owner.skipDialog.cancel();
		if(((Integer)v.getTag()).intValue()==CustomDialog.secondViewId)
		{
        	((BaseActivity)owner.getActivity()).sendData("WizardDeviceList", null);
		}
		else if((((Integer)v.getTag()).intValue()==CustomDialog.firstViewId))
		{
		}
	}

	@Override
	public void onItemClick2(AdapterView<?> parent,View view,int position,long id)
	{
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView,boolean isChecked)
	{
	}
}

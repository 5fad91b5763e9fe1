/*
 * Closes SetupStepFragment's scanFailDialog on any button tap; item clicks and checkbox changes
 * are ignored.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogCancelListener2 implements CustomDialog.ViewListener
{
	final SetupStepFragment	activity;

	DialogCancelListener2(SetupStepFragment Activity)
	{
		this.activity=Activity;
	}

	@Override
	public void onViewClick(View view)
	{
		// There is no tag check, so every button only dismisses the dialog.
		activity.scanFailDialog.cancel();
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

/*
 * Handles the two buttons of SetupStepFragment's DCP scan failure dialog, which both cancel it.
 * The second closes the progress dialog. The first shows progress again if it is not active, marks
 * the fragment busy and retries through onOkClicked.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class DialogActionListener implements CustomDialog.ViewListener
{
	final SetupStepFragment	activity;

	DialogActionListener(SetupStepFragment Activity)
	{
		this.activity=Activity;
	}

	@Override
	public void onViewClick(View v)
	{
		activity.dcpScanFailDialog.cancel();
		if (((Integer)v.getTag()).intValue()==CustomDialog.secondViewId)
		{
			if(activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
		}
		else if (((Integer)v.getTag()).intValue()==CustomDialog.firstViewId)
		{
			if (!activity.progressDialog.isActive())
			{
				activity.progressDialog.show();
			}
			// busy is set before onOkClicked is called.
			activity.busy = true;
			activity.onOkClicked();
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

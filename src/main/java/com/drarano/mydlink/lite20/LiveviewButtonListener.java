/*
 * Listener for a notification dialog about one device. The right button opens that device's live
 * view, and every click then dismisses the activity's notificationDialog. The device record is
 * looked up by the stored id in the activity's DataManager, then turned into AppSettings by
 * DeviceHelper before a LiveViewFragment is built.
 */
package com.drarano.mydlink.lite20;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.offline.model.ContentRecord;
import app.ui.dialog.CustomDialog;
import app.camera.model.AppSettings;
import app.camera.ui.DeviceHelper;
import app.camera.ui.LiveViewFragment;
import app.camera.ui.MasterDetailFragment;

import com.drarano.mydlinkplus.R;

class LiveviewButtonListener implements CustomDialog.ViewListener {
	
	final MainActivity activity;
	final String mydlinkId;

	LiveviewButtonListener(MainActivity activity, String mydlinkId) {
		this.activity = activity;
		this.mydlinkId = mydlinkId;
	}

	/**
	 * On large screens the live view is shown inside the master-detail fragment found in the
	 * stack, after popToSelf, and nothing opens if that fragment is absent; otherwise it is pushed
	 * with tag "CamLiveview". Any view, buttonR included, ends by dismissing the dialog.
	 */
	@Override
	public void onViewClick(View view) {
		if(view.getId() == R.id.buttonR)
		{
			AppSettings appSettings = null;
			ContentRecord record = LiteUtils.getDeviceInfoByMydlinkId(activity.getDataManager(), mydlinkId);
			appSettings = DeviceHelper.buildDeviceListData(activity, activity.getDataManager(), record);
			
			if(LiteUtils.isLargeScreen(activity))
			{
				MasterDetailFragment masterDetail = (MasterDetailFragment)activity.findFragmentInStack("FgmtMasterDetailEx");
			    if(masterDetail!=null)
			    {
			    	masterDetail.popToSelf();
			    	masterDetail.showSlaveFragment(new LiveViewFragment(appSettings), "CamLiveview");
			    }
			}else
			{

				LiveViewFragment fgmt = new LiveViewFragment(appSettings);
		        activity.addFragment(fgmt, "CamLiveview");
			}
		}
		activity.notificationDialog.dismiss();
	}

	@Override
	public void onItemClick2(AdapterView<?> adapterView, View view,
			int position, long id) {
		
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

}

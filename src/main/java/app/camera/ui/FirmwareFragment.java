/*
 * Shows a camera's firmware version and offers an upgrade when the device qualifies. onCreateView
 * publishes the constructor's AppSettings as "id_camera_data", the key CamTimezoneFragment reads.
 * Its playback state then sets the version label, the bar title and whether the Upgrade Now bar
 * stays or is hidden. In debug mode applyBarStyle swaps in a tablet title bar with navigation
 * buttons. The upgrade request and the cleanup on destroy go to the hosting BaseActivity under
 * string keys.
 */
package app.camera.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.tunnel.TunnelManager;
import app.rentefen.model.DeviceInfo;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;

public class FirmwareFragment extends BottomBarFragment {

	private final String TAG= "CamFirmware";
	private AppSettings cameraData;
	private PlaybackState camera;
	
	public FirmwareFragment(AppSettings data) {
		cameraData = data;
	}
	
	@Override
	protected void applyBarStyle(BarStyle barStyle) {
		// Returns unchanged when detached or without camera data; outside debug mode the base bar
		// is used.
		if (getActivity()==null) return;
		if (cameraData==null) return;
		
	    if (!cameraData.isShowDebug()){
			super.applyBarStyle(barStyle);
			return;
	    }
		
		// In the tablet bar the upgrade button is marked selected; the others navigate to other
		// screens.
		View cmrTitle = LayoutInflater.from(getActivity()).inflate(LayoutRes.actionbar_tablet, null);
		ViewGroup titleContainer = getTitleLayout();

		TextView title = (TextView)cmrTitle.findViewById(ViewIds.barTitle);
		ImageButton imgLiveview = (ImageButton)cmrTitle.findViewById(ViewIds.barRightImage1);
		ImageButton imgPlayback = (ImageButton)cmrTitle.findViewById(ViewIds.barRightImage2);
		ImageButton imgSettings = (ImageButton)cmrTitle.findViewById(ViewIds.barRightImage3);
		ImageButton imgRemomve = (ImageButton)cmrTitle.findViewById(ViewIds.barRightImageRemove);
		ImageButton imgUpgrade = (ImageButton)cmrTitle.findViewById(ViewIds.barRightImageUpgrade);
		
		imgLiveview.setSelected(false);
		imgPlayback.setSelected(false);
		imgSettings.setSelected(false);
		imgRemomve.setSelected(false);
		imgUpgrade.setSelected(true);
		// Playback is hidden when the NVR or the primary stream is disabled or restricted; the
		// upgrade and remove buttons are made visible only for non-NVR devices.
		if(cameraData.getPlayback().isNvr()){
		  if(!cameraData.getPlayback().getNvrInfo().enabled || cameraData.getPlayback().getNvrInfo().restricted)
  		  imgPlayback.setVisibility(View.GONE);
		}
		else{
			if(!cameraData.getPlayback().getPrimaryStream().enabled || cameraData.getPlayback().getPrimaryStream().restricted)
				imgPlayback.setVisibility(View.GONE);
			imgUpgrade.setVisibility(View.VISIBLE);
			imgRemomve.setVisibility(View.VISIBLE);
		}
		
		// Uses camera, which onCreateView assigns before it calls this method.
		if(!camera.canUpgrade()){
			imgLiveview.setVisibility(View.GONE);
			imgPlayback.setVisibility(View.GONE);
			imgSettings.setVisibility(View.GONE);
		}
		
		// Without a style, the buttons are still wired but the title view is not installed.
		if (barStyle!=null) {
			title.setText(camera.getName());
			title.setTextColor(barStyle.textColor);
			cmrTitle.setBackgroundColor(barStyle.backgroundColor);		

	  	  	titleContainer.removeAllViews();
			titleContainer.addView(cmrTitle);
			titleContainer.setVisibility(View.VISIBLE);				
		}

		// Four buttons get click listeners; the upgrade button gets none.
		imgLiveview.setOnClickListener(new LiveviewClickListener2(this));
		imgPlayback.setOnClickListener(new PlaybackClickListener2(this));		
		imgSettings.setOnClickListener(new CamSettingsClickListener(this));
		imgRemomve.setOnClickListener(new RemoveDeviceClickListener(this));
	}

	@Override
	protected BarStyle getBarStyle() {
		BarStyle barstyle = new BarStyle();
		barstyle.title = getString(StringResources.FIRMWARE_UPGRADE);
		barstyle.backgroundColor = cameraData.getSelectedIndex();
		barstyle.textColor = cameraData.getAccentColor();		
		
		return barstyle;
	}

	@Override
	protected int getLayoutId() {
		// Debug mode picks cam_firmware_landscape, otherwise cam_firmware.
		if(cameraData.isShowDebug())
			return LayoutRes.cam_firmware_landscape;
		else return LayoutRes.cam_firmware;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try
		{
			// A failure here is printed and onCreateView carries on, with camera keeping its
			// previous value.
			setData("id_camera_data", cameraData);
			camera = cameraData.getPlayback();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		try
		{	
			TextView txt = (TextView) v.findViewById(ViewIds.txtFirmwareTitle);
			TextView version = (TextView) v.findViewById(ViewIds.txtFirmwareVersion);
			String ver = camera.getFirmwareVersion();
			// e.g. version "1.02" shows "v1.02"; a null or empty version shows a blank label.
			if(ver != null && ver.length()>0){
				version.setText("v"+camera.getFirmwareVersion());
			}else
				version.setText("");
			
			// upgrade is offered only for a camera that is not an NVR, not relayed, not locked or busy, and can be upgraded
			if(!camera.isNvr()&&!cameraData.isRelayEnabled()&&!camera.isLocked()&&!camera.isBusy()&&camera.canUpgrade()){
				BarStyle barstyle = getBarStyle();
				barstyle.title = getString(StringResources.FIRMWARE_UPGRADE);
				applyBarStyle(barstyle);
			}
			else{							  
				BarStyle barstyle = getBarStyle();	
				barstyle.title = getString(StringResources.FIRMWARE_VERSION);	
				applyBarStyle(barstyle);				

				if(txt != null){
					txt.setText(getString(StringResources.FIRMWARE_VERSION));
				}
					
				// In this case the OK bar from getBottomBarConfig is restyled as gone, which hides
				// Upgrade Now.
				BottomBarConfig config = getBottomBarConfig();
				config.style = BottomBarStyle.BOTTOMBAR_GONE;
				setTabListener(config);
				
				if(!camera.canUpgrade()){
					TextView desc = (TextView) v.findViewById(ViewIds.firmware_upgrade_desc);
					desc.setText(StringResources.FIRMWARE_INFO_DESC);					
				}			
			}		
		}
		catch(Exception e){
			e.printStackTrace();				
		}
		
		return v;
	}
	
	
	@Override
	public void onDestroy() {
		Logger.i(TAG, "onDestroy", "start");
		// Cleanup runs only when the camera is not relayed and cannot upgrade. A camera sends its
		// MAC with colons removed and lowercased (e.g. "AA:BB:CC" becomes "aabbcc") as
		// "id_clearselection"; an NVR clears the tunnel listener.
		if(!cameraData.isRelayEnabled() && !camera.canUpgrade()){		
			if(camera.getDeviceKind()== DeviceInfo.DeviceKind.CAMERA_DEVICE)
			{
					String mac= camera.getMac().replace(":","").toLowerCase();
					((BaseActivity)getActivity()).sendData("id_clearselection", mac);
			}
			else if(camera.getDeviceKind()== DeviceInfo.DeviceKind.NVR_DEVICE)
			{
				TunnelManager.getInstance().clearListener();
			}
			if(cameraData != null && cameraData.isShowDebug())
				((BaseActivity) getActivity()).putData("id_show_masterview", null);
		}		
		super.onDestroy();
	}
	
	@Override
	protected BottomBarConfig getBottomBarConfig() {
		// A single OK button labelled Upgrade Now, which onOkClicked handles.
		BottomBarConfig bar = new BottomBarConfig();
		bar.style = BottomBarStyle.BOTTOMBAR_ONLY_OK;
		bar.okText = getString(StringResources.UPGRADE_NOW);
		return bar;		
	}

	@Override
	protected void onOkClicked() {

		// The device id is sent as a string under "id_firmwareupgrade".
		String mac = "" + camera.getDeviceId();
		((BaseActivity)getActivity()).sendData("id_firmwareupgrade", mac);
	}

	@Override
	protected boolean isHeaderVisible() {
		return false;
	}
	
	@Override
	protected void onLeftClicked() {

	}

	@Override
	protected void onRightClicked() {

	}

	@Override
	protected void onLeftBarClick() {
	}

	@Override
	protected void onRightBarClick() {
	}
}

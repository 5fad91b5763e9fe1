/*
 * Receives the outcome of a camera rename request. Before looking at the result, it may forward
 * the new name through the camera data callback. It then posts either a rename-fail or a
 * rename-success event to the settings fragment's action handler. On success it also marks the
 * device name as changed for both the remote and local paths and stores the new name in the device
 * info.
 */
package app.camera.ui;

import app.obtevel.control.DeviceInfoController.NameCallback;
import app.camera.model.PlayerEvent;
import app.openapi.ScheduleRecord;
import app.wifi.WifiUtils;

class RenameCallback implements NameCallback {

    final RenameClickListener owner;

    RenameCallback(RenameClickListener owner)
    {
        this.owner = owner;
    }
    @Override
    public void onResult(String result) {
	  	   // The name is also forwarded through the camera data callback, but only when a network
	  	   // is connected. A remote device also needs a schedule record with a non-empty access token and
	  	   // password. Any failure here is printed and ignored, so the result below is still reported.
	  	   try{ 
			   // owner.owner is the settings fragment that started the rename; its cameraName
			   // holds the name just submitted.
			   if(!this.owner.owner.deviceInfo.isRemoteDevice())
			   {
			   	   if(WifiUtils.isNetworkConnected(this.owner.owner.getActivity()) && WifiUtils.isAnyNetworkConnected(this.owner.owner.getActivity()))
			   	   {
					   	String deviceID = String.valueOf(this.owner.owner.deviceInfo.getDeviceId());
					   	if (this.owner.owner.cameraData != null && this.owner.owner.cameraData.getCallback() != null){
							this.owner.owner.cameraData.getCallback().addListener(this.owner.owner);
							this.owner.owner.cameraData.getCallback().updateDeviceInfo(deviceID, this.owner.owner.cameraName, 1058);
						}								
			   	   }				   
			   }
			   else
			   {
				if(this.owner.owner.deviceInfo.isRemoteDevice())
				{
					if(WifiUtils.isNetworkConnected(this.owner.owner.getActivity()) 
							&& WifiUtils.isAnyNetworkConnected(this.owner.owner.getActivity()) 
							&& this.owner.owner.cameraData != null && this.owner.owner.cameraData.getCallback() != null){
						ScheduleRecord sr =  this.owner.owner.cameraData.getCallback().getUserInfo();
						if(sr != null && sr.getAccessToken() != null && !sr.getAccessToken().isEmpty() && sr.getPassword() != null && !sr.getPassword().isEmpty()){
							String deviceID = String.valueOf(this.owner.owner.deviceInfo.getDeviceId());
							this.owner.owner.cameraData.getCallback().addListener(this.owner.owner);
							this.owner.owner.cameraData.getCallback().updateDeviceInfo(deviceID, this.owner.owner.cameraName, 1058);	
						}
					}
				}
			   }
		   }catch(Exception e){e.printStackTrace();}
		   // A null result means the rename failed. The forwarding above still ran, since it does
		   // not look at the result.
		   if (result == null)
		   {
			   this.owner.owner.actionHandler.sendMessage(this.owner.owner.actionHandler.obtainMessage(0, PlayerEvent.C_RENAMEFAIL));
		   }
		   else
		   {  
			   this.owner.owner.setData("changed_device_name_remote", "1");
			   this.owner.owner.setData("changed_device_name_local", "1");
			   this.owner.owner.deviceInfo.setDeviceName(this.owner.owner.cameraName);
			   // The event goes to the handler as the message object with what 0, so the fragment
			   // reacts to it in its handler rather than inside this callback.
			   this.owner.owner.actionHandler.sendMessage(this.owner.owner.actionHandler.obtainMessage(0, PlayerEvent.RENAMESUCCESS));
		   }
    }
}

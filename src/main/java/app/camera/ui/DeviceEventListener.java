/*
 * When the PTZ controller reports a home position, records it as a new entry in the live view
 * device's profile and then notifies the fragment that PTZ is ready.
 */
package app.camera.ui;

import app.rentefen.model.ProfileEntry;
import app.obtevel.control.PtzController;

class DeviceEventListener implements PtzController.HomePositionListener {
  final LiveViewFragment owner;
  final String cameraName;
  
  DeviceEventListener(LiveViewFragment owner_, String title) {
    owner = owner_;
    cameraName = title;
  }
  
	@Override 
	public void onHomePosition(int rangeA, int rangeB)
	{
    ProfileEntry entry = new ProfileEntry();
		// The camera title goes into the codec field, and the two reported values go into width
		// and height.
		entry.setCodec(cameraName);
    entry.setWidth(rangeA);
		entry.setHeight(rangeB);
    owner.device.getProfile().getEntries().add(entry);
    owner.notifyPtzReady();
	}

}

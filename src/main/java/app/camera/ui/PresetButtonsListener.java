/*
 * Handles the four buttons of the wifi security popup. button1 to button4 set the fragment's
 * securityIndex to 0 to 3, then refresh its items and dismiss the popup; other ids are ignored.
 */
package app.camera.ui;

import android.view.View;

import app.res.drawable.ViewIds;

class PresetButtonsListener implements View.OnClickListener {
  final CameraWifiSettingsFragment owner;
  
  PresetButtonsListener(CameraWifiSettingsFragment fragment) {
   owner = fragment;
  }
  
	@Override
	public void onClick(View view)
	{
		int id = view.getId();

		if (id == ViewIds.button1)
		{
			owner.securityIndex = 0;			
      owner.refreshItems();
			owner.popupDialog.dismiss();
		}
		else if (id == ViewIds.button2)
		{
			owner.securityIndex = 1;			
      owner.refreshItems();
			owner.popupDialog.dismiss();
		}
		else if (id == ViewIds.button3)
		{
			owner.securityIndex = 2;			
      owner.refreshItems();
			owner.popupDialog.dismiss();
		}
		else if (id == ViewIds.button4)
		{
			owner.securityIndex = 3;			
      owner.refreshItems();
			owner.popupDialog.dismiss();
		}
	}

}

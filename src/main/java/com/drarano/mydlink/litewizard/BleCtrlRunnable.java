/*
 * Fetches the BleController stored in the fragment under "BleCrrl" and asks it to reboot the
 * device; it does nothing when no controller is stored.
 */
package com.drarano.mydlink.litewizard;

import app.ble.BleController;

class BleCtrlRunnable implements Runnable
{
	final SetupCompletedFragment serviceManager;

	BleCtrlRunnable (SetupCompletedFragment fragment)
	{
		serviceManager = fragment;
	}

	@Override
	public void run() {
		BleController bleCrtl = (BleController) serviceManager.getData("BleCrrl");
		if(bleCrtl != null)
		{
			bleCrtl.rebootDevice();
		}
	}
}

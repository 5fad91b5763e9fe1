/*
 * Runnable whose run asks the RemoteDeviceFragment passed at construction to refresh its device
 * list, on whichever thread executes it.
 */
package com.drarano.mydlink.lite20;

import app.camera.ui.RemoteDeviceFragment;

class AdRefreshTask implements Runnable {
	final MainActivity activity;
	final RemoteDeviceFragment ad;

	AdRefreshTask(MainActivity activity, RemoteDeviceFragment ad) {
		this.activity = activity;
		this.ad = ad;
	}

	@Override
	public void run() {
		ad.refreshDeviceList();
	}
}

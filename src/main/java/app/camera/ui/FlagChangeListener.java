/*
 * When the PTZ controller reports span support, marks the live view's preset setup as done, stores
 * the reported flag, and notifies.
 */
package app.camera.ui;

import app.obtevel.control.PtzController;

class FlagChangeListener implements PtzController.PtzSpanListener {
  final LiveViewFragment owner;
  
  FlagChangeListener(LiveViewFragment owner_) {
    owner = owner_;
  }
  
	@Override
	public void onSpan(boolean set)
	{
    owner.ptzSetReady = true;
    owner.ptzPresetReady = set;
    owner.notifyPtzReady();
	}

}

/*
 * Any click pops CamRemoveDeviceFragment's stack back to the entry tagged "CamLiveview".
 */
package app.camera.ui;

import android.view.View;

class LiveviewClickListener implements View.OnClickListener {
    final CamRemoveDeviceFragment owner;

    LiveviewClickListener(CamRemoveDeviceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.popToFragment("CamLiveview");
    }

}

/*
 * Click listener on the camera settings fragment that calls the fragment's popToFragment with the
 * CamLiveview tag.
 */
package app.camera.ui;

import android.view.View;

/**
 * Click listener to change fragment to LiveView
 */
class LiveviewClickListener3 implements View.OnClickListener {
    final CameraSettingsFragment outer;

    LiveviewClickListener3(CameraSettingsFragment parent) {
        this.outer = parent;
    }

    @Override
    public void onClick(View view) {
        this.outer.popToFragment("CamLiveview");
    }
}

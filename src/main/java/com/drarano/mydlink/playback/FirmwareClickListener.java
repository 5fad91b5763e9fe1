/*
 * Opens the camera firmware page from the owner fragment, reusing an existing "CamFirmware" entry
 * in the activity's fragment stack instead of adding a second one.
 */
package com.drarano.mydlink.playback;

import android.view.View;

import app.camera.ui.FirmwareFragment;
import app.ui.base.BaseActivity;

class FirmwareClickListener implements View.OnClickListener {

    final PlaybackMainLandFragment owner;

    FirmwareClickListener(PlaybackMainLandFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Popping back to the found entry keeps the stack from holding two firmware pages;
        // otherwise a new page is built with the owner's camera data.
        if (((BaseActivity) owner.getActivity()).findFragmentInStack("CamFirmware") != null) {
            owner.popToFragment("CamFirmware");
        } else {
            owner.replaceFragment(new FirmwareFragment(owner.cameraData), "CamFirmware");
        }
    }
}

/*
 * Opens the camera settings page from the owner, reusing an existing "CamSettings" entry in the
 * activity's fragment stack instead of adding a second one.
 */
package com.drarano.mydlink.playback;

import android.view.View;

import app.camera.ui.CameraSettingsFragment;
import app.ui.base.BaseActivity;

class SettingsClickListener implements View.OnClickListener {

    final PlaybackMainLandFragment owner;

    SettingsClickListener(PlaybackMainLandFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Popping back to the found entry keeps the stack from holding two settings pages;
        // otherwise a new settings fragment replaces the current one under that tag.
        if (((BaseActivity) owner.getActivity()).findFragmentInStack("CamSettings") != null) {
            owner.popToFragment("CamSettings");
        } else {
            owner.replaceFragment(new CameraSettingsFragment(), "CamSettings");
        }
    }
}

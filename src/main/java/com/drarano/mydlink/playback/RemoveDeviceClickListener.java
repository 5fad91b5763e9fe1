/*
 * Opens the remove-device page from the owner, reusing an existing "CamRemoveDevice" entry in the
 * activity's fragment stack instead of adding a second one.
 */
package com.drarano.mydlink.playback;

import android.view.View;

import app.camera.ui.CamRemoveDeviceFragment;
import app.ui.base.BaseActivity;

class RemoveDeviceClickListener implements View.OnClickListener {

    final PlaybackMainLandFragment owner;

    RemoveDeviceClickListener(PlaybackMainLandFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // If the entry is found, popping back to it keeps a single copy on the stack; otherwise a
        // new remove-device fragment replaces the current one under that tag.
        if (((BaseActivity) owner.getActivity()).findFragmentInStack("CamRemoveDevice") != null) {
            owner.popToFragment("CamRemoveDevice");
        } else {
            owner.replaceFragment(new CamRemoveDeviceFragment(), "CamRemoveDevice");
        }
    }
}

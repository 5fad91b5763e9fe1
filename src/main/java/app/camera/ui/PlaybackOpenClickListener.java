/*
 * Opens playback from CamRemoveDeviceFragment under the tag "PlaybackMainpageLand".
 */
package app.camera.ui;

import android.view.View;

import app.ui.base.BaseActivity;

import com.drarano.mydlink.playback.PlaybackMainLandFragment;

class PlaybackOpenClickListener implements View.OnClickListener {
    final CamRemoveDeviceFragment owner;

    PlaybackOpenClickListener(CamRemoveDeviceFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // If a playback screen is already in the back stack, the stack is popped back to it rather
        // than stacking a second one; otherwise a new one replaces this screen.
        if (((BaseActivity)owner.getActivity()).findFragmentInStack("PlaybackMainpageLand") != null) {
            owner.popToFragment("PlaybackMainpageLand");
        } else {
            PlaybackMainLandFragment playbackfragment = new PlaybackMainLandFragment();
            owner.replaceFragment(playbackfragment, "PlaybackMainpageLand");
        }
    }
}

package app.camera.ui;

import android.view.View;

import app.ui.base.BaseActivity;
import com.drarano.mydlink.playback.PlaybackMainLandFragment;

/**
 * Opens the landscape playback page, returning to it when it is already in the stack
 */
class PlaybackClickListener3 implements View.OnClickListener {
    final CameraSettingsFragment outer;

    PlaybackClickListener3(CameraSettingsFragment parent) {
        this.outer = parent;
    }

    @Override
    public void onClick(View view) {
        // Reuses the instance already in the stack instead of adding a second one under the same
        // tag.
        if (((BaseActivity) this.outer.getActivity()).findFragmentInStack("PlaybackMainpageLand") != null) {
            this.outer.popToFragment("PlaybackMainpageLand");
        } else {
            this.outer.replaceFragment(new PlaybackMainLandFragment(), "PlaybackMainpageLand");
        }
    }
}

/*
 * Swaps LiveViewFragment for a new landscape playback screen tagged "PlaybackMainpageLand".
 */
package app.camera.ui;

import android.view.View;

import com.drarano.mydlink.playback.PlaybackMainLandFragment;

class PlaybackClickListener implements View.OnClickListener {
    final LiveViewFragment owner;

    PlaybackClickListener(LiveViewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while owner.recording is true.
        if (owner.recording)
            return;

        PlaybackMainLandFragment playbackfragment = new PlaybackMainLandFragment();
        owner.replaceFragment(playbackfragment, "PlaybackMainpageLand");
    }
}

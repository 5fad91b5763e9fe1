/*
 * MediaView listener that hides the tablet fragment's loading views when the player reports one of
 * three event codes, set by startPlayback for each clip.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;

import com.drarano.media.ui.MediaView;

class PlayerStateListener implements MediaView.MediaListener {
    final NvrTabEventListTabletFragment owner;

    PlayerStateListener(NvrTabEventListTabletFragment owner) {
        this.owner = owner;
    }

    /**
     * Each view is null-checked because the fragment looks them up lazily.
     * Event types other than these three are ignored.
     */
    @Override
    public void onMediaEvent(int eventType, Object value) {
        switch (eventType) {
            // 1891 and 1892 both hide the progress bar and background but leave the video showing.
            case 1891:
                if (owner.progressBar != null) {
                    owner.progressBar.setVisibility(View.INVISIBLE);
                }
                if (owner.videoBackground != null) {
                    owner.videoBackground.setVisibility(View.INVISIBLE);
                }
                break;
            case 1892:
                if (owner.progressBar != null) {
                    owner.progressBar.setVisibility(View.INVISIBLE);
                }
                if (owner.videoBackground != null) {
                    owner.videoBackground.setVisibility(View.INVISIBLE);
                }
                break;
            // 1893 hides the video view as well as the progress bar and background, which clears
            // the inline player from the page.
            case 1893:
                if (owner.progressBar != null) {
                    owner.progressBar.setVisibility(View.INVISIBLE);
                }
                if (owner.videoView != null) {
                    owner.videoView.setVisibility(View.INVISIBLE);
                }
                if (owner.videoBackground != null) {
                    owner.videoBackground.setVisibility(View.INVISIBLE);
                    break;
                }
                break;
        }
    }
}

/*
 * Relays player events to TrimModeViewGroup. Code 1891 hides the wait indicator and shows the
 * playhead, 1892 and 1893 both mark playback as stopped, and other codes are ignored.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.view.View;

import com.drarano.media.ui.MediaView;

class MediaEventListener implements MediaView.MediaListener {
    final TrimModeViewGroup group;

    MediaEventListener(TrimModeViewGroup viewGroup) {
        this.group = viewGroup;
    }

    @Override
    public void onMediaEvent(int event, Object data) {
        switch (event) {
            case 1891:
                group.progressWait_.setVisibility(View.INVISIBLE);
                group.showPlayhead();
                break;

            case 1892:
                group.setVideoPlayStatus(false);
                break;

            case 1893:
                group.setVideoPlayStatus(false);
                break;
        }
    }
}

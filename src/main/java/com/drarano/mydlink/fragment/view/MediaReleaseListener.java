/*
 * Releases the MediaPlayer given at construction once its playback completes, freeing its native
 * resources; the instance passed to the callback is not used.
 */
package com.drarano.mydlink.fragment.view;

import android.media.MediaPlayer;

class MediaReleaseListener implements MediaPlayer.OnCompletionListener {

    final MydlinkCamPlayer player;
    final MediaPlayer mediaPlayer;

    MediaReleaseListener(MydlinkCamPlayer player, MediaPlayer mediaPlayer) {
        this.player = player;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaPlayer.release();
    }
}

/*
 * Animation listener that sets the owner's play button to GONE when the hide animation ends, so
 * the button stops taking space and touches after it fades.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.view.animation.Animation;

class HideSettingsAnimationListener implements Animation.AnimationListener {

    final PlaybackVideoFragment owner;

    HideSettingsAnimationListener(PlaybackVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        owner.playButton.setVisibility(View.GONE);
    }
}

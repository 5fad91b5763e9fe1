/*
 * Animation listener that sets the owner's player controller to GONE once its hide animation
 * finishes; the start and repeat callbacks do nothing.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.view.animation.Animation;

class HideControlsAnimationListener implements Animation.AnimationListener {

    final PlaybackVideoFragment owner;

    HideControlsAnimationListener(PlaybackVideoFragment owner) {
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
        owner.playerController.setVisibility(View.GONE);
    }
}

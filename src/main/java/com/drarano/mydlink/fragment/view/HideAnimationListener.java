/*
 * Hides the player's flash layout when its animation ends, using GONE so the layout also stops
 * taking space; start and repeat events are ignored.
 */
package com.drarano.mydlink.fragment.view;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final MydlinkCamPlayer player;

    HideAnimationListener(MydlinkCamPlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        player.flashLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

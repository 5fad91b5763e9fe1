/*
 * Flips the fragment's news-subscription flag on each click and swaps its checkbox image. Unlike
 * the terms toggle, it never touches the sign-up button, so this choice does not gate submission.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;

/**
 * 可选同意切换
 */
class OptionalAgreeToggleListener implements android.view.View.OnClickListener {

    final GdprEnableAccountFragment owner;

    OptionalAgreeToggleListener(GdprEnableAccountFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.newsSubscribed = !owner.newsSubscribed;
        if (owner.newsSubscribed)
            owner.checkNewsImage.setImageResource(DrawableIds.btn_aos_signup_agree);
        else
            owner.checkNewsImage.setImageResource(DrawableIds.btn_aos_signup_disagree);
    }
}

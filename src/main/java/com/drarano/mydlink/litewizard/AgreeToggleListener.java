/*
 * Flips the fragment's terms-accepted flag on each click and swaps its checkbox image to match. It
 * then enables the sign-up button only while the fragment's isInputValid check passes, so
 * unchecking the terms disables sign-up again.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;

/**
 * 条款同意切换
 */
class AgreeToggleListener implements android.view.View.OnClickListener {

    final GdprEnableAccountFragment owner;

    AgreeToggleListener(GdprEnableAccountFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.tosAccepted = !owner.tosAccepted;
        if (owner.tosAccepted)
            owner.checkTosImage.setImageResource(DrawableIds.btn_aos_signup_agree);
        else
            owner.checkTosImage.setImageResource(DrawableIds.btn_aos_signup_disagree);
        if (owner.isInputValid())
            owner.setSignUpEnabled(true);
        else
            owner.setSignUpEnabled(false);
    }
}

/*
 * Shows or hides the fragment's password text when the user releases a touch on the right-hand
 * compound drawable. The local passwordVisible flag tracks the current mode, and each toggle swaps
 * both the eye icon and the transformation method together.
 */
package com.drarano.mydlink.litewizard;

import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;

/**
 * 密码显示/隐藏切换
 */
class PasswordVisibilityToggle implements android.view.View.OnTouchListener {

    boolean passwordVisible;
    final GdprEnableAccountFragment owner;

    PasswordVisibilityToggle(GdprEnableAccountFragment fragment) {
        owner = fragment;
        passwordVisible = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Index 2 of the compound drawables is the right-hand one; with no icon there, the hit
        // zone cannot be computed.
        Drawable drawable = owner.passwordInput.getCompoundDrawables()[2];
        if (drawable == null)
            return false;
        // The toggle fires once per tap, on release.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP)
            return false;
        // Hit test: with width 600, right padding 20 and a 48-px icon, only an x greater than 532
        // counts as a tap on the icon.
        if (motionEvent.getX() > owner.passwordInput.getWidth() - owner.passwordInput.getPaddingRight() - drawable.getIntrinsicWidth()) {
            if (passwordVisible) {
                owner.passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.btn_aos_signup_invisible, 0);
                owner.passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                passwordVisible = false;
            } else {
                owner.passwordInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.btn_aos_signup_visible, 0);
                owner.passwordInput.setTransformationMethod(null);
                passwordVisible = true;
            }
        }
        // Returning false even after a toggle lets the text field still handle the touch itself,
        // such as placing the cursor.
        return false;
    }
}

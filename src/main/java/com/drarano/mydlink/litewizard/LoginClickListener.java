/*
 * Click handler for the sign-in fragment that hides the keyboard and then checks
 * shouldUseWeightLayout. If that check fails it shows the login-failed dialog. Otherwise it shows
 * progress and asks accountService for a user token with the typed email and password.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import app.analytics.ActivityUtil;

class LoginClickListener implements View.OnClickListener {
    final SignInAccountFragment fragment;

    LoginClickListener(SignInAccountFragment signInAccountFragment) {
        this.fragment = signInAccountFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ActivityUtil.hideKeyboard(this.fragment.getActivity());
        // A false result ends the click here without sending any credentials.
        if (!this.fragment.shouldUseWeightLayout()) {
            this.fragment.loginFailedDialog.show();
            return;
        }
        this.fragment.showProgress();
        String email = this.fragment.emailField.getText().toString();
        String password = this.fragment.passwordField.getText().toString();
        // The host string and 1019 are passed through unchanged. Any return value is ignored, and
        // progress is not hidden here.
        this.fragment.accountService.getUserTokenByUserPass("api.auto.cloud.example", email, password, 1019);
    }
}

/*
 * When no email is configured, clears focus and leaves the email settings screen directly; when
 * one is configured, asks first through the remove dialog.
 */
package app.router.status;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final EmailSettingFragment fragment;

    ToggleClickListener(EmailSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!this.fragment.mHaveEmail) {
            this.fragment.clearAllFocus();
            this.fragment.goBack();
        } else {
            this.fragment.showRemoveDialog();
        }

    }
}

/*
 * Handles the apply button by saving the email settings, clearing focus from every field and then
 * returning to the previous screen.
 */
package app.router.status;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {
    final EmailSettingFragment fragment;

    ApplyClickListener(EmailSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.saveSettings();
        this.fragment.clearAllFocus();
        this.fragment.goBack();
    }
}

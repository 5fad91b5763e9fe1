/*
 * On click, clears focus from all the email setting fields and then opens the mail server
 * selection list.
 */
package app.router.status;

import android.view.View;

class ShowSettingsClickListener implements View.OnClickListener {
    final EmailSettingFragment fragment;

    ShowSettingsClickListener(EmailSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.clearAllFocus();
        this.fragment.showServerList();
    }
}

/*
 * Starts the email test on click by calling startTest on the email settings fragment.
 */
package app.router.status;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final EmailSettingFragment fragment;

    RefreshClickListener(EmailSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.startTest();
    }
}

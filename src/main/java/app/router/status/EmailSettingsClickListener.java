/*
 * Click listener that hands a new EmailSettingFragment, tagged "RTEmailSettingFgmt", to the owning
 * fragment's replaceFragment on every click.
 */
package app.router.status;

import android.view.View;

class EmailSettingsClickListener implements View.OnClickListener {
    final RouterNotificationFragment owner;
    EmailSettingsClickListener(RouterNotificationFragment tgt) {
        owner = tgt;
    }

    @Override
    public void onClick(View v) {
        owner.replaceFragment(new EmailSettingFragment(), "RTEmailSettingFgmt");
    }
}

/*
 * Click handler that opens the target fragment's security dialog, passing the TYPE_WIRELESS_5G
 * constant itself rather than its int value.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;

class SecondOptionSetListener implements View.OnClickListener {
    final BaseRouterSettingFragment target;

    SecondOptionSetListener(BaseRouterSettingFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        this.target.showSecurityDialog(RouterController.TYPE_WIRELESS_5G);
    }
}

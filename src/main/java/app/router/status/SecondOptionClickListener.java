/*
 * Click handler that asks the target fragment to show its SSID dialog for TYPE_WIRELESS_5G, passed
 * as its int value.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;

class SecondOptionClickListener implements View.OnClickListener {
    final BaseRouterSettingFragment target;

    SecondOptionClickListener(BaseRouterSettingFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        this.target.showSsidDialog(RouterController.TYPE_WIRELESS_5G.intValue());
    }
}

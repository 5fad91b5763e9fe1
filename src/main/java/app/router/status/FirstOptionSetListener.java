/*
 * Click handler that opens the target fragment's security dialog, passing the TYPE_WIRELESS
 * constant itself rather than its int value.
 */
package app.router.status;

import android.view.View;

import app.router.control.RouterController;

class FirstOptionSetListener implements View.OnClickListener {
    final BaseRouterSettingFragment target;

    FirstOptionSetListener(BaseRouterSettingFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        this.target.showSecurityDialog(RouterController.TYPE_WIRELESS);
    }
}

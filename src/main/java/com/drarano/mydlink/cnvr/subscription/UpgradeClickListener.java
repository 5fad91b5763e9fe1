/*
 * Click handler that logs the tap and posts message 3007 to the fragment's handler after a 10 ms
 * delay, which then acts on it.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;

import app.logging.Logger;

class UpgradeClickListener implements View.OnClickListener {
    final ManageSubscriptionFragment fragment;
    UpgradeClickListener(ManageSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.log("FragmentManageSubscription", "regRes", " mUpgradeLayout.onClick ");
        fragment.handler.sendEmptyMessageDelayed(3007, 10);
    }
}

/*
 * Click handler that logs the tap and posts message 3002 to the fragment's handler after a 10 ms
 * delay, leaving the action to that handler.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;

import app.logging.Logger;

class BillingInfoClickListener implements View.OnClickListener {
    final ManageSubscriptionFragment fragment;
    BillingInfoClickListener(ManageSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.log("FragmentManageSubscription", "regRes", " mBillingInfoLayout.onClick ");
        fragment.handler.sendEmptyMessageDelayed(3002, 10);
    }
}

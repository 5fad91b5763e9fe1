/*
 * Click handler that logs the tap and posts message 3001 to the fragment's handler after a 10 ms
 * delay; the fragment's handler field must be set before any click.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;

import app.logging.Logger;

    // ============== 3001 Listeners
class ChangePlanClickListener implements View.OnClickListener {
    final ManageSubscriptionFragment fragment;
    ChangePlanClickListener(ManageSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.log("FragmentManageSubscription", "regRes", " mChangePlanLayout.onClick ");
        fragment.handler.sendEmptyMessageDelayed(3001, 10);
    }
}

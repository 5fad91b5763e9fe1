/*
 * Logs the tap with the same text as ChangePlanClickListener and posts message 3003 to the
 * fragment's handler after 10 ms, so only the code tells the two apart.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;

import app.logging.Logger;

class ChangePlanSecondClickListener implements View.OnClickListener {
    final ManageSubscriptionFragment fragment;
    ChangePlanSecondClickListener(ManageSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.log("FragmentManageSubscription", "regRes", " mChangePlanLayout.onClick ");
        fragment.handler.sendEmptyMessageDelayed(3003, 10);
    }
}

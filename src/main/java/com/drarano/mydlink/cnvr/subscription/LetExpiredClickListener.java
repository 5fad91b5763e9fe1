/*
 * Click handler that logs the tap and posts message 3004 to the fragment's handler after a 10 ms
 * delay, leaving the action to that handler.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;

import app.logging.Logger;

class LetExpiredClickListener implements View.OnClickListener {
    final ManageSubscriptionFragment fragment;
    LetExpiredClickListener(ManageSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.log("FragmentManageSubscription", "regRes", " mLetExpiredLayout.onClick ");
        fragment.handler.sendEmptyMessageDelayed(3004, 10);
    }
}

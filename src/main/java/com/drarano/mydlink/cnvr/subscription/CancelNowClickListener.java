/*
 * Click handler that logs the tap and posts message 3005 to the fragment's handler after a 10 ms
 * delay, leaving the action to that handler.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;

import app.logging.Logger;

class CancelNowClickListener implements View.OnClickListener {
    final ManageSubscriptionFragment fragment;
    CancelNowClickListener(ManageSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.log("FragmentManageSubscription", "regRes", " mCancelNowLayout.onClick ");
        fragment.handler.sendEmptyMessageDelayed(3005, 10);
    }
}

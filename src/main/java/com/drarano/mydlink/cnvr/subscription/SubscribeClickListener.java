/*
 * Click handler that logs the tap and posts message 3006 to the fragment's handler after a 10 ms
 * delay, which then acts on it.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;

import app.logging.Logger;

class SubscribeClickListener implements View.OnClickListener {
    final ManageSubscriptionFragment fragment;
    SubscribeClickListener(ManageSubscriptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Logger.log("FragmentManageSubscription", "regRes", " mSubLayout.onClick ");
        fragment.handler.sendEmptyMessageDelayed(3006, 10);
    }
}

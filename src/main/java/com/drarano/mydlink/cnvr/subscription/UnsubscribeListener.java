/*
 * Handles the unsubscribe confirmation dialog shown for message 3004. Every click cancels it, and
 * only the first button sends a cancel request for the current subscription's token.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class UnsubscribeListener implements CustomDialog.ViewListener {
    final ManageSubscriptionFragment.SubscriptionHandler handler;
    final ManageSubscriptionFragment fragment;

    UnsubscribeListener(ManageSubscriptionFragment.SubscriptionHandler handler, ManageSubscriptionFragment fragment){
        this.handler = handler;
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {
        fragment.unsubscribeDialog.cancel();
        if (((Integer)v.getTag()).intValue() == CustomDialog.secondViewId)
            return;

        if (((Integer)v.getTag()).intValue() == CustomDialog.firstViewId) {
            String id = fragment.currentSubscription.getToken();

            // The reply reaches the fragment's onEvent with id 1311; on status 200 it posts 2903,
            // which reloads the device and queries the plan again.
            fragment.pendingTask = fragment.openApi.cancelSubscription(id, "cnvr",  Integer.valueOf(1311));
        }
    }

    @Override
    public void onCheckedChange(CompoundButton btn, boolean check) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}

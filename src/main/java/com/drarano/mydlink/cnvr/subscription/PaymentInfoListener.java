/*
 * Handles the change-payment dialog that SubscriptionHandler builds for message 3002. Each click
 * cancels that dialog first. The second button ends there. The first button opens a fixed
 * payment-info address with an ACTION_VIEW intent.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class PaymentInfoListener implements CustomDialog.ViewListener {
    final ManageSubscriptionFragment.SubscriptionHandler handler;
    final ManageSubscriptionFragment fragment;

    PaymentInfoListener(ManageSubscriptionFragment.SubscriptionHandler handler, ManageSubscriptionFragment fragment){
        this.handler = handler;
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {
        fragment.changePaymentDialog.cancel();
        if (((Integer)v.getTag()).intValue() == CustomDialog.secondViewId)
            return;

        if (((Integer)v.getTag()).intValue() == CustomDialog.firstViewId) {
            // This address uses nothing from the account or subscription, so this choice works
            // even before any plan has loaded.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://ccc.shareit.com/ccc/index.html?cccid=[DASID_15275]&sessionid=SESSION_ID&random=RANDOM_TOKEN"));
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onCheckedChange(CompoundButton btn, boolean check) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}

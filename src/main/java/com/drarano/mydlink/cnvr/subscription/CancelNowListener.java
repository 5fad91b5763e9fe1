/*
 * Handles clicks on the buttons of the cancel-now confirmation dialog, which SubscriptionHandler
 * builds for message 3005. Every click first cancels that dialog. The second button stops there.
 * The first button fills a refund address with the account web host, the current subscription's
 * token, the access token and the encoded email, then opens it from the fragment with an
 * ACTION_VIEW intent.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class CancelNowListener implements CustomDialog.ViewListener {
    final ManageSubscriptionFragment.SubscriptionHandler handler;
    final ManageSubscriptionFragment fragment;

    CancelNowListener(ManageSubscriptionFragment.SubscriptionHandler handler, ManageSubscriptionFragment fragment){
        this.handler = handler;
        this.fragment = fragment;
    }

    @Override
    public void onViewClick(View v) {
        fragment.cancelNowDialog.cancel();
        // The view tag must hold an Integer, because both checks unbox it after a cast.
        if (((Integer)v.getTag()).intValue() == CustomDialog.secondViewId)
            return;

        if (((Integer)v.getTag()).intValue() == CustomDialog.firstViewId) {
            String debugUrl = "https://%s/cnvr/%s/refund?access_token=%s&email=%s";


            // currentSubscription is only set once updatePlanInfo has run, so pressing the first
            // button before any plan has loaded throws NullPointerException here.
            String url = String.format(debugUrl, this.fragment.account.getWebHost(),
                    fragment.currentSubscription.getToken(), this.fragment.account.getAccessToken(), this.fragment.encodedEmail);


            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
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

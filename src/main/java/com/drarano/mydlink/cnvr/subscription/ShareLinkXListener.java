/*
 * Handles button clicks in the fragment's warning dialog. Either button closes the dialog, and the
 * first one sends an ACTION_VIEW intent for an https URL. That URL is built from the account's web
 * host, its access token and the fragment's encoded email. The dialog's checkbox and list
 * callbacks do nothing here.
 */
package com.drarano.mydlink.cnvr.subscription;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.dialog.CustomDialog;

class ShareLinkXListener implements CustomDialog.ViewListener {

	final ManageSubscriptionFragment.SubscriptionHandler listener;
	final ManageSubscriptionFragment fragment;

	ShareLinkXListener(ManageSubscriptionFragment.SubscriptionHandler listener, ManageSubscriptionFragment fragment) {
		this.listener = listener;
		this.fragment = fragment;
	}
	
	@Override
	public void onViewClick(View v) {
		
		// The dialog is cancelled before the tag is checked, so it closes whichever view was
		// clicked.
		fragment.warningDialog.cancel();
		
		// The tag is cast and unboxed, so a clicked view whose tag is missing or not an Integer
		// throws here.
		if((Integer) v.getTag() == CustomDialog.secondViewId) {
			//Nothing
		} else if ((Integer) v.getTag() == CustomDialog.firstViewId) {
			String paypal_url = String.format("https://%s/cnvr/new?access_token=%s&email=%s",
					fragment.account.getWebHost(),
					fragment.account.getAccessToken(),
					fragment.encodedEmail);


			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(paypal_url));
			fragment.startActivity(intent);
		}
		
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}

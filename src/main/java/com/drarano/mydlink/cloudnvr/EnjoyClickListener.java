/*
 * Handles the enjoy button. When the user info has a web host, it opens the web page with that
 * host, the access token and the email. When the host is null or empty, it requests a new user
 * token with id 1019 and shows progress, and IntroFragment.onEvent case 1019 then opens the page.
 * Null user info does nothing.
 */
package com.drarano.mydlink.cloudnvr;

import android.view.View;

import app.openapi.ScheduleRecord;

/**
 * For the OnClickListener of the enjoy button
 */
class EnjoyClickListener implements View.OnClickListener {
    final IntroFragment owner;

    EnjoyClickListener(IntroFragment introFragment) {

        this.owner = introFragment;

    }

    @Override
    public void onClick(View v) {
        ScheduleRecord userInfo = owner.apiClient.getUserInfo();

        if(userInfo != null) {
            String mUrl = userInfo.getWebHost();
            if (mUrl == null || mUrl.isEmpty()) {
                owner.apiClient.getUserTokenByUserPass(userInfo.getApiSite(), userInfo.getEmail(), userInfo.getPassword(), 1019);
                owner.setDialogShown(true, null);
            }
            else {
                String key = userInfo.getAccessToken();
                String email = userInfo.getEmail();
                owner.openCnvrUrl(mUrl, key, email);
            }
        }


    }
}

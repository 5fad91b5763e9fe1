/*
 * Keeps every link navigation inside the WebView by returning false. When a page finishes while
 * the fragment is still attached to an activity, it closes progress and enables OK.
 */
package com.drarano.mydlink.cloudnvr;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for the WebView to show the intro url
 */
class IntroWebViewClient extends WebViewClient {

    final IntroFragment owner;

    IntroWebViewClient(IntroFragment introFragment) {
        this.owner = introFragment;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view,String url) {
        super.onPageFinished(view,url);

        // getActivity is null once the fragment is detached, and the check skips UI updates in
        // that case.
        if(owner.getActivity() != null){
            owner.setDialogShown(false, null);
            owner.setOkEnabled(true);
        }

    }
}

/*
 * Tracks page loads in the WebView of a WebBaseFragment: each page start arms a one-shot timeout,
 * each finish cancels it and dismisses the loading dialog, load errors show a bundled 404 page
 * with a toast, and http URLs containing localhost are passed to the host.
 */
package com.drarano.mydlink.litewizard;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Timer;

class WizardWebViewClient extends WebViewClient {
   final WebBaseFragment host;
   
   WizardWebViewClient(WebBaseFragment webBaseFragment) {  
      super();
      this.host = webBaseFragment;
   }

   @Override
   public void onPageFinished(WebView webView, String url) {
      super.onPageFinished(webView, url);
      if(this.host.timeoutTimer != null) {
         this.host.timeoutTimer.cancel();
         this.host.timeoutTimer.purge();
      }
      
      if(this.host.loadingDialog != null) this.host.loadingDialog.dismiss();
   }

   @Override
   public void onPageStarted(WebView webView, String url, Bitmap favicon) {
      super.onPageStarted(webView, url, favicon);
      // Any earlier timer is cancelled first, so only one timeout is pending and a quick redirect
      // does not fire a stale one.
      if(this.host.timeoutTimer != null) this.host.timeoutTimer.cancel();
      this.host.timeoutTimer = new Timer();
      PageTimeoutTask pageTimeoutTask = new PageTimeoutTask(this);
      this.host.timeoutTimer.schedule(pageTimeoutTask, this.host.timeoutMs);
   }

   @Override
   public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
      this.host.webView.loadUrl("file:///android_asset/page404/404.htm");
      Toast.makeText(this.host.getActivity(), this.host.getResources().getString(LiteWizardStrings.network_setting_errmsg), 
              Toast.LENGTH_SHORT).show();
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      boolean tag;
      // Returning false lets the WebView load the localhost URL itself after handleLocalRedirect
      // runs; other URLs are loaded explicitly and true is returned.
      if(url != null && url.contains("http") && url.contains("localhost")) {
         this.host.handleLocalRedirect();
         tag = false;
      } else {
         webView.loadUrl(url);
         tag = true;
      }

      return tag;
   }
 }

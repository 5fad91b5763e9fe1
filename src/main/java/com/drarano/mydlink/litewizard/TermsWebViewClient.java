/*
 * Returns false from shouldOverrideUrlLoading, so the WebView loads each clicked URL itself
 * instead of handing it to another app.
 */
package com.drarano.mydlink.litewizard;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TermsWebViewClient extends WebViewClient {
  final WebPageFragment owner;

  TermsWebViewClient(WebPageFragment owner) {
    super();
    this.owner = owner;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    return false;
  }
}

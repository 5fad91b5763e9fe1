/*
 * Handles timeout messages for WebBaseFragment: when the id matches and the page is still loading,
 * it dismisses the loading dialog and shows the bundled error page.
 */
package com.drarano.mydlink.litewizard;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler{
	final WebBaseFragment owner;
	
	TimeoutHandler(WebBaseFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		if(msg.what == owner.timeoutMessageId){
		
			// WebView progress runs from 0 to 100, so a fully loaded page is left alone.
			if(owner.webView != null && owner.webView.getProgress() < 100){
				
				if(owner.loadingDialog != null){
					owner.loadingDialog.dismiss();
				}
				
				owner.webView.loadUrl(owner.errorPageUrl);
			}
		}
	}
}

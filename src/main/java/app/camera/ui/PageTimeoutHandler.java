/*
 * Receives the page-timeout message on the handler's thread and swaps in the bundled 404 page if
 * loading has not finished.
 */
package app.camera.ui;

import android.os.Handler;
import android.os.Message;

import app.logging.Logger;

class PageTimeoutHandler extends Handler
{

	final IntroFragment owner;

	PageTimeoutHandler(IntroFragment fragment)
	{
		this.owner = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == owner.retryCount)
		{
			// getProgress runs from 0 to 100, and 100 means the page completed, so a page that
			// loaded in time is left alone.
			if ((owner.webView != null) && (owner.webView.getProgress() < 100))
			{
				if (owner.loadingDialog != null)
				{
					owner.loadingDialog.dismiss();
				}
				Logger.info("FgmtIntro", "handleMessage",
						"WebView MSG_PAGE_TIMEOUT," + "load url" + " path=" + "file:///android_asset/page404/404.htm");
				owner.webView.loadUrl("file:///android_asset/page404/404.htm");
			}
		}

	}
}

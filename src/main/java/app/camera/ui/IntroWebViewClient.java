/*
 * Drives the intro WebView. Every link loads in place, and a load error or a timeout falls back to
 * a bundled 404 page. Each page start arms a fresh one-shot Timer whose PageTimeoutTask reports
 * through the fragment's handler. onPageFinished cancels that timer and closes the loading dialog.
 */
package app.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.drarano.mydlinkplus.R;

import java.util.Timer;
import java.util.TimerTask;

import app.logging.Logger;

// 處理WebView Client的回應
class IntroWebViewClient extends WebViewClient
{
	final IntroFragment owner;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Loading the URL here and returning true keeps navigation inside this WebView instead of
		// handing it to another app.
		view.loadUrl(url);
		Logger.info("FgmtIntro", "initViews", "WebView shouldOverrideUrlLoading");
		return true;
	}

	IntroWebViewClient(IntroFragment fragment)
	{
		this.owner = fragment;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		// WebView loads page error, load local html page
		owner.webView.loadUrl("file:///android_asset/page404/404.htm");
		// The user also gets a short toast with the network-settings error message.
		Logger.info("FgmtIntro", "initViews", "WebView onReceivedError");

		Context activity = owner.getActivity();
		String message = owner.getResources().getString(R.string.network_setting_errmsg);
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);

		// The previous timer is cancelled first, so only the latest page's timeout can fire.
		if (owner.timer != null)
		{
			owner.timer.cancel();
		}
		owner.timer = new Timer();

		TimerTask task = new PageTimeoutTask(this);

		owner.timer.schedule(task, owner.timeoutMs);

		Logger.info("FgmtIntro", "initViews", "WebView onPageStarted");
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		owner.timer.cancel();
		owner.timer.purge();
		if (owner.loadingDialog != null)
		{
			owner.loadingDialog.dismiss();
		}
		Logger.info("FgmtIntro", "initViews", "WebView onPageFinished");
	}
}

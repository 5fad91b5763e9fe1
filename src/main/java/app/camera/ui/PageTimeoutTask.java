/*
 * One-shot timer task that fires when a page takes longer than timeoutMs and forwards this to the
 * fragment's handler.
 */
package app.camera.ui;

import android.os.Message;

import java.util.TimerTask;

import app.logging.Logger;

class PageTimeoutTask extends TimerTask
{
	final IntroWebViewClient owner;

	PageTimeoutTask(IntroWebViewClient owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		Message msg = new Message();
		// what carries retryCount, the value PageTimeoutHandler checks for.
		msg.what = owner.owner.retryCount;
		owner.owner.handler.sendMessage(msg);
		// Cancels the timer once the message is sent.
		owner.owner.timer.cancel();
		owner.owner.timer.purge();
		Logger.info("FgmtIntro", "initViews", "WebView MSG_PAGE_TIMEOUT");
	}
}

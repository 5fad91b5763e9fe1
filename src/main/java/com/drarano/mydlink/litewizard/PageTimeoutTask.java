/*
 * One-shot page-load timeout: runs on the Timer thread, posts the host fragment's timeoutMessageId
 * to its timeoutHandler, then cancels and purges that timer.
 */
package com.drarano.mydlink.litewizard;

import android.os.Message;

import java.util.TimerTask;

 class PageTimeoutTask extends TimerTask {
	
	final WizardWebViewClient client;
	
	PageTimeoutTask(WizardWebViewClient wizardWebViewClient) {
	   super();
	   this.client = wizardWebViewClient;
	}

	@Override
	public void run() {
	   Message msg = new Message();
	   msg.what = this.client.host.timeoutMessageId;
	   this.client.host.timeoutHandler.sendMessage(msg);
	   this.client.host.timeoutTimer.cancel();
	   this.client.host.timeoutTimer.purge();
	}
 }

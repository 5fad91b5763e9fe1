/*
 * Reacts to a clip download started from the landscape playback list. Some error codes start a
 * retry on a new thread, and the rest go to the owner's retry handler. A finished download opens
 * the video page on top of the owner, passing the file, the title date and the clip time.
 */
package com.drarano.mydlink.playback;

import android.os.Bundle;
import android.os.Message;

import java.io.File;

import app.logging.Logger;
import com.drarano.mydlink.common.WaitViewManager;

class DownloadCallback implements PlaybackCallback {
	final ListItemClickListener parent;
	final String streamUrl;
	final String localPath;
	final String clipTime;
	
	DownloadCallback (ListItemClickListener listener, String streamUrl, String localPath, String clipTime) {
		this.parent = listener;
		this.streamUrl = streamUrl;
		this.localPath = localPath; 
		this.clipTime = clipTime;
	}
	
	@Override
	public void onProgress(int status) {
		// Codes 307, 401 and -1, which DownloadTask sends on its catch-all failures, start a
		// RetryRunnable. Any other status, such as 404, becomes the "what" of a message to
		// retryHandler.
		if ( status == 307 || status == 401 || status == -1) { 
			new Thread(new RetryRunnable(this)).start();
		} else {
			parent.owner.retryHandler.sendMessage(Message.obtain(parent.owner.retryHandler, status));
		}
	}

	@Override
	public void onDone() {
		WaitViewManager.showWaitView(parent.owner.getActivity(), false, "");
		PlaybackVideoFragment videopage = new PlaybackVideoFragment();
		Bundle b = new Bundle();
		
		// A file that exists locally is handed over as a file: URI. Otherwise the path string is
		// passed unchanged.
		File checkfile = new File(localPath);
		String realPath = localPath; 
		if (checkfile.exists())
		{
			realPath = checkfile.toURI().toString();
		}
		b.putString("file", realPath);
		b.putString("date", parent.owner.getArguments().getString("titleTime"));
		b.putString("time", clipTime);
		videopage.setArguments(b);
		videopage.setParentFragment(parent.owner);
		
		parent.owner.onPause();	
		Logger.info(parent.owner.TAG ,"onFinish", "Playing  >>>>>  " + realPath);
		
		parent.owner.addFragment(videopage, "PlaybackVideopage");					
	}
}

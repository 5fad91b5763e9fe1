/*
 * Queues file downloads with the system DownloadManager and records the id of each queued request.
 * The constructor resolves the service and keeps a non-empty public directory. It also registers a
 * receiver for the download-complete broadcast. registerReceiver registers that same receiver and
 * filter again, and unregisterReceiver removes the registration from the context.
 */
package com.drarano.mydlink.cnvr.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import app.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadHelper {
	Context context;
	DownloadCompleteReceiver receiver;
	DownloadManager downloadManager;
	IntentFilter filter;
	List<Long> enqueuedIds = new ArrayList<Long>();
	/**
	 * Empty means downloads go to a file URI built from the bare file name instead of a public
	 * external directory.
	 */
	String publicDir = "";

	public DownloadHelper(Context context, String publicDir) {
		this.context = context;
		this.downloadManager = (DownloadManager) this.context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();
		if ((publicDir != null) && !publicDir.isEmpty()) {
			this.publicDir = publicDir;
		}
		this.filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		this.context.registerReceiver(receiver, filter);
	}

	public void enqueueDownload(String url, String title, String description,
			String filename) {
		if (this.downloadManager != null) {
			Uri filepath = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(
					filepath);
			request.setTitle(title);
			request.setDescription(description);

			// A failure while choosing the file name or destination is only logged; the request is
			// still enqueued below without that destination.
			try {
				if (filename.isEmpty()) {
					// use the last path segment of the url as file name
					String[] strs = url.split("/");
					// For example, a/b/clip.mp4 gives clip.mp4.
					if (strs.length > 0) {
						filename = strs[strs.length - 1];
					} else {
						filename = "";
					}
				}
				if (publicDir.isEmpty()) {
					request.setDestinationUri(Uri.fromFile(new File(filename)));
				} else {
					request.setDestinationInExternalPublicDir(publicDir,
							filename);
				}
			} catch (Exception e) {
				Logger.error("DownloadMgr", "== Download ==", e.getMessage());
			}
			long id = downloadManager.enqueue(request);
			// Ids accumulate for the life of the helper, and nothing here removes them.
			enqueuedIds.add(Long.valueOf(id));
		}
	}
	public void registerReceiver() {
		if ((this.receiver != null) && (this.filter != null)
				&& (this.context != null)) {
			this.context.registerReceiver(receiver, filter);
		}
	}

	public void unregisterReceiver() {
		if ((this.context != null) && (this.receiver != null)) {
			this.context.unregisterReceiver(receiver);
		}
	}

	private class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

}

package com.drarano.mydlink.lite20;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Copies the downloaded device config into its temporary file on its own thread and reports
 * completion through configDownloaded, which the config task polls.
 */
class ConfigCopier implements Runnable {
	final LaunchActivity activity;
	final InputStream input;
	final FileOutputStream output;
	final HttpURLConnection connection;

	ConfigCopier(LaunchActivity activity, InputStream input, FileOutputStream output,
			HttpURLConnection connection) {
		this.activity = activity;
		this.input = input;
		this.output = output;
		this.connection = connection;
	}

	@Override
	public void run() {
		activity.configDownloaded = false;
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.close();
			input.close();
			if (connection != null) {
				connection.disconnect();
			}
			activity.configDownloaded = true;
		} catch (Exception e) {
			try {
				output.close();
				input.close();
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}

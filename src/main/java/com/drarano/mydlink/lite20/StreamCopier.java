package com.drarano.mydlink.lite20;

import app.logging.Logger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

class StreamCopier implements Runnable {
	// Task waiting for the download to finish
	final NewsDownloadTask task;
	// Stream to read the download from
	final InputStream input;
	// Used stream to copy data to
	final FileOutputStream output;
	// Connection to close when done
	final HttpURLConnection connection;

	StreamCopier(NewsDownloadTask pTask, InputStream pInput,
			FileOutputStream pOutput, HttpURLConnection pConnection) {
		this.task = pTask;
		this.input = pInput;
		this.output = pOutput;
		this.connection = pConnection;
	}

	@Override
	public void run() {
		task.mNewsDowned = false;
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}

			if (output != null)
				output.close();
			if (input != null)
				input.close();
			if (connection != null) {
				connection.disconnect();
			}

			// Download over, let the waiting task go on
			task.mNewsDowned = true;
			Logger.debug("LaunchActivity", "LaunchTask", "mNewsDowned=true");
		} catch (Exception e) {
			// The streams are closed below
		} finally {
			try {
				if (this.output != null)
					this.output.close();
				if (this.input != null)
					this.input.close();
				if (this.connection != null) {
					this.connection.disconnect();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}

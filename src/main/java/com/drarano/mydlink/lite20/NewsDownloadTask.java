/*
 * Background task that replaces the files/News folder with a fresh download of News_history.json
 * and passes the text to LiteConfig.parseConfig. doInBackground opens the connection and hands the
 * streams to a StreamCopier on its own thread. It then polls the shared volatile mNewsDowned flag
 * every 10 ms until the copier sets it or the wait counter reaches 30000. The static mFilesDir and
 * NEWS_ROOT are set inside doInBackground, and readFile builds its path from NEWS_ROOT, so it only
 * works after that point.
 */
package com.drarano.mydlink.lite20;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.http.client.BaseHttpUrlConnection;
import app.http.client.ConnectionConfig;

import com.drarano.mydlink.lite20.a.LiteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class NewsDownloadTask extends AsyncTask<Void, Integer, Boolean> {

	final private String NEWS_JSON_FILENAME = "News_history.json";
	final private String NEWSHISTORY_URL = "https://cdn.example/News_history.json";
	/**
	 * Static, so the value set by the most recent run is shared across all instances.
	 */
	public static String mFilesDir = "";
	public static String NEWS_ROOT = "";

	/**
	 * Written by the StreamCopier thread and read by the polling loop. volatile makes the copier's
	 * write visible to that loop.
	 */
	volatile boolean mNewsDowned = false;

	private String m_news = null;

	private Context mContext = null;

	public NewsDownloadTask(Context context) {
		super();
		mContext = context;
	}

	// Downloads the news history file in the background and hands it to
	// LiteConfig.
	@Override
	protected Boolean doInBackground(Void... params) {
		InputStream in = null;
		HttpURLConnection urlc = null;

		FileOutputStream out = null;
		try {
			mFilesDir = mContext.getFilesDir().getPath();
			NEWS_ROOT = mFilesDir + "/News";

			// News dir
			String dstDir = NEWS_ROOT;

			// 刪除舊有News目錄
			File ispDir = new File(mFilesDir + "/News/");
			// The whole folder is removed depth-first and then recreated, so a file from an
			// earlier run is never parsed.
			deleteFile(ispDir);

			// News目錄
			File newsDir = new File(dstDir);
			if (!newsDir.exists() || newsDir.isFile()) {
				newsDir.mkdir();
			}

			// Get News
			BaseHttpUrlConnection baseUrl = new BaseHttpUrlConnection();
			ConnectionConfig config = new ConnectionConfig();
			config.username = "admin";
			config.password = "";

			baseUrl.setTimeout(5000);
			baseUrl.setConfig(config);

			urlc = baseUrl.openConnection2(
					HostSettings.resolve(NEWSHISTORY_URL), null, null,
					BaseHttpUrlConnection.GET_METHOD);

			urlc.connect();
			final int statusCode = urlc.getResponseCode();
			File dstFile = new File(dstDir, NEWS_JSON_FILENAME);
			in = urlc.getInputStream();
			// The response body is streamed into News/News_history.json. For an error status,
			// getInputStream throws, and the outer catch handles it.
			out = new FileOutputStream(dstFile);

			// Start a new StreamCopier
			StreamCopier copier = new StreamCopier(this, in, out, urlc);
			(new Thread(copier)).start();

			// Wait News downed, give up once the counter reaches the limit
			final int TIMEOUT = 1000 * 30; // Limit of the wait counter, which grows by FRAME_RATE per check
			final int FRAME_RATE = 10; // How long to delay in between
										// each check
			int waitConnection = 0;
			// The counter adds up the milliseconds slept, so the task gives up after about 3000
			// checks (roughly 30 s). Because 100 is a multiple of the 10 ms step, the log line
			// appears every tenth check.
			while (!mNewsDowned && waitConnection < TIMEOUT) {
				Thread.sleep(FRAME_RATE);

				if (!mNewsDowned) {
					waitConnection += FRAME_RATE;
					if (waitConnection % 100 == 0) {
						Log.i("tag", "wait NewsHistoryTask");
					}
				}
			}

			// Download News over, return true to onPostExecute
			if (mNewsDowned) {
				// readFile returns "" for a missing or unreadable file, and empty text is not
				// parsed.
				if (dstFile.exists()) {
					m_news = readFile(NEWS_JSON_FILENAME);
					if (m_news != null && m_news.isEmpty() == false) {
						LiteConfig.getInstance().parseConfig(m_news);
					}
				}

				return true;
			}

			// Timed out, close the download
			try {
				// Reached only on timeout. It closes the streams and connection that the copier
				// may still be using, then falls through to return false.
				out.close();

				if (in != null) {
					in.close();
				}

				if (urlc != null) {
					urlc.disconnect();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (urlc != null) {
				urlc.disconnect();
			}
			return true;
		}

		// false is returned only after the wait timed out.
		return false;
	}

	/**
	 * Joins lines with no separators. If the file is missing, or the read fails before the result
	 * is built, the result is "".
	 */
	private String readFile(String filename) {
		String jsonString = "";

		File srcFile = new File(NEWS_ROOT, filename);

		if (srcFile.exists()) {
			try {
				String line;

				StringBuilder sb = new StringBuilder();

				BufferedReader br = new BufferedReader(new FileReader(srcFile));

				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				jsonString = sb.toString();

				br.close();

			} catch (Exception e) {
				e.printStackTrace();
			}


		}

		return jsonString;

	}

	/**
	 * Recurses depth-first because a directory can only be deleted once it is empty. Any
	 * exception, such as listFiles returning null, is logged and stops that branch.
	 */
	private void deleteFile(File srcFile) {
		try {
			if (srcFile.isDirectory()) {
				File[] subFiles = srcFile.listFiles();

				for (File file : subFiles) {

					deleteFile(file);

				}

			}

			srcFile.delete();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}

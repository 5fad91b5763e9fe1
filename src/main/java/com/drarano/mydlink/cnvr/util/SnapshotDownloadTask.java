/*
 * Downloads a storyboard image for a point in time and crops out the one frame covering it, off
 * the main thread. The caller sets the timestamp and listener, then executes the task with an
 * Agenda. doInBackground decodes on a worker thread, and onPostExecute hands any non-null bitmap
 * to the listener on the main thread. Failures end with a null result, which the listener never
 * sees.
 */
package com.drarano.mydlink.cnvr.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.logging.Logger;
import app.offline.model.Agenda;
import app.offline.model.Session;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

public class SnapshotDownloadTask extends
		AsyncTask<Agenda, Void, Bitmap> {
	String title = "";
	String summary = "";
	/**
	 * Milliseconds, compared with session start and end and with interval times 1000.
	 */
	long timestamp = 0;
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	SnapshotCallback listener;
	public void setListener(SnapshotCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Bitmap doInBackground(Agenda... agenda) {
		if (agenda == null) {
			return null;
		}
		// Only the first agenda passed is used.
		return decodeSnapshot(agenda[0]);
	}

	@Override
	protected void onPostExecute(final Bitmap image) {
		if (image != null) {
			// setListener must come before execution, since a successful decode calls the listener
			// here.
			listener.onBitmapReady(image);
		}

	}

	/**
	 * Sessions whose start-to-end range misses the timestamp are skipped. The first matching
	 * session with a decodable image ends the loop, returning its crop or null if no frame
	 * matched. Network or parse errors are logged and give null.
	 */
	private Bitmap decodeSnapshot(Agenda agenda) {
		Bitmap snapshot = null;
		Bitmap storyboard = null;
		try {
			for (Iterator<Session> iter = agenda.getSessions().iterator(); iter
					.hasNext();) {
				Session session = iter.next();
				String url = session.getImageUrl();
				// The grid spec must hold five comma-separated integers: row, column, width,
				// height, interval. Any other count, or any zero, aborts the whole decode with
				// null.
				String[] attr = session.getGridSpec().split(",");
				if ((session.getStart() > timestamp)
						|| (session.getEnd() < timestamp)) {
					continue;
				}

				if (attr.length != 5) {
					Logger.warn("DownloadImagesTask", "downloadImage",
							"Attribute deos not have 5 units");
					return null;
				}
				int row = Integer.valueOf(attr[0]);
				int column = Integer.valueOf(attr[1]);
				int width = Integer.valueOf(attr[2]);
				int height = Integer.valueOf(attr[3]);
				int interval = Integer.valueOf(attr[4]);
				if ((row == 0) || (column == 0) || (width == 0)
						|| (height == 0) || (interval == 0)) {
					Logger.warn("DownloadImagesTask", "downloadImage",
							"Attribute has 0");
					return null;
				}
				URL imageUrl = new URL(url);
				HttpURLConnection onnection = (HttpURLConnection) imageUrl
						.openConnection();
				InputStream inputStream = onnection.getInputStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				// Sample size 2 halves both image dimensions, which is why each grid cell below is
				// width / 2 by height / 2.
				options.inSampleSize = 2;
				storyboard = BitmapFactory.decodeStream(inputStream, null,
						options);
				inputStream.close();
				onnection.disconnect();
				if (storyboard == null) {
					continue;
				}
				int current = 0;
				int gridWidth = width / 2;
				int gridHeight = height / 2;
				// The storyboard is a grid of frames, each covering "interval" seconds
				// from the session start; cut out the frame that holds the timestamp.
				for (int x = 0; x < row; x++) {
					for (int y = 0; y < column; y++) {
						// Frames count along y within each x. With start 0, interval 10 and
						// timestamp 25000, frame 2 spans 20000 to 30000 and matches; with 3
						// columns it sits at x 0, y 2. At a shared boundary such as 20000, both
						// neighbours match and the later one wins by overwriting.
						if ((session.getStart()+current*interval*1000<=timestamp)&&(timestamp<=session.getStart()+(current+1)*interval*1000)) {
							snapshot = Bitmap.createBitmap(storyboard, x
								* gridWidth, y * gridHeight, gridWidth,
								gridHeight);
						}
						current++;
					}
				}
				// The full storyboard is freed once its frame has been cut out.
				storyboard.recycle();
				System.gc();
				return snapshot;
			}
		} catch (Exception e) {
			Logger.error("DownloadImagesTask", "DownloadImagesTask",
					"get Bitmap execption, msg=" + e.getMessage());
		}

		return null;

	}


}

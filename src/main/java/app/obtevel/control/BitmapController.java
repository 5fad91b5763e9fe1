/*
 * Fetches a camera snapshot as a Bitmap, trying a second JPEG endpoint when the first reply
 * decodes to nothing. loadThumbnail runs that fetch on a ThumbnailThread, which reports to a
 * listener.
 */
package app.obtevel.control;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.http.client.BaseHttpUrlConnection;

public class BitmapController extends DeviceHttpClient {
	private static BitmapController instance = null;

	private BitmapController() {
		TAG = "BitmapController";
	}

	/**
	 * Accepts an already-decoded Bitmap or a non-empty byte array to decode. Null, empty arrays,
	 * other types, undecodable bytes and any thrown exception all give null.
	 */
	private Bitmap decodeBitmap(Object obj) {
		Bitmap bitmap = null;
		try {
			if (obj != null && Bitmap.class.isInstance(obj)) {
				bitmap = (Bitmap) obj;
			} else if (obj != null && byte[].class.isInstance(obj)) {
				byte[] bytes = (byte[]) obj;
				if (bytes.length > 0) {
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}
			}
		} catch (Exception e) {
		}

		return bitmap;
	}

	public static BitmapController getInstance() {
		if (instance == null) {
			instance = new BitmapController();
		}

		return instance;
	}

	public void loadThumbnail(ThumbnailListener listener) {
		ThumbnailThread task = new ThumbnailThread(this, listener);
		task.start();
	}

	public Bitmap fetchThumbnail() {
		Bitmap bitmap = null;
		try {
			bitmap = decodeBitmap(postForResult("/image/jpeg.cgi", null, null,
					BaseHttpUrlConnection.GET_METHOD));
			// Falls back when the first reply decodes to nothing. An exception from the first
			// request skips the fallback and goes straight to the catch.
			if (bitmap == null) {
				bitmap = decodeBitmap(postForResult("/image2/jpeg.cgi", null, null,
						BaseHttpUrlConnection.GET_METHOD));
			}
		} catch (Exception e) {
			logError("getThumbnail", e);
		}

		return bitmap;
	}

	public interface ThumbnailListener {
		void onThumbnailFailed();

		void onThumbnailLoaded(Bitmap bitmap);
	}
}

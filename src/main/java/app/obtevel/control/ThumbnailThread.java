/*
 * Runs BitmapController.fetchThumbnail on a background thread and calls the listener from that
 * same thread: loaded with the bitmap, or failed on null. The listener must not be null.
 */
package app.obtevel.control;

import android.graphics.Bitmap;

class ThumbnailThread extends Thread {
	final BitmapController controller;
	final BitmapController.ThumbnailListener listener;

	ThumbnailThread(BitmapController controller, BitmapController.ThumbnailListener listener) {
		this.controller = controller;
		this.listener = listener;
	}

	public void run() {
		Bitmap bitmap = controller.fetchThumbnail();
		if (bitmap != null) {
			listener.onThumbnailLoaded(bitmap);
		} else {
			listener.onThumbnailFailed();
		}

		// Thread.run does nothing here, because this thread was built without a Runnable.
		super.run();
	}
}

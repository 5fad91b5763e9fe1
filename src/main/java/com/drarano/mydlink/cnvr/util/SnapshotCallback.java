package com.drarano.mydlink.cnvr.util;

import android.graphics.Bitmap;

/*
 * Receives the bitmap once the snapshot is ready
 */
public class SnapshotCallback {
	/**
	 * Subclasses must override this. The base body throws NullPointerException.
	 */
	public void onBitmapReady(Bitmap bitmap) {
		throw null;
	};
}

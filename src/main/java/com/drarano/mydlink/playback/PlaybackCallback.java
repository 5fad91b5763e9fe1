/*
 * Interface with two callbacks: onProgress takes an int, and onDone takes no arguments.
 */
package com.drarano.mydlink.playback;

public interface PlaybackCallback {
	void onProgress(int progress);
	void onDone();
}

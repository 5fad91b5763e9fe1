/*
 * Applies the SD-card time list response to the time fragment on the owner's handler thread. A 200
 * response with a map clears the old items unless appending, then hands the map to the owner; a
 * null map ends paging. It then signals either that more pages exist or, when none remain, that
 * data should be refreshed or shown. Any other status sends a connection failure.
 */
package com.drarano.mydlink.playback;

import java.util.Map;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;

class SdCardTimeListCallback implements Callback {
	final PlaybackTimeFragment owner;
	final boolean append, refresh;
	SdCardTimeListCallback (PlaybackTimeFragment owner, boolean append, boolean refresh) {
		this.owner = owner;
		this.append = append;
		this.refresh = refresh;
	}
	
	@Override
	public void onResponse(final Response r) {
		// The answer comes on the controller's worker thread: the list the shown adapter holds changes on
		// the main thread, in the same step that tells the adapter.
		owner.handler.post(new Runnable() {
			@Override
			public void run() {
				onList(r);
			}
		});
	}

	void onList(Response r) {
		if (r != null) {
			if (r.type == 200) {
				Map ret = (Map)r.payload;

				if (ret != null) {
					Logger.info(owner.logTag, "onSDCardListener", "Trace: onSDPlaybackList ret = " + ret);
					
					if (!append) 
						owner.timeItems.clear();

					owner.handleDataResponse(ret);
				}
				else
				{
					Logger.info(owner.logTag, "onSDCardListener", "Trace: onSDPlaybackList ret = null");
					owner.hasMorePages = false;
				}
				
				if (owner.hasMorePages) {
					owner.handler.sendMessage(owner.handler.obtainMessage(0, PlayerEvent.SDSHOWMORE));
				} else {	
					if (refresh) {
						// dispatchMessage handles the event at once on the current thread, which
						// is already the handler's own, while the more-pages event is queued with
						// sendMessage.
						owner.handler.dispatchMessage(owner.handler.obtainMessage(0, PlayerEvent.SDREFRESHDATA));									
					} else {
						owner.handler.dispatchMessage(owner.handler.obtainMessage(0, PlayerEvent.SDSHOWDATA));									
					}
					
				}				
			}
			else
			{
				Logger.warn(owner.logTag, "onCmdRcv", "Trace: response = " + r.type);
				owner.handler.sendMessage(owner.handler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
			}			
		} else 
			Logger.error(owner.logTag, "onCmdRcv", "Error empty result (getSDCardTimeList)");
	}
}

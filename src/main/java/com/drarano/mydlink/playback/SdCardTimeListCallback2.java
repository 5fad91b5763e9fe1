/*
 * Handles an SD card time listing reply by moving the work onto uiHandler. There it clears
 * timeItems on a fresh load, passes the payload to the fragment's handlePageResult, and posts the
 * matching PlayerEvent. The choice between SDSHOWMORE, SDREFRESHDATA and SDSHOWDATA reads the
 * fragment's hasMorePages after that call.
 */
package com.drarano.mydlink.playback;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import java.util.Map;

class SdCardTimeListCallback2 implements Callback {
  final PlaybackMainLandFragment playback;
  final boolean append;
  final boolean refresh;

  SdCardTimeListCallback2(PlaybackMainLandFragment fragment, boolean append, boolean refresh) {
    this.playback = fragment;
    this.append = append;
    this.refresh = refresh;
  }

  public void onResponse(final Response response) {
    // The answer comes on the controller's worker thread: the list the shown adapter holds changes on
    // the main thread, in the same step that tells the adapter.
    this.playback.uiHandler.post(new Runnable() {
      public void run() {
        onList(response);
      }
    });
  }

  void onList(Response response) {
    if(response != null) {
      if(response.type == 200) {
        Map result = (Map)response.payload;
        if(result != null) {
          Logger.debug(this.playback.TAG, "onSDCardListener", "Trace: onSDPlaybackList ret = " + result);
          if(!this.append) {
            this.playback.timeItems.clear();
          }

          this.playback.handlePageResult(result);
        } else {
          Logger.debug(this.playback.TAG, "onSDCardListener", "Trace: onSDPlaybackList ret = null");
          // A null payload ends paging, so the reply falls through to the refresh or show event.
          this.playback.hasMorePages = false;
        }

        if(this.playback.hasMorePages) {
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDSHOWMORE));
        } else if(this.refresh) {
          // dispatchMessage handles the event at once inside this runnable, while sendMessage
          // above queues SDSHOWMORE for a later pass of the loop.
          this.playback.uiHandler.dispatchMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDREFRESHDATA));
        } else {
          this.playback.uiHandler.dispatchMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDSHOWDATA));
        }
      } else {
        Logger.warn(this.playback.TAG, "onCmdRcv", "Trace: response = " + response.type);
        this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
      }
    } else {
      // A null response is only logged and sends no message.
      Logger.error(this.playback.TAG, "onCmdRcv", "Error empty result (getSDCardTimeList)");
    }

  }
}

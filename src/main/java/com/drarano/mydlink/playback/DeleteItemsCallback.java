/*
 * Turns the reply to an SD card delete request into a PlayerEvent on the fragment's handler:
 * SDCARD_DELETE with what 0 on success, SDCARD_DELETE with what 1 for a 200 reply without a
 * payload, and CONNECT_FAIL with what 1 for any other status.
 */
package com.drarano.mydlink.playback;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import java.util.Map;

class DeleteItemsCallback implements Callback {
  final PlaybackClipListFragment playback;
  final String type;

  DeleteItemsCallback(PlaybackClipListFragment fragment, String type) {
    this.playback = fragment;
    this.type = type;
  }

  public void onResponse(Response response) {
    if(response != null) {
      if(response.type == 200) {
        Map result = (Map)response.payload;
        if(result != null) {
          Logger.debug(this.playback.logTag, "deleteItemsFromPlaybackList", "Trace: onSDCardListener ret = " + result);
          // Only the "video" type reports success; a successful reply for any other type sends no
          // message.
          if(this.type.equals("video")) {
            this.playback.handler.sendMessage(this.playback.handler.obtainMessage(0, PlayerEvent.SDCARD_DELETE));
          }
        } else {
          this.playback.handler.sendMessage(this.playback.handler.obtainMessage(1, PlayerEvent.SDCARD_DELETE));
        }
      } else {
        Logger.warn(this.playback.logTag, "onCmdRcv", "Trace: response = " + response.type);
        this.playback.handler.sendMessage(this.playback.handler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
      }
    } else {
      // A null response is only logged and sends no message.
      Logger.error(this.playback.logTag, "onCmdRcv", "Error empty result (deleteFilesFromSDPlaybackList)");
    }

  }
}

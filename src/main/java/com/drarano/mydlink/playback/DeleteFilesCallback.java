/*
 * Turns the reply to an SD-card delete request into messages for the fragment's UI handler. Each
 * message carries a PlayerEvent as its object and a result code as its what field.
 */
package com.drarano.mydlink.playback;

import java.util.Map;

import app.http.client.Callback;
import app.http.client.Response;
import app.camera.model.PlayerEvent;
import app.logging.Logger;

class DeleteFilesCallback
  implements Callback
{
  final PlaybackMainLandFragment fragment;
  final String type;
  
  DeleteFilesCallback(PlaybackMainLandFragment fragment, String type)
  {
    this.fragment = fragment;
    this.type = type;
  }
  
  @Override
  public void onResponse(Response response)
  {
    if (response != null)
    {
      if (response.type == 200)
      {
        Map<String, String> ret = (Map)response.payload;
        if (ret != null)
        {
          Logger.info(this.fragment.TAG, "onCmdRcv", "Trace: deleteFilesFromSDPlaybackList onCmdRcv ret = " + ret);
          // On success, a message is posted only when type is "video"; other types are just
          // logged.
          if (type.equals("video")) {
            this.fragment.uiHandler.sendMessage(this.fragment.uiHandler.obtainMessage(0, PlayerEvent.SDCARD_DELETE));
          }
        }
        else
        {
          // A 200 reply without a payload still reports SDCARD_DELETE, but with what set to 1
          // instead of 0.
          this.fragment.uiHandler.sendMessage(this.fragment.uiHandler.obtainMessage(1, PlayerEvent.SDCARD_DELETE));
        }
      }
      else
      {
        Logger.debug(this.fragment.TAG, "onCmdRcv", "Trace: response = " + response.type);
        this.fragment.uiHandler.sendMessage(this.fragment.uiHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
      }
    }
    else {
      // A null response is only logged, and the handler gets no message.
      Logger.error(this.fragment.TAG, "onCmdRcv", "Error empty result (deleteFilesFromSDPlaybackList)");
    }
  }
}

/*
 * Reads the SD card status reply, reports the used space as a percentage, and maps the card status
 * to a PlayerEvent on uiHandler. For ready, recording and full cards it clears formatting, stores
 * the total and free sizes in callbacks, and saves callbacks with setData under
 * "playbacksettingstatus". need_reinitialize and formatting set formatting and save callbacks the
 * same way.
 */
package com.drarano.mydlink.playback;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import java.util.Map;

class SdCardStatusCallback2 implements Callback {
  final PlaybackMainLandFragment playback;

  SdCardStatusCallback2(PlaybackMainLandFragment fragment) {
    this.playback = fragment;
  }

  public void onResponse(Response response) {
    if(response != null) {
      if(response.type == 200) {
        Map result = (Map)response.payload;
        // A null or empty payload counts as a failed connection, the same as a non-200 status.
        if(result != null && result.size() > 0) {
          int usedPercent = 0;

          try {
            String total = (String)result.get("total");
            String used = (String)result.get("used");
            float totalSize = Float.parseFloat(total);
            // The used percent is used times 100 over total, truncated: total "32" and used "8"
            // give 25. A parse error leaves it at 0, and the status is still read.
            usedPercent = (int)(Float.parseFloat(used) * 100.0F / totalSize);
          } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this.playback.TAG, "onCmdRcv", e.getMessage());
          }

          // the used percentage travels in the message's "what"
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(usedPercent, PlayerEvent.SDCARDFREESIZE));
          Logger.debug(this.playback.TAG, "onSDStatus", "Trace: ret = " + result);
          // A reply without "status" is treated as an unknown status and reported as
          // SDCARDINVALID.
          String status = (String)result.get("status");
          if(status == null) status = "";
          if(status.equals("invalid")) {
            this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDCARDINVALID));
          } else if(!status.equals("need_reinitialize") && !status.equals("formatting")) {
            if(status.equals("ready") || status.equals("recording") || status.equals("full")) {
              this.playback.callbacks.formatting = false;
              this.playback.callbacks.totalSize = (String)result.get("total");
              this.playback.callbacks.freeSize = (String)result.get("free");
              this.playback.setData("playbacksettingstatus", this.playback.callbacks);
              // SDCARDOK is delayed by 50 ms, while every other event here is sent at once.
              this.playback.uiHandler.sendMessageDelayed(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDCARDOK), 50L);
            } else {
              this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDCARDINVALID));
            }
          } else {
            // need_reinitialize and formatting both report SDCARDNEED_REINIT.
            this.playback.callbacks.formatting = true;
            this.playback.setData("playbacksettingstatus", this.playback.callbacks);
            this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDCARDNEED_REINIT));
          }
        } else {
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
        }
      } else {
        Logger.warn(this.playback.TAG, "onCmdRcv", "Trace: response = " + response.type);
        this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
      }
    } else {
      // A null response is only logged and sends no message.
      Logger.error(this.playback.TAG, "onCmdRcv", "Error empty result (getSDCardStatus)");
    }

  }
}

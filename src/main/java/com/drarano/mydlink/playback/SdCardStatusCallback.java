/*
 * Turns the reply to an SD-card status request into messages for the fragment's sdCardHandler. A
 * 200 reply with a non-empty payload first reports the used percentage. It then maps the "status"
 * value to a PlayerEvent and updates the shared callbacks object, republishing it under
 * "playbacksettingstatus". Empty, missing or non-200 replies report CONNECT_FAIL with what set to
 * 1.
 */
package com.drarano.mydlink.playback;

import java.util.Map;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;

class SdCardStatusCallback
  implements Callback
{
  final PlaybackMainFragment fragment;
  
  SdCardStatusCallback(PlaybackMainFragment playbackMainFragment)
  {
    this.fragment = playbackMainFragment;
  }
  
  @Override
  public void onResponse(Response response)
  {
    if (response != null)
    {
      if (response.type == 200)
      {
        Map<String, String> sdcardStatus = (Map)response.payload;
        if ((sdcardStatus != null) && (sdcardStatus.size() > 0))
        {
          // Used share as a truncated whole percent: total "32" and used "8" give 8 * 100 / 32 =
          // 25. A missing or unparsable value falls back to 0.
          int usedPercent;
          try
          {
            String totalText = sdcardStatus.get("total");
            String used = sdcardStatus.get("used");
            float total = Float.parseFloat(totalText);
            usedPercent = (int)(Float.parseFloat(used) * 100.0F / total);
          }
          catch (Exception e)
          {
            e.printStackTrace();
            Logger.error(this.fragment.tag19, "onCmdRcv", e.getMessage());
            usedPercent = 0;
          }
          
          // The percentage travels in the message's what field with SDCARDFREESIZE as its object,
          // and it is sent before any status message.
          this.fragment.sdCardHandler.sendMessage(this.fragment.sdCardHandler.obtainMessage(usedPercent, PlayerEvent.SDCARDFREESIZE));
          
          
          Logger.info(this.fragment.tag19, "onSDStatus", "Trace: onSDStatus ret = " + sdcardStatus);
          // A payload without "status" is reported as invalid.
          if (sdcardStatus.get("status") == null || sdcardStatus.get("status").equals("invalid")) {
            this.fragment.sdCardHandler.sendMessage(this.fragment.sdCardHandler.obtainMessage(0, PlayerEvent.SDCARDINVALID));
          }
          else if (sdcardStatus.get("status").equals("need_reinitialize"))
          {
            // need_reinitialize and formatting are handled the same way: formatting is set to true
            // and SDCARDNEED_REINIT is sent.
            this.fragment.callbacks.formatting = true;
            this.fragment.setData("playbacksettingstatus", this.fragment.callbacks);
            this.fragment.sdCardHandler.sendMessage(this.fragment.sdCardHandler.obtainMessage(0, PlayerEvent.SDCARDNEED_REINIT));
          }
          else if (sdcardStatus.get("status").equals("formatting"))
          {
            this.fragment.callbacks.formatting = true;
            this.fragment.setData("playbacksettingstatus", this.fragment.callbacks);
            this.fragment.sdCardHandler.sendMessage(this.fragment.sdCardHandler.obtainMessage(0, PlayerEvent.SDCARDNEED_REINIT));
          }
          else if ((sdcardStatus.get("status").equals("ready")) || (sdcardStatus.get("status").equals("recording")) || (sdcardStatus.get("status").equals("full")))
          {
            // Ready, recording and full all count as usable. The flag is cleared and the total and
            // free strings are stored, then SDCARDOK is sent after a 50 ms delay.
            this.fragment.callbacks.formatting = false;
            this.fragment.callbacks.totalSize = sdcardStatus.get("total");
            this.fragment.callbacks.freeSize = sdcardStatus.get("free");
            this.fragment.setData("playbacksettingstatus", this.fragment.callbacks);
            this.fragment.sdCardHandler.sendMessageDelayed(this.fragment.sdCardHandler.obtainMessage(0, PlayerEvent.SDCARDOK), 50L);
          }
          else
          {
            // Any other status string is reported as invalid.
            this.fragment.sdCardHandler.sendMessage(this.fragment.sdCardHandler.obtainMessage(0, PlayerEvent.SDCARDINVALID));
          }
        }
        else
        {
          // An empty or null payload is treated like a failed connection.
          this.fragment.sdCardHandler.sendMessage(this.fragment.sdCardHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
        }
        
      }
      else
      {
        this.fragment.sdCardHandler.sendMessage(this.fragment.sdCardHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
      }
    }
    else
    {
      Logger.error(this.fragment.tag19, "onCmdRcv", "Error empty result (getSDCardStatus)");
    }
  }
}

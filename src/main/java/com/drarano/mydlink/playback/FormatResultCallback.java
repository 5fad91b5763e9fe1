/*
 * Turns the reply to the SD card status request started by FormatConfirmListener into a
 * PlayerEvent message. The message goes to the main fragment's sdCardHandler, which is reached
 * through owner.owner.
 */
package com.drarano.mydlink.playback;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;

class FormatResultCallback implements Callback
{
   final FormatConfirmListener owner;

   FormatResultCallback(FormatConfirmListener formatConfirmListener)
   {
      owner = formatConfirmListener;
   }

   @Override
   public void onResponse(Response response)
   {
      if (response != null) {
         // A response type of 200 means the payload holds an Integer result code. A code of 200
         // posts SDCARDOK with what 0, and any other code posts SDCARDNEED_REINIT.
         if (response.type == 200) {
            int code = (Integer)response.payload;
            Logger.info(owner.owner.tag19, "onAlertBtnClick", "Trace: onFormat code = " + code);
            if (code == 200)
               owner.owner.sdCardHandler.sendMessage(owner.owner.sdCardHandler.obtainMessage(0, PlayerEvent.SDCARDOK)); 
            else
               owner.owner.sdCardHandler.sendMessage(owner.owner.sdCardHandler.obtainMessage(0, PlayerEvent.SDCARDNEED_REINIT)); 
         } else {
            Logger.debug(owner.owner.tag19, "onCmdRcv", "Trace: response = " + response.type);
            // Any other response type posts CONNECT_FAIL with what set to 1.
            owner.owner.sdCardHandler.sendMessage(owner.owner.sdCardHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL)); // FAILED
         }
      } else {
         // A null response is only logged, and no message reaches the handler.
         Logger.error(owner.owner.tag19, "onCmdRcv", "Error empty result (setSDFormat)");
      }
   }
}

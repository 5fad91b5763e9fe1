/*
 * Handles the reply to a query of the SD card's full action. A successful payload may set
 * playback.callbacks.enabled and is forwarded to playback.sdCardHandler as SDCARDFULLSTATUS, with
 * the recycle value as Message.what; a non-200 reply posts CONNECT_FAIL with what 1.
 */
package com.drarano.mydlink.playback;

import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import app.camera.model.PlayerEvent;

import java.util.Map;

class SdFullCallback implements Callback {
    final PlaybackMainFragment playback;

    SdFullCallback(PlaybackMainFragment playback) {
        this.playback = playback;
    }

    @Override
    public void onResponse(Response response) {
        // A null response, or a 200 reply with a null payload, posts nothing.
        if (response == null) {
            Logger.error(playback.tag, "onCmdRcv", "Error empty result (getSDFullAction)");
        } else if (response.type == 200) {
            Map ret = (Map) response.payload;
            if (ret != null) {
                Logger.debug(playback.tag, "getSDFullAction", "Trace: onSDFull ret = " + ret);
                // Only an enable value of "0" sets the flag; any other value leaves it as it was.
                if ("0".equals((String) ret.get("enable"))) {
                    playback.callbacks.enabled = true;
                }
                // the full action is passed on as Message.what
                if (ret.get("recycle") == null) {
                    // Without a recycle entry, 9 is sent as what; otherwise recycle is parsed as
                    // an int, so "1" gives what 1.
                    playback.sdCardHandler.sendMessage(playback.sdCardHandler.obtainMessage(9, PlayerEvent.SDCARDFULLSTATUS));
                    return;
                } else {
                    playback.sdCardHandler.sendMessage(playback.sdCardHandler.obtainMessage(Integer.parseInt((String) ret.get("recycle")), PlayerEvent.SDCARDFULLSTATUS));
                    return;
                }
            }
            return;
        } else {
            Logger.trace(playback.tag, "onCmdRcv", "Trace: response = " + response.type);
            playback.sdCardHandler.sendMessage(playback.sdCardHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
        }
    }
}

/*
 * Handles the same full-action reply as SdFullCallback, but first reloads the playback page with
 * the stored flags. It then posts SDCARDFULLSTATUS or CONNECT_FAIL to playback.sdCardHandler.
 */
package com.drarano.mydlink.playback;

import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import app.camera.model.PlayerEvent;

import java.util.Map;

class SdFullRefreshCallback implements Callback {
    /**
     * Passed unchanged to playback.reloadPage as its first argument; showData is its second.
     */
    final boolean reload;
    final PlaybackMainFragment playback;
    final boolean showData;

    SdFullRefreshCallback(PlaybackMainFragment playback, boolean reload, boolean showData) {
        this.playback = playback;
        this.reload = reload;
        this.showData = showData;
    }

    @Override
    public void onResponse(Response response) {
        // Runs before any check, so the page reloads even for a null response or a failed request.
        playback.reloadPage(reload, showData);

        if (response == null) {
            Logger.error(playback.tag, "onCmdRcv", "Error empty result (getSDFullAction)");
        } else if (response.type == 200) {
            Map ret = (Map) response.payload;
            if (ret != null) {
                Logger.debug(playback.tag, "getSDFullAction", "Trace: onSDFull ret = " + ret);
                // Only an enable value of "0" sets the flag.
                if ("0".equals((String) ret.get("enable"))) {
                    playback.callbacks.enabled = true;
                }
                // SdStatusHandler stores this what in callbacks.sdStatus; 9 is used when the reply
                // has no recycle entry, otherwise its parsed value.
                if (ret.get("recycle") == null) {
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

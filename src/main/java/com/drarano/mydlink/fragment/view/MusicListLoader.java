/*
 * Handles the device's response for the SD card track list. It reads the items string from the
 * payload map, splits it into entries through the panel, and keeps each entry's name part. It
 * builds a numbered display list once, picks the track to show as selected, and hands the names
 * and label to the loop settings before notifying the UI handler. An empty items string or an
 * empty name list sends an error message with arg 2 instead.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.AudioController;
import app.http.client.Callback;
import app.http.client.Response;
import app.camera.model.PlayerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MusicListLoader implements Callback {
    final LullabyPanel panel;

    MusicListLoader(LullabyPanel p) {
        this.panel = p;
    }

    @Override // app.http.client.Callback
    public void onResponse(Response response) {
        // A null response is ignored and no message is sent.
        if (response != null) {
            Map<String, String> musicList = (Map) response.payload;
            if (musicList != null) {
                String v = musicList.get(AudioController.KEY_ITEMS);
                if (v.isEmpty() || v.equals("")) {
                    this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(2, PlayerEvent.LULLABY_ERROR_MESSAGE));
                    return;
                }
                List<String> lstring = this.panel.splitList(v);
                for (int i = 0; i < lstring.size(); i++) {
                    String[] m = lstring.get(i).split("\\|");
                    // Each entry is cut at the pipe character, so only its leading field is added
                    // as a name.
                    this.panel.sdMusicNames.add(new String(m[0]));
                }
            }
            // When the payload map is null no names are added above, so this check passes only
            // with names left from an earlier call.
            if (this.panel.sdMusicNames.isEmpty()) {
                this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(2, PlayerEvent.LULLABY_ERROR_MESSAGE));
                return;
            }
            if (this.panel.sdMusicItems == null) {
                this.panel.sdMusicItems = new ArrayList();
                // Numbering starts at 1, so names ["A","B"] give "1. A" and "2. B".
                int index = 0;
                for (int i = 0; i < this.panel.sdMusicNames.size(); i++) {
                    index++;
                    HashMap<String, Object> item = new HashMap<>();
                    item.put("text", String.valueOf(index) + ". " + this.panel.sdMusicNames.get(i));
                    this.panel.sdMusicItems.add(item);
                }
            }
            // select the saved track if it is in the list, else the first one
            String selectedMusic = this.panel.sdMusicNames.get(0);
            // The saved name is fetched from the panel on each pass; with no match, the first name
            // stays selected.
            for (int i = 0; i < this.panel.sdMusicNames.size(); i++) {
                String name = this.panel.sdMusicNames.get(i);
                String musicName = this.panel.getMusicName(this.panel.context, this.panel.camera.getDeviceId());
                if (name.equals(musicName)) {
                    selectedMusic = this.panel.sdMusicNames.get(i);
                }
            }
            // The loop settings get the plain names, not the numbered display strings.
            this.panel.lullabySettings.loopSettings.setPlaylist(this.panel.sdMusicNames);
            this.panel.lullabySettings.loopSettings.setLabel(selectedMusic);
            this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(0, PlayerEvent.LULLABY_MUSICLIST));
        }
    }
}

/*
 * Receives the system track list from the audio controller and stores it in the lullaby panel.
 * Each entry's name part goes to the panel's name list, and a numbered display list is built once.
 * The raw entries go to the loop settings, and then the UI handler is told the list is ready.
 */
package com.drarano.mydlink.fragment.view;

import app.obtevel.control.AudioController;
import app.camera.model.PlayerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MusicListHandler implements AudioController.PlaylistCallback {
    final LullabyPanel panel;

    MusicListHandler(LullabyPanel p) {
        this.panel = p;
    }

    @Override // app.obtevel.control.AudioController.PlaylistCallback
    public void onPlaylist(List<String> result) {
        // Null or empty results leave the panel untouched and send no message.
        if (result == null || result.size() == 0) {
            return;
        }
        for (int i = 0; i < result.size(); i++) {
            // Entries are split on a literal pipe and only the first field is kept, so "Rain|x"
            // gives "Rain".
            String[] m = result.get(i).split("\\|");
            this.panel.sysMusicNames.add(new String(m[0]));
        }
        // Built only while the display list is still null, with labels numbered from 1 in name
        // order.
        if (this.panel.sysMusicItems == null) {
            this.panel.sysMusicItems = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < this.panel.sysMusicNames.size(); i++) {
                index++;
                HashMap<String, Object> item = new HashMap<>();
                item.put("text", String.valueOf(index) + ". " + this.panel.sysMusicNames.get(i));
                this.panel.sysMusicItems.add(item);
            }
        }
        this.panel.lullabySettings.loopSettings.setTracks(result);
        this.panel.uiHandler.sendMessage(this.panel.uiHandler.obtainMessage(0, PlayerEvent.LULLABY_MUSICLIST));
    }
}

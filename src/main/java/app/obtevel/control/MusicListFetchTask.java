/*
 * Background thread that requests the camera's stored music list, takes the KEY_ITEMS entry from
 * the parsed reply and passes the list built by splitList to the PlaylistCallback.
 */
package app.obtevel.control;

import java.util.List;
import java.util.Map;

/**
 * Reads the list of music stored on the camera.
 */
class MusicListFetchTask extends Thread {

    final AudioController controller;
    final AudioController.PlaylistCallback listener;

    MusicListFetchTask(AudioController controller,
                            AudioController.PlaylistCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Map params = controller.parseKeyValues(controller.setBody(AudioController.systemMusicListPath));
            // Stays null when parseKeyValues gives no map, so the callback receives null both for
            // an unusable reply and for an exception.
            List list = null;
            if (params != null) {
                String mList = (String) params.get(AudioController.KEY_ITEMS);
                // Splits the value stored under KEY_ITEMS into the playlist.
                list = controller.splitList(mList);
            }
            if (listener != null) {
                listener.onPlaylist(list);
            }
        } catch (Exception e) {
            // Reporting null here means a listener also hears about a failed request instead of
            // getting no call.
            if (listener != null) {
                listener.onPlaylist(null);
            }
            e.printStackTrace();
            controller.logError("getMusicListFromCamera", e);
        }
    }
}

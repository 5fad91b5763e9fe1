/*
 * Handles the reply to a clip delete request, keeping the video and picture paths it was created
 * with.
 */
package com.drarano.mydlink.playback;

import app.http.client.Callback;
import app.http.client.Response;
import com.drarano.mydlink.common.WaitViewManager;

class DeleteResultCallback implements Callback {

    final PlaybackClipListFragment fragment;
    final String videoPath;
    final String picturePath;

    DeleteResultCallback(PlaybackClipListFragment fragment, String videoPath, String picturePath) {
        this.fragment = fragment;
        this.videoPath = videoPath;
        this.picturePath = picturePath;
    }

    @Override
    public void onResponse(Response result) {
        if (result != null) {
            if (result.type == 200) {
                WaitViewManager.showWaitView(fragment.getActivity(), false, "");
                fragment.setData("id_del_all_refresh", true);
                fragment.handleBack();
            } else {
                fragment.deleteRemoteItems(fragment.path, videoPath, "video");
                fragment.deleteRemoteItems(fragment.path, picturePath, "picture");
            }
        }
    }
}

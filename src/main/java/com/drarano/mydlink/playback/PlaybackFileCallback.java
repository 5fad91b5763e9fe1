/*
 * Handles the reply for one playback file pair under a date key. Status 200 schedules a
 * SettingsReloadTask on the UI thread, while any other status removes the video and picture names
 * from the fragment's list.
 */
package com.drarano.mydlink.playback;

import app.http.client.Callback;
import app.http.client.Response;

class PlaybackFileCallback
  implements Callback
{
  final PlaybackMainLandFragment fragment;
  final String dateKey;
  final String videoName;
  final String pictureName;
  
    PlaybackFileCallback(PlaybackMainLandFragment fragment, String dateKey, String videoName, String pictureName)
  {
    this.fragment = fragment;
    this.dateKey = dateKey;
    this.videoName = videoName;
    this.pictureName = pictureName;
  }
  
  @Override
  public void onResponse(Response response)
  {
    // A null response does nothing.
    if (response != null)
    {
      if (response.type == 200)
      {
        this.fragment.getActivity().runOnUiThread(new SettingsReloadTask(this));
        return;
      }
      this.fragment.deleteItemsFromList(this.dateKey, this.videoName, "video");
      this.fragment.deleteItemsFromList(this.dateKey, this.pictureName, "picture");
    }
  }

}

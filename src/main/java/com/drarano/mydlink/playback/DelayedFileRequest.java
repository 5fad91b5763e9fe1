/*
 * Wraps one video-page query as a Runnable: run() calls queryVideoPage with a null first argument,
 * the stored page number and the stored callback.
 */
package com.drarano.mydlink.playback;

import app.http.client.Callback;

class DelayedFileRequest
  implements Runnable
{
  final int page;
  final PlaybackMainLandFragment fragment;
  final Callback callback;
  
  DelayedFileRequest(PlaybackMainLandFragment fragment, int page, Callback callback)
  {
    this.fragment = fragment;
    this.page = page;
    this.callback = callback;
  }
  
  @Override
  public void run()
  {
    this.fragment.queryVideoPage(null, this.page, this.callback);
  }
}

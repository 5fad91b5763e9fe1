/*
 * Parses one page of an SD card clip listing reply into the landscape fragment's clipItems and
 * posts a PlayerEvent to uiHandler telling it what to show next. The fragment's pageNumber is
 * shared state: a reply with pages left advances it and sends SDSHOWMORE, and the last page resets
 * it to 1. append keeps earlier pages, and refresh picks SDREFRESHDATA over SDSHOWDATA when no
 * pages remain.
 */
package com.drarano.mydlink.playback;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import java.util.Map;

class SdCardClipListCallback implements Callback {
  final PlaybackMainLandFragment playback;
  final boolean append;
  final boolean refresh;

  SdCardClipListCallback(PlaybackMainLandFragment fragment, boolean append, boolean refresh) {
    this.playback = fragment;
    this.append = append;
    this.refresh = refresh;
  }

  /**
   * Only entries whose first field contains ".mp4" are kept; "clip.mp4" becomes name "clip" with
   * file name "clip.mp4".
   */
  private void addClip(String[] fields) {
    if(!fields[0].contains(".mp4")) {
      return;
    }

    String fileName = fields[0];
    String name = fileName.replace(".mp4", "");
    this.playback.clipItems.add(new PlaybackClip(name, "mp4", fileName));
  }

  public void onResponse(Response response) {
    if(response != null) {
      if(response.type == 200) {
        Map result = (Map)response.payload;
        boolean hasMore = false;
        if(result != null) {
          Logger.debug(this.playback.TAG, "onSDCardListener", "Trace: onSDPlaybackList ret = " + result);
          // The list is cleared before total_page is parsed, so a fresh load whose total_page is
          // not a number empties the list and then throws.
          if(!this.append) {
            this.playback.clipItems.clear();
          }

          int totalPages = Integer.valueOf((String)result.get("total_page")).intValue();
          // With zero pages the items are not read and pageNumber is left unchanged.
          if(totalPages != 0) {
            String[] entries = ((String)result.get("items")).split(":");
            int index = 0;

            for(int count = entries.length; index < count; ++index) {
              this.addClip(entries[index].split("\\|"));
            }

            if(totalPages > this.playback.pageNumber) {
              ++this.playback.pageNumber;
              hasMore = true;
            } else {
              this.playback.pageNumber = 1;
              hasMore = false;
            }
          }
        }

        if(hasMore) {
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDSHOWMORE));
        } else if(this.refresh) {
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDREFRESHDATA));
        } else {
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDSHOWDATA));
        }
      } else {
        Logger.warn(this.playback.TAG, "onCmdRcv", "Trace: response = " + response.type);
        this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
      }
    } else {
      Logger.error(this.playback.TAG, "onCmdRcv", "Error empty result (getSDCardClipList)");
    }

  }
}

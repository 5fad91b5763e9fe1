/*
 * Parses one page of an SD card clip listing reply into the fragment's clipList2 and posts a
 * PlayerEvent to its handler saying what the list should do next. The fragment's currentPage is
 * shared state: a reply with pages left advances it, and the last page resets it to 1, so
 * successive requests walk the pages in order. The append flag keeps earlier pages, and refresh
 * picks SDREFRESHDATA over SDSHOWDATA once no pages remain.
 */
package com.drarano.mydlink.playback;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import java.util.Map;

class ClipListCallback implements Callback {
  final PlaybackClipListFragment playback;
  final boolean append;
  final boolean refresh;

  ClipListCallback(PlaybackClipListFragment fragment, boolean append, boolean refresh) {
    this.playback = fragment;
    this.append = append;
    this.refresh = refresh;
  }

  /**
   * Only entries whose first field contains ".mp4" are kept, and every ".mp4" is removed for the
   * display name, so "clip.mp4" gives name "clip" with file name "clip.mp4".
   */
  private void addClip(String[] fields) {
    if(!fields[0].contains(".mp4")) {
      return;
    }

    String fileName = fields[0];
    String name = fileName.replace(".mp4", "");
    this.playback.clipList2.add(new PlaybackClip(name, "mp4", fileName));
  }

  public void onResponse(Response response) {
    if(response != null) {
      if(response.type == 200) {
        Map result = (Map)response.payload;
        boolean hasMore = false;
        if(result != null) {
          Logger.debug(this.playback.logTag, "onSDCardListener", "Trace: onSDPlaybackList ret = " + result);
          // total_page is parsed before the list is cleared, so a reply whose total_page is not a
          // number throws and leaves the list as it was.
          int totalPages = Integer.valueOf((String)result.get("total_page")).intValue();
          // A fresh load clears the clips first, so a zero-page reply leaves the list empty.
          if(!this.append) {
            this.playback.clipList2.clear();
          }

          if(totalPages != 0) {
            String[] entries = ((String)result.get("items")).split(":");
            int index = 0;

            for(int count = entries.length; index < count; ++index) {
              this.addClip(entries[index].split("\\|"));
            }

            // With currentPage 1 and total_page 3 the page moves to 2 and SDSHOWMORE is sent; at
            // currentPage 3 it resets to 1.
            if(totalPages > this.playback.currentPage) {
              ++this.playback.currentPage;
              hasMore = true;
            } else {
              this.playback.currentPage = 1;
              hasMore = false;
            }
          }
        }

        if(hasMore) {
          this.playback.handler.sendMessage(this.playback.handler.obtainMessage(0, PlayerEvent.SDSHOWMORE));
        } else if(this.refresh) {
          this.playback.handler.sendMessage(this.playback.handler.obtainMessage(0, PlayerEvent.SDREFRESHDATA));
        } else {
          this.playback.handler.sendMessage(this.playback.handler.obtainMessage(0, PlayerEvent.SDSHOWDATA));
        }
      } else {
        Logger.warn(this.playback.logTag, "onCmdRcv", "Trace: response = " + response.type);
        this.playback.handler.sendMessage(this.playback.handler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
      }
    } else {
      Logger.error(this.playback.logTag, "onCmdRcv", "Error empty result (getSDCardClipList)");
    }

  }
}

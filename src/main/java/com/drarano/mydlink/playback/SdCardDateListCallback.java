/*
 * Parses one page of the SD card date listing into the fragment's dateItems through addDateItem,
 * updates the shared pageNumber and hasMorePages, and posts the matching PlayerEvent to uiHandler.
 * An SD status of "invalid" or an HTTP 400 reply is reported as SDCARDINVALID instead. The event
 * choice reads hasMorePages from the fragment, so for a 200 reply with a null payload it rests on
 * the value an earlier reply left there.
 */
package com.drarano.mydlink.playback;

import app.camera.model.PlayerEvent;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import java.util.Map;

class SdCardDateListCallback implements Callback {
  final PlaybackMainLandFragment playback;
  final boolean append;
  final boolean refresh;

  SdCardDateListCallback(PlaybackMainLandFragment fragment, boolean append, boolean refresh) {
    this.playback = fragment;
    this.append = append;
    this.refresh = refresh;
  }

  private void selectDate(String[] fields) {
    this.playback.addDateItem(fields[0]);
  }

  public void onResponse(Response response) {
    if(response != null) {
      if(response.type == 200) {
        Map result = (Map)response.payload;
        if(result != null) {
          Logger.debug(this.playback.TAG, "onSDCardListener", "Trace: onSDPlaybackList ret = " + result);
          // The status comes from "sd_status" when present, otherwise from "status".
          String status = (String)result.get("sd_status");
          if(status == null) {
            status = (String)result.get("status");
          }

          // On "invalid" the method returns before the list is cleared, so the dates already
          // loaded stay.
          if(status.equals("invalid")) {
            this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDCARDINVALID));
            return;
          }

          if(!this.append) {
            this.playback.dateItems.clear();
          }

          int totalPages = 0;

          // A missing or non-numeric total_page counts as zero pages, which leaves the list empty
          // on a fresh load and resets pageNumber to 1.
          try {
            totalPages = Integer.valueOf((String)result.get("total_page")).intValue();
          } catch (Exception e) {
            e.printStackTrace();
          }

          if(totalPages != 0) {
            String items = (String)result.get("items");
            if(items != null) {
              // Entries are split on ":" and fields on "|", and only the first field is used:
              // "A|1:B|2" adds A then B, and "A|1" adds A.
              if(items.contains(":")) {
                String[] entries = items.split(":");
                int index = 0;

                for(int count = entries.length; index < count; ++index) {
                  this.selectDate(entries[index].split("\\|"));
                }
              } else {
                this.selectDate(items.split("\\|"));
              }
            }
          }

          // The page is updated here even when total_page is 0, which resets pageNumber to 1.
          if(totalPages > this.playback.pageNumber) {
            this.playback.hasMorePages = true;
            ++this.playback.pageNumber;
          } else {
            this.playback.hasMorePages = false;
            this.playback.pageNumber = 1;
          }
        }

        if(this.playback.hasMorePages) {
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDSHOWMORE));
        } else if(this.refresh) {
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDREFRESHDATA));
        } else {
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(0, PlayerEvent.SDSHOWDATA));
        }
      } else {
        Logger.warn(this.playback.TAG, "onCmdRcv", "Trace: response = " + response.type);
        if(response.type != 400) {
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
        } else {
          this.playback.uiHandler.sendMessage(this.playback.uiHandler.obtainMessage(1, PlayerEvent.SDCARDINVALID));
        }
      }
    } else {
      Logger.error(this.playback.TAG, "onCmdRcv", "Error empty result (getSDCardDateList)");
    }

  }
}

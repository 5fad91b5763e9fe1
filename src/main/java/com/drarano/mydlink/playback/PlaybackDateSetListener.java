/*
 * Turns the date chosen in a picker into an eight-digit year, month and day string and asks the
 * fragment to query that day's videos at its current pageNumber, showing a wait view while the
 * reply is pending.
 */
package com.drarano.mydlink.playback;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.logging.Logger;
import app.res.drawable.StringResources;
import com.drarano.mydlink.common.WaitViewManager;

class PlaybackDateSetListener implements DatePickerDialog.OnDateSetListener {
  final PlaybackMainLandFragment playback;

  PlaybackDateSetListener(PlaybackMainLandFragment fragment) {
    this.playback = fragment;
  }

  public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
    String yearText = String.valueOf(year);
    // DatePicker months start at 0, so 1 is added, and months and days are zero-padded to two
    // digits: month 0 and day 5 give "01" and "05".
    String monthText = String.format("%02d", new Object[]{Integer.valueOf(month + 1)});
    String dayText = String.format("%02d", new Object[]{Integer.valueOf(dayOfMonth)});
    String date = yearText + monthText + dayText;
    Logger.debug(this.playback.TAG, "onDateSet", "Trace: date = " + date);
    WaitViewManager.showWaitView(this.playback.getActivity(), true, this.playback.getString(StringResources.progressLoadSettings));
    this.playback.queryVideos(date, this.playback.pageNumber, new PlaybackListListener(this, yearText, monthText, dayText));
  }
}

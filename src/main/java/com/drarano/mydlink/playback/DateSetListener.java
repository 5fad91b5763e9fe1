/*
 * Turns the date picked in the dialog into a query string, shows a loading wait view and asks the
 * playback fragment for that day's video list at its current page. The reply goes to a
 * TimeListCallback, which keeps the separate year, month and day strings for the later steps.
 */
package com.drarano.mydlink.playback;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.logging.Logger;
import app.res.drawable.StringResources;
import com.drarano.mydlink.common.WaitViewManager;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final PlaybackMainFragment playback;

    DateSetListener(PlaybackMainFragment playback) {
        this.playback = playback;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String yearStr = String.valueOf(year);
        // DatePicker months are zero-based, so one is added; month and day are zero-padded, so
        // month index 0 and day 5 become "01" and "05".
        String monthStr = String.format("%02d", new Object[]{Integer.valueOf(month + 1)});
        String dayStr = String.format("%02d", new Object[]{Integer.valueOf(day)});
        // Year, month and day are joined without separators and used as the query path.
        String select = yearStr + monthStr + dayStr;
        Logger.debug(playback.tag, "showCalendarWindow", "Trace: onDateSet date = " + select);
        WaitViewManager.showWaitView(playback.getActivity(), true, playback.getString(StringResources.progressLoadSettings));
        playback.queryVideos(select, playback.pageNumber, new TimeListCallback(this, yearStr, monthStr, dayStr));
    }
}

/*
 * Responds to a click by showing the date of the group's startTime_, setting a ten-minute edit
 * range, marking editTarget_ as 0, refreshing the date text and opening the group's time picker
 * dialog. The end-time listener does the same with target 1.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.view.View;

import app.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class StartTimeClickListener implements View.OnClickListener {
    final TrimModeViewGroup group;

    StartTimeClickListener(TrimModeViewGroup largeViewGroup) {
        this.group = largeViewGroup;
    }

    @Override
    public void onClick(View v) {
        String mDate = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(group.startTime_));
        group.dateTextView_.setText(mDate);
        // 10 * 60 * 1000 is 600,000 ms.
        group.editEndTime_ = group.startTime_ + (10 * 60 * 1000);
        group.editStartTime_ = group.endTime_ - (10 * 60 * 1000);
        group.editTarget_ = 0;

        // Errors from updateDateText are only logged, so the dialog still shows.
        try {
            group.updateDateText();
        } catch (Exception e) {
            Logger.log("TrimModeViewGroup", "setOnClickListener", "mStartTimeTxt setOnClickListener Exception:" + e.getMessage());
        }

        group.timePickerDialog_.show();
    }
}

/*
 * Responds to a click by showing the date of the group's endTime_, setting a ten-minute edit
 * range, marking editTarget_ as 1, refreshing the date text and opening the group's time picker
 * dialog.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.view.View;

import app.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class EndTimeClickListener implements View.OnClickListener {
    final TrimModeViewGroup group;

    EndTimeClickListener(TrimModeViewGroup viewGroup) {
        this.group = viewGroup;
    }

    @Override
    public void onClick(View v) {
        String mDate = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(group.endTime_));
        group.dateTextView_.setText(mDate);
        // 10 * 60 * 1000 is 600,000 ms.
        group.editStartTime_ = group.endTime_ - (10 * 60 * 1000);
        group.editEndTime_ = group.startTime_ + (10 * 60 * 1000);
        group.editTarget_ = 1;

        // A failure in updateDateText is only logged, so the picker still opens.
        try {
            group.updateDateText();
        } catch (Exception e) {
            Logger.log("TrimModeViewGroup", "setOnClickListener", "mEndTimeTxt setOnClickListener Exception:" + e.getMessage());
        }

        group.timePickerDialog_.show();
    }
}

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
        String mDate = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(group.endTime));
        group.dateText.setText(mDate);
        // Same 10-minute values as the start-time listener, in the other order. editTarget is 1
        // here and 0 for the start time.
        group.editStartTime = group.endTime - (10 * 60 * 1000);
        group.editEndTime = group.startTime + (10 * 60 * 1000);
        group.editTarget = 1;

        // A failure is only logged; the picker still opens.
        try {
            group.updateDateText();
        } catch (Exception e) {
            Logger.log("TrimModeViewGroup", "setOnClickListener", "mEndTimeTxt setOnClickListener Exception:" + e.getMessage());
        }

        group.timePickerDialog.show();
    }
}

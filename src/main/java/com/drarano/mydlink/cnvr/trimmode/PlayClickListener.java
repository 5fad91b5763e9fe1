/*
 * On click, marks playback as started, then calls openApi_.nvrInitiate with deviceId_, startTime_
 * and endTime_ as decimal strings and 0. If openApi_ is null, the status is set back to stopped.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final TrimModeViewGroup group;

    PlayClickListener(TrimModeViewGroup viewGroup) {
        this.group = viewGroup;
    }

    @Override
    public void onClick(View v) {
        group.setVideoPlayStatus(true);
        if (group.openApi_ != null)
            group.openApi_.nvrInitiate(group.deviceId_, String.valueOf(group.startTime_), String.valueOf(group.endTime_), 0);
        else
            group.setVideoPlayStatus(false);
    }
}

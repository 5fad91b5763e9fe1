package com.drarano.mydlink.fragment.view;

import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TrackSelectionListener implements CustomDialog.ViewListener {
    final LullabyPanel panel;

    TrackSelectionListener(LullabyPanel p) {
        this.panel = p;
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onViewClick(View view) {
        // Closing the dialog without a pick changes nothing else.
        this.panel.sysListDialog.cancel();
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
        this.panel.sysListDialog.cancel();
        this.panel.nameText.setText("");
        // The spinner shows and the controls are disabled while the selection
        // request is pending.
        this.panel.loadingSpinner.setVisibility(View.VISIBLE);
        this.panel.setEnabledState(this.panel.sysMusicListButton, false);
        // The SD list button exists to disable only on cameras with a second channel.
        if (this.panel.cameraChannel.supportsSecondChannel) {
            this.panel.setEnabledState(this.panel.sdMusicListButton, false);
        }
        this.panel.setEnabledState(this.panel.loopButton, false);
        this.panel.setEnabledState(this.panel.playButton, false);
        this.panel.setEnabledState(this.panel.volumeSeekBar, false);
        List<String> lists = this.panel.sysMusicNames;
        // position indexes the system list's music names (the SD card's are the playlist). The
        // encoded name goes to the device, and the raw name goes to the callback for saving.
        String fileName = Uri.encode(lists.get(position));
        String track = lists.get(position);
        Map<String, String> settings = new HashMap<>();
        Map<String, Object> params = this.panel.getPlayParams();
        // Picking a single track turns shuffle off.
        params.put("shuffle", "no");
        params.put("file", fileName);
        if (this.panel.lullabyController != null) {
            this.panel.lullabyController.sendSettings(params, new TrackSelectedCallback(this, track));
        }
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void onTextChange(CharSequence s, int start, int before, int count) {
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void beforeTextChange(CharSequence s, int start, int count, int after) {
    }

    @Override // app.ui.dialog.CustomDialog.ViewListener
    public void afterTextChange(Editable s) {
    }
}

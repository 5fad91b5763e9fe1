/*
 * Connects a TimelineFragment to CustomDialog's edit-text callbacks. Any completed text change
 * dismisses the host's warningDialog and then calls goBack, and the other callbacks do nothing.
 * The host's warningDialog must be set before a text change fires.
 */
package com.drarano.mydlink.cnvr.timeline;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class TextWatcherDismisser implements CustomDialog.EditTextListener {
    private final TimelineFragment host;

    TextWatcherDismisser(TimelineFragment host) {
        this.host = host;
    }
    @Override
    public void afterTextChange(Editable editable) {
        host.warningDialog.dismiss();
        // goBack is virtual, so with a TimelineFragment2 host in fullscreen this only leaves
        // fullscreen.
        host.goBack();
    }

    @Override
    public void beforeTextChange(CharSequence text, int start, int count, int after) {}
    @Override
    public void onTextChange(CharSequence text, int start, int before, int count) {}

    @Override
    public void onViewClick(View view) {}

    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void onCheckedChange(CompoundButton button, boolean checked) {}
}

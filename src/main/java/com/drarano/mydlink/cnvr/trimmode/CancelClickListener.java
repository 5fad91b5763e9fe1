/*
 * Click handler for the save-clip form's cancel button; it only calls goBack on the fragment
 * passed to its constructor.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SaveFileFragment fragment;

    CancelClickListener(final SaveFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.goBack();
    }
}

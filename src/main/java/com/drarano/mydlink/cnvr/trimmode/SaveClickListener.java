/*
 * Click handler for the save-clip form's done button. It reads the typed name and asks the
 * fragment's presenter to do one of two things: save a new clip between the fragment's start and
 * end times, or rename the clip named by clipId when the fragment is in edit mode.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.view.View;

import app.openapi.OpenApiHelper;

class SaveClickListener implements View.OnClickListener {
    final SaveFileFragment fragment;

    SaveClickListener(final SaveFileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A click before initViews has set the presenter is ignored.
        if (this.fragment.presenter == null) {
            return;
        }
        String clipName = this.fragment.fileNameInput.getText().toString();
        // An empty name sends no request and shows no progress dialog.
        if (!clipName.isEmpty()) {
            // The progress dialog opens before the request, and SaveFileFragment.onEvent dismisses
            // it when the reply arrives.
            this.fragment.progressDialog.showProgress();
            if (!this.fragment.editMode) {
                this.fragment.presenter.saveClip(this.fragment.mydlinkId,
                        clipName,     //fileName
                        String.valueOf(fragment.startTime), String.valueOf(fragment.endTime), OpenApiHelper.ClipType.normal, null, 0);
            } else {
                this.fragment.presenter.updateClip(this.fragment.mydlinkId,
                        this.fragment.clipId, clipName, true, 0);
            }
        }
    }
}

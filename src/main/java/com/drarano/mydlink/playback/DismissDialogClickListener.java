/*
 * Closes the dialog it was built with when the bound view is tapped, and does nothing else.
 */
package com.drarano.mydlink.playback;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
  final PlaybackMainLandFragment playback;
  final Dialog dialog;

  DismissDialogClickListener(PlaybackMainLandFragment fragment, Dialog dialog) {
    this.playback = fragment;
    this.dialog = dialog;
  }

  public void onClick(View view) {
    this.dialog.dismiss();
  }
}

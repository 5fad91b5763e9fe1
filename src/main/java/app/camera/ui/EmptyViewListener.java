/*
 * Dialog view listener for the wifi popup. Its three callbacks (view click, checked change and
 * item click) all do nothing, and the stored owner is never read.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class EmptyViewListener implements CustomDialog.ViewListener {
  final CameraWifiSettingsFragment.WifiPopupListener owner;

  EmptyViewListener(CameraWifiSettingsFragment.WifiPopupListener fragment) {
    owner = fragment;
  }

  @Override
  public void onViewClick(View view) {
  }

  @Override
  public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
  }

  @Override
  public void onItemClick2(AdapterView<?> parent, View view,
      int position, long id) {
  }
}

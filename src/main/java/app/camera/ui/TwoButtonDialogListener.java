/*
 * Handles the two-button cipher popup of the wifi settings. button1 sets cipherIndex 0 and button2
 * sets 1; each then refreshes the fragment's items and dismisses the popup. Any other id does
 * nothing.
 */
package app.camera.ui;

import android.view.View;

import app.res.drawable.ViewIds;

class TwoButtonDialogListener implements android.view.View.OnClickListener
{
  final CameraWifiSettingsFragment owner;

  TwoButtonDialogListener(CameraWifiSettingsFragment fragment)
  {
      super();
      owner = fragment;
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == ViewIds.button1)
    {
      owner.cipherIndex = 0;
      owner.refreshItems();
      owner.popupDialog.dismiss();
    }
    else
    if (id == ViewIds.button2)
    {
      owner.cipherIndex = 1;
      owner.refreshItems();
      owner.popupDialog.dismiss();
    }
  }
}

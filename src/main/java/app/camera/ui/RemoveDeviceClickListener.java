/*
 * Opens the remove-device screen from the firmware page. It pops back to an existing
 * "CamRemoveDevice" fragment in the stack, or pushes a new one when none is there.
 */
package app.camera.ui;

import android.view.View;

import app.ui.base.BaseActivity;

class RemoveDeviceClickListener implements View.OnClickListener {
  final FirmwareFragment fragment;

  RemoveDeviceClickListener(FirmwareFragment fragment2) {
    fragment = fragment2;
  }

  @Override
  public void onClick(View view) {
    if (((BaseActivity) fragment.getActivity()).findFragmentInStack("CamRemoveDevice") != null) {
      fragment.popToFragment("CamRemoveDevice");
    } else {
      fragment.replaceFragment(new CamRemoveDeviceFragment(), "CamRemoveDevice");
    }
  }

}

/*
 * Handles the buttons of the sign-in fragment's verification dialog: any click cancels the dialog,
 * and then the view's tag picks the action. The first button resends the verification email when
 * an account is known and otherwise opens the device list; the second always opens the device
 * list.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

class DialogButtonListener2 implements CustomDialog.ViewListener {
  final SignInAccountFragment fragment;

  DialogButtonListener2(SignInAccountFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onViewClick(View v) {
    fragment.alertDialog.cancel();

    if ((Integer) (v.getTag()) == CustomDialog.firstViewId) {
      if (fragment.account != null) {
        fragment.showProgress();
        // Passes 1001, the same event id that the fragment's onEvent handles by logging the result
        // and opening the device list.
        fragment.accountService.reSendEmail(fragment.account.getApiSite(), fragment.account.getAccessToken(), 1001);
      } else
        ((BaseActivity) fragment.getActivity()).sendData("WizardDeviceList", null);

    } else if ((Integer) (v.getTag()) == CustomDialog.secondViewId) {
      ((BaseActivity) fragment.getActivity()).sendData("WizardDeviceList", null);
    }
  }

  @Override
  public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {

  }

  @Override
  public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

  }
}

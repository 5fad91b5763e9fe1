/*
 * Dialog view listener whose view-click, item-click and checked-change callbacks all do nothing.
 * CameraWifiSettingsFragment passes it when creating the cipher-type popup, whose buttons carry
 * their own click listener.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

class EmptyPopupListener implements CustomDialog.ViewListener {
    final CameraWifiSettingsFragment.WifiPopupListener listener;

    EmptyPopupListener(CameraWifiSettingsFragment.WifiPopupListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewClick(View view) {
    }

    @Override
    public void onItemClick2(AdapterView<?> listView, View view, int position, long id) {
    }

    @Override
    public void onCheckedChange(CompoundButton compoundButton, boolean isChecked) {
    }
}

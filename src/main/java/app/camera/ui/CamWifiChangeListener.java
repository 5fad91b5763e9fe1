/*
 * Dialog callback for WifiSettingFragment that acts only on the view tagged
 * CustomDialog.thirdViewId. It dismisses the owner's alertDialog, then sends two messages through
 * the hosting BaseActivity: the camera's playback value under "id_change_cam_wifi_status",
 * followed by a null payload under "id_updatedevice_clearselection".
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

class CamWifiChangeListener implements CustomDialog.ViewListener
{
    final WifiSettingFragment owner;
    
    CamWifiChangeListener(final WifiSettingFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onViewClick(final View view) {
        // The tag is unboxed to int, so every clicked view must carry an Integer tag; a null tag
        // throws NullPointerException.
        if ((int)view.getTag() == CustomDialog.thirdViewId) {
            this.owner.alertDialog.dismiss();
            ((BaseActivity)this.owner.getActivity()).sendData("id_change_cam_wifi_status", this.owner.cameraData.getPlayback());
            ((BaseActivity)this.owner.getActivity()).sendData("id_updatedevice_clearselection", null);
        }
    }
    
    /**
     * List and checkbox events are ignored.
     */
    @Override
    public void onItemClick2(final AdapterView<?> adapterView, final View view, final int position, final long id) {
    }
    
    @Override
    public void onCheckedChange(final CompoundButton compoundButton, final boolean isChecked) {
    }
}

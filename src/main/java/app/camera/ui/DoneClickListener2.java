/*
 * Closes the no-device screen's disconnect dialog when that dialog's Done button is clicked.
 */
package app.camera.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.drarano.mydlinkplus.R;

import app.ui.dialog.CustomDialog;

/**
 * After dialog text pops up, click button and hide dialog.
 */
class DoneClickListener2 implements CustomDialog.ViewListener
{
    final NoDeviceFragment owner;
    
    DoneClickListener2(NoDeviceFragment fragment)
    {
        owner = fragment;
    }
    
    @Override
    public void onViewClick(View view)
    {
        // Clicks on any other view are ignored, and the check-change and item-click hooks below do
        // nothing, so Done is the only way this listener dismisses the dialog.
        if (view.getId() == R.id.buttonDone) {
	    owner.disconnectDialog.cancel();
        }
    }
    
    @Override
    public void onCheckedChange(CompoundButton buttonView, boolean isChecked)
    {
    }
    
    @Override
    public void onItemClick2(AdapterView<?> parent, View view, int position, long id)
    {
    }
}

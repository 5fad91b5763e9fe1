/*
 * Turns a click on a device row's left image into a left-image event for that row's listener,
 * using the position the row holds when the click happens.
 */
package app.device.view;

import android.view.View;

import com.drarano.framework.ui.control.AdapterItem;

class HeaderLeftClickListener implements View.OnClickListener {
    final DeviceItemControl myControl;

    HeaderLeftClickListener(DeviceItemControl control) {
        this.myControl = control;
    }

    @Override
    public void onClick(View v) {
        // Clicks made while no listener is attached are ignored; no extra data accompanies the
        // event.
        if (this.myControl.eventListener != null) {
            this.myControl.eventListener.onItemEvent(AdapterItem.ItemEvent.EVENT_IMG_LEFT_CLICK, this.myControl.position, null);
        }
    }
}

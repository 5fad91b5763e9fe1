/*
 * Click handler for rows in the connected-devices group. It reads the row index from the view's
 * tag, looks up that DHCP client's MAC, and opens either the block dialog or the device dialog for
 * it.
 */
package app.router.status;

import android.view.View;

import app.logging.Logger;
import app.router.control.RouterSettings;

class GroupItemClickListener implements View.OnClickListener {

    final RouterDevicesFragment fragment;

    GroupItemClickListener(RouterDevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The tag must be an Integer set when the row was bound; another tag type throws
        // ClassCastException and a null tag throws NullPointerException on unboxing.
        int index = (Integer) view.getTag();
        Logger.debug(this.fragment.logTag2, "setListener", "Trace: Group 1 item " + index + "is clicked");
        String macAddress = RouterSettings.getInstance().getDhcpClientField(RouterSettings.DhcpClientField.MAC, index);
        // Known devices get the block dialog with their MAC, others the client dialog (history, block).
        if (this.fragment.isKnownDevice(macAddress)) {
            this.fragment.showBlockDialog(this.fragment.connectedList, index, macAddress);
        } else {
            this.fragment.showDeviceDialog(this.fragment.connectedList, index);
        }
    }
}

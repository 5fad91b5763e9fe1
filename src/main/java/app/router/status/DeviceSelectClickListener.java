/*
 * Handles a click on a dialog row for one DHCP client. Unless that client's MAC is already on the
 * fragment's suspect list, it adds the MAC to the MAC filter and the WLAN access list, each only
 * while its count is below its limit. It then flips the row's icon state and rebuilds the
 * fragment's sections and lists. The dialog is closed either way.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

import app.router.control.RouterSettings;

import java.util.ArrayList;
import java.util.HashMap;

class DeviceSelectClickListener implements View.OnClickListener{

    final RouterDevicesFragment owner;
    final int position;
    final ArrayList items;
    final Dialog dialog;

    DeviceSelectClickListener(RouterDevicesFragment owner, int position, ArrayList items, Dialog dialog) {
        this.owner = owner;
        this.position = position;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Each current count doubles as the next free slot: with 3 filter entries the new one is
        // written to slot 3.
        int ds = RouterSettings.getInstance().getMacFilterCount();
        int w = RouterSettings.getInstance().getWlanAclCount();

        if (!owner.isInSuspectList(RouterSettings.getInstance().getDhcpClientField(RouterSettings.DhcpClientField.MAC, position))) {

            if(ds < RouterSettings.getInstance().getDhcpClientMax()) {
                // The filter entry takes the client's MAC and host name, with the flag "1".
                RouterSettings.getInstance().setMacFilterEntry(ds,
                        RouterSettings.getInstance().getDhcpClientField(RouterSettings.DhcpClientField.MAC, position),
                        RouterSettings.getInstance().getDhcpClientField(RouterSettings.DhcpClientField.HOST_NAME, position),
                        "1");
            }

            if(w < RouterSettings.getInstance().getWlanAclMax()) {
                RouterSettings.getInstance().setWlanAclEntry(w,
                        RouterSettings.getInstance().getDhcpClientField(RouterSettings.DhcpClientField.MAC, position),
                        "1");
            }

            HashMap devItem = (HashMap) items.get(position);
            // Icon state is the string "0" or "1" and each click swaps it; a row with no
            // "iconstate" entry throws here.
            if (devItem.get("iconstate").equals("0")) {
                devItem.put("iconstate", "1");
            } else {
                devItem.put("iconstate", "0");
            }

            owner.buildSections();
            owner.refreshDeviceLists();

        }

        // Reached whether or not the MAC was on the suspect list, so the dialog closes in both
        // cases.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}

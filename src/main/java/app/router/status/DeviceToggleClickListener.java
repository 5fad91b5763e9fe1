/*
 * Handles a click that filters one given MAC: it adds the MAC to the MAC filter with "--" as the
 * host name, flips the row's icon state, refreshes the fragment's lists and bottom bar, and closes
 * the dialog.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

import app.router.control.RouterSettings;

import java.util.ArrayList;
import java.util.HashMap;

class DeviceToggleClickListener implements View.OnClickListener{

    final RouterStatusFragment owner;
    final String mac;
    final ArrayList items;
    final int position;
    final Dialog dialog;

    DeviceToggleClickListener(RouterStatusFragment owner, String mac, ArrayList items, int position, Dialog dialog) {
        this.owner = owner;
        this.mac = mac;
        this.items = items;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The current count is the slot for the new entry, so 2 entries put it in slot 2; at the
        // limit nothing is added, but the icon still flips.
        int ds = RouterSettings.getInstance().getMacFilterCount();
        if (ds < RouterSettings.getInstance().getDhcpClientMax()){
            RouterSettings.getInstance().setMacFilterEntry(ds,
                    mac, "--", "1");
        }

        HashMap devMap = (HashMap) items.get(position);
        if (devMap.get("iconstate").equals("0")) {
            devMap.put("iconstate", "1");
        } else {
            devMap.put("iconstate", "0");
        }

        this.owner.populateDeviceLists();
        this.owner.checkBottomBar();

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}

/*
 * Click handler that adds the unwelcome client at position to both the MAC filter and the wireless
 * ACL, flips that row's icon state, rebuilds the device sections and lists, then closes the
 * dialog. The router settings singleton holds the filter tables, and the row map inside items is
 * changed in place, so the rebuilt lists show the new icon.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

import app.router.control.RouterSettings;

import java.util.ArrayList;
import java.util.HashMap;

class DeviceToggleListener implements View.OnClickListener {

    final RouterDevicesFragment fragment;
    final int position;
    final ArrayList items;
    final Dialog dialog;

    DeviceToggleListener(RouterDevicesFragment routerDevicesFragment, int position, ArrayList items, Dialog dialog) {
        this.fragment = routerDevicesFragment;
        this.position = position;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The count read before adding is the index passed to setWlanAclEntry, so with 3 entries
        // the client is written at index 3.
        int acl = RouterSettings.getInstance().getWlanAclCount();
        // Nothing changes when the client is already known or the ACL count has reached the max;
        // the dialog is still dismissed below.
        if (!this.fragment.isKnownDevice(RouterSettings.getInstance().getUnwelcomeClient(this.position)) && acl < RouterSettings.getInstance().getWlanAclMax()) {
            RouterSettings.getInstance().addMacFilterEntry(RouterSettings.getInstance().getUnwelcomeClient(this.position), "--", "1");
            RouterSettings.getInstance().setWlanAclEntry(acl, RouterSettings.getInstance().getUnwelcomeClient(this.position), "1");
            HashMap<String, String> map = (HashMap) this.items.get(this.position);
            if (map.get("iconstate").equals("0")) {
                map.put("iconstate", "1");
            } else {
                map.put("iconstate", "0");
            }
            this.fragment.buildSections();
            this.fragment.refreshDeviceLists();
        }

        this.dialog.dismiss();
    }
}

/*
 * Click handler that blocks the DHCP client at position unless it is already listed. Its MAC and
 * host name go into the MAC filter and its MAC into the wireless ACL, each only while that table
 * has room. The display row at row, a separate index from the DHCP position, then has its icon
 * state flipped, the lists are repopulated, and the dialog closes if it is still showing.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

import app.router.control.RouterSettings;

import java.util.ArrayList;
import java.util.HashMap;

class ToggleDeviceClickListener implements View.OnClickListener {

    final RouterStatusFragment presenter;
    final int position;
    final int row;
    final ArrayList items;
    final Dialog dialog;

    ToggleDeviceClickListener(RouterStatusFragment routerStatusFragment, int position, int row, ArrayList items, Dialog dialog) {
        this.presenter = routerStatusFragment;
        this.position = position;
        this.row = row;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Both counts are read before any write and used as the new entries' indexes; for example,
        // 2 filter entries means the MAC is written at filter index 2.
        int macFilterCount = RouterSettings.getInstance().getMacFilterCount();
        int wlanAclCount = RouterSettings.getInstance().getWlanAclCount();
        if (!this.presenter.isDeviceListed(RouterSettings.getInstance().getDhcpClientField(RouterSettings.DhcpClientField.MAC, this.position))) {
            // The two tables are checked separately, so a full filter table still lets the ACL
            // entry be written and vice versa, and the icon flips even if neither had room.
            if (macFilterCount < RouterSettings.getInstance().getDhcpClientMax()) {
                RouterSettings.getInstance().setMacFilterEntry(macFilterCount, RouterSettings.getInstance().getDhcpClientField
                        (RouterSettings.DhcpClientField.MAC, this.position), RouterSettings.getInstance().getDhcpClientField
                        (RouterSettings.DhcpClientField.HOST_NAME, this.position), "1");
            }
            if (wlanAclCount < RouterSettings.getInstance().getWlanAclMax()) {
                RouterSettings.getInstance().setWlanAclEntry(wlanAclCount, RouterSettings.getInstance().getDhcpClientField(RouterSettings.DhcpClientField.MAC, this.position), "1");
            }
            // row indexes the items list, while position indexes the DHCP client table.
            HashMap<String, String> map = (HashMap) this.items.get(this.row);
            if (map.get("iconstate").equals("0")) {
                map.put("iconstate", "1");
            } else {
                map.put("iconstate", "0");
            }
            this.presenter.populateDeviceLists();
            this.presenter.checkBottomBar();
        }

        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}

/*
 * Click handler that adds the given MAC to the MAC filter with "--" as its name when the table has
 * room. It then flips the icon state of the row at position, rebuilds the device sections and
 * lists, and closes the dialog if it is showing.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

import app.router.control.RouterSettings;

import java.util.ArrayList;
import java.util.HashMap;

class ToggleHostDismissListener implements View.OnClickListener {

    final RouterDevicesFragment fragment;
    final String mac;
    final ArrayList items;
    final int position;
    final Dialog dialog;

    ToggleHostDismissListener(RouterDevicesFragment routerDevicesFragment, String mac, ArrayList items, int position, Dialog dialog) {
        this.fragment = routerDevicesFragment;
        this.mac = mac;
        this.items = items;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int count = RouterSettings.getInstance().getMacFilterCount();
        // When count has reached getDhcpClientMax the entry is skipped, but the icon still flips
        // and the lists are still rebuilt.
        if (count < RouterSettings.getInstance().getDhcpClientMax()) {
            RouterSettings.getInstance().setMacFilterEntry(count, this.mac, "--", "1");
        }
        HashMap<String, String> map = (HashMap) this.items.get(this.position);
        if (map.get("iconstate").equals("0")) {
            map.put("iconstate", "1");
        } else {
            map.put("iconstate", "0");
        }
        this.fragment.buildSections();
        this.fragment.refreshDeviceLists();

        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}

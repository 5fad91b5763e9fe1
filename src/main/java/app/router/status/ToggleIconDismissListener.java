/*
 * Click handler that removes a device's MAC filter entry, its wireless ACL entry, or both, as
 * flagged by the caller. It then flips the row's icon state, rebuilds the device sections and
 * lists, and dismisses the dialog.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

import app.router.control.RouterSettings;

import java.util.ArrayList;
import java.util.HashMap;

class ToggleIconDismissListener implements View.OnClickListener {

    final RouterDevicesFragment fragment;
    final boolean blockEnabled;
    final int blockId;
    final boolean unblockEnabled;
    final int unblockId;
    final ArrayList items;
    final int position;
    final Dialog dialog;

    ToggleIconDismissListener(RouterDevicesFragment routerDevicesFragment, boolean blockEnabled, int blockId, boolean unblockEnabled, int unblockId, ArrayList items, int position, Dialog dialog) {
        this.fragment = routerDevicesFragment;
        this.blockEnabled = blockEnabled;
        this.blockId = blockId;
        this.unblockEnabled = unblockEnabled;
        this.unblockId = unblockId;
        this.items = items;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Each flag guards its own removal. With blockEnabled true and unblockEnabled false, only
        // filter entry blockId is removed. With both false, only the icon flips.
        if (this.blockEnabled) {
            RouterSettings.getInstance().removeMacFilterEntry(this.blockId);
        }
        if (this.unblockEnabled) {
            RouterSettings.getInstance().removeWlanAclEntry(this.unblockId);
        }
        // The row is looked up by position in items, independent of blockId and unblockId, which
        // index the filter tables.
        HashMap<String, String> map = (HashMap) this.items.get(this.position);
        if (map.get("iconstate").equals("0")) {
            map.put("iconstate", "1");
        } else {
            map.put("iconstate", "0");
        }
        this.fragment.buildSections();
        this.fragment.refreshDeviceLists();

        this.dialog.dismiss();
    }
}

/*
 * Removes the MAC filter entry and the WLAN ACL entry at their given indexes, each only when its
 * flag is set. It then flips the chosen row's "iconstate" between "0" and "1", has the owner
 * rebuild its device lists and check its bottom bar, and finally closes the dialog.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

import app.router.control.RouterSettings;

import java.util.ArrayList;
import java.util.HashMap;

class UnblockListener implements View.OnClickListener {
    final RouterStatusFragment owner;
    final boolean hasPrimaryUpdate;
    final int primaryIndex;
    final boolean hasSecondaryUpdate;
    final int secondaryIndex;
    final ArrayList items;
    final int position;
    final Dialog dialog;

    UnblockListener(RouterStatusFragment owner, boolean hasPrimaryUpdate, int primaryIndex, boolean hasSecondaryUpdate, int secondaryIndex, ArrayList items, int position, Dialog dialog) {
        this.owner = owner;
        this.hasPrimaryUpdate = hasPrimaryUpdate;
        this.primaryIndex = primaryIndex;
        this.hasSecondaryUpdate = hasSecondaryUpdate;
        this.secondaryIndex = secondaryIndex;
        this.items = items;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.hasPrimaryUpdate) {
            RouterSettings.getInstance().removeMacFilterEntry(this.primaryIndex);
        }
        if (this.hasSecondaryUpdate) {
            RouterSettings.getInstance().removeWlanAclEntry(this.secondaryIndex);
        }
        HashMap<String, String> rvObj = (HashMap) this.items.get(this.position);
        String deviceState = rvObj.get("iconstate");
        // Any value other than "0" becomes "0", so a row ends up as "1" only if it was "0".
        if (deviceState.equals("0")) {
            rvObj.put("iconstate", "1");
        } else {
            rvObj.put("iconstate", "0");
        }
        // Runs after the row is changed, so the rebuilt lists show the new state.
        this.owner.populateDeviceLists();
        this.owner.checkBottomBar();
        this.dialog.dismiss();
    }
}

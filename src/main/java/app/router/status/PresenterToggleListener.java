/*
 * Click handler that adds the unwelcome client at position to the MAC filter and the wireless ACL
 * unless it is already listed or the ACL is full. It then flips that row's icon state in place,
 * repopulates the device lists and rechecks the bottom bar, and always closes the dialog.
 */
package app.router.status;

import android.app.Dialog;
import android.view.View;

import app.router.control.RouterSettings;

import java.util.ArrayList;
import java.util.HashMap;

class PresenterToggleListener implements View.OnClickListener {
    final RouterStatusFragment presenter;
    final int position;
    final ArrayList items;
    final Dialog dialog;

    PresenterToggleListener(RouterStatusFragment routerStatusFragment, int position, ArrayList items, Dialog dialog) {
        this.presenter = routerStatusFragment;
        this.position = position;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The count read before the write is the ACL index used, so with 4 entries the client goes
        // in at index 4.
        int acl = RouterSettings.getInstance().getWlanAclCount();
        // When the client is already listed or the count has reached getWlanAclMax, no setting or
        // icon changes and only the dismiss below runs.
        if (!this.presenter.isDeviceListed(RouterSettings.getInstance().getUnwelcomeClient(this.position)) && acl < RouterSettings.getInstance().getWlanAclMax()) {
            RouterSettings.getInstance().addMacFilterEntry(RouterSettings.getInstance().getUnwelcomeClient(this.position), "--", "1");
            RouterSettings.getInstance().setWlanAclEntry(acl, RouterSettings.getInstance().getUnwelcomeClient(this.position), "1");
            HashMap<String, String> map = (HashMap) this.items.get(this.position);
            // A value of "0" becomes "1" and any other value becomes "0".
            if (map.get("iconstate").equals("0")) {
                map.put("iconstate", "1");
            } else {
                map.put("iconstate", "0");
            }
            this.presenter.populateDeviceLists();
            this.presenter.checkBottomBar();
        }

        this.dialog.dismiss();
    }
}

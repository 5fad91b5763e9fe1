/*
 * Handles a click on a blocked-list row: it takes the row position from the view tag, pulls the
 * MAC from that row's text and opens a block or unblock dialog for it.
 */
package app.router.status;

import android.view.View;

import app.logging.Logger;
import app.router.control.RouterSettings;

import java.util.HashMap;

class Group3ClickListener implements View.OnClickListener{

    final RouterDevicesFragment owner;

    Group3ClickListener(RouterDevicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();

        Logger.trace(owner.logTag2, "setListener", "Trace: Group 3 item " + position + "is clicked");

        // The row text is split on "/ " and the second part kept, so "name/ MAC" gives "MAC"; text
        // without that separator throws.
        String macAddr = (((HashMap) owner.blockedList.get(position)).get("txtConnectedIpAddress").toString()).split("/ ")[1];
        // Addresses still filtered get the unblock dialog, all others the block dialog, as in
        // the suspect list.
        if (!owner.isKnownDevice(macAddr)) {
            owner.showBlockDialog(owner.blockedList, position, macAddr);
        } else {
            owner.showUnblockDialog(owner.blockedList, position, macAddr);
        }
    }
}

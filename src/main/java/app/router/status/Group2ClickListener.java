package app.router.status;

import android.view.View;

import app.logging.Logger;
import app.router.control.RouterSettings;

class Group2ClickListener implements View.OnClickListener {

    final RouterDevicesFragment owner;

    Group2ClickListener(RouterDevicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The view tag holds the row position, which also indexes the unwelcome client list. A
        // missing or non-Integer tag throws here.
        int position = (Integer) v.getTag();

        Logger.trace(owner.logTag2, "setListener", "Trace: Group 2 item " + position + "is clicked");

        String nameConnected = RouterSettings.getInstance().getUnwelcomeClient(position);
        // Addresses already filtered get the unblock dialog; others get the block dialog.
        if (!owner.isKnownDevice(nameConnected)) {
            owner.showBlockItemDialog(owner.suspectList, position);
        } else {
            owner.showUnblockDialog(owner.suspectList, position, nameConnected);
        }
    }
}

package app.router.status;

import android.view.View;

class ReconnectClickListener implements View.OnClickListener {

    final RouterStatusFragment owner;

    ReconnectClickListener(RouterStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks while not connected are ignored; no reconnect is attempted.
        if(owner.isConnected()) {
            owner.reconnect();
        }
    }
}

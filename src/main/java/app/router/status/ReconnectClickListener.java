package app.router.status;

import android.view.View;

class ReconnectClickListener implements View.OnClickListener {

    final RouterStatusFragment owner;

    ReconnectClickListener(RouterStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Clicks before the settings are loaded are ignored; otherwise the reboot prompt opens.
        if(owner.settingsLoaded && owner.checkInternet()) {
            owner.showRebootAlert();
        }
    }
}

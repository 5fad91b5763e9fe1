/*
 * Toggles push on a row tap; setOpenState assigns isOn itself, so passing its negation flips the
 * state once.
 */
package app.about;

import android.view.View;

class PushSwitchRowClickListener implements View.OnClickListener {
    final PushNotificationFragment pushFragment;

    PushSwitchRowClickListener(PushNotificationFragment pushnotificationfragment) {
        pushFragment = pushnotificationfragment;
    }

    @Override
    public void onClick(View view) {
        pushFragment.setOpenState(!pushFragment.isOn);
    }
}

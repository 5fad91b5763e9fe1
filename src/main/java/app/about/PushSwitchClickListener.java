/*
 * Toggles push on a switch image tap by flipping isOn and passing it to setOpenState, which
 * redraws and stores the new state.
 */
package app.about;

import android.view.View;

class PushSwitchClickListener implements View.OnClickListener {
    final PushNotificationFragment pushFragment;

    PushSwitchClickListener(PushNotificationFragment pushnotificationfragment) {
        pushFragment = pushnotificationfragment;
    }

    @Override
    public void onClick(View view) {
        pushFragment.isOn = !pushFragment.isOn;
        pushFragment.setOpenState(pushFragment.isOn);
    }
}

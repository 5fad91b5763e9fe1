/*
 * Lets a tap anywhere on the sound row flip the checkbox; the change is then saved by
 * PushSoundCheckListener.
 */
package app.about;

import android.view.View;

class PushSoundRowClickListener implements View.OnClickListener {
    final PushNotificationFragment pushFragment;

    PushSoundRowClickListener(PushNotificationFragment pushnotificationfragment) {
        pushFragment = pushnotificationfragment;
    }

    @Override
    public void onClick(View view) {
        pushFragment.soundCheckBox.setChecked(!pushFragment.soundCheckBox.isChecked());
    }
}

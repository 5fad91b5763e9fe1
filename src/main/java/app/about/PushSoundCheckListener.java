/*
 * Saves the sound checkbox state as openSound in the fragment's preferences; initViews and
 * setOpenState read it back. commit writes synchronously before returning.
 */
package app.about;

import android.widget.CompoundButton;

class PushSoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PushNotificationFragment pushFragment;

    PushSoundCheckListener(PushNotificationFragment pushnotificationfragment) {
        pushFragment = pushnotificationfragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {

		if (isChecked == true) {
			pushFragment.prefs.edit()
					.putBoolean("openSound", true).commit();
		} else {
			pushFragment.prefs.edit()
					.putBoolean("openSound", false).commit();
		}
    }
}

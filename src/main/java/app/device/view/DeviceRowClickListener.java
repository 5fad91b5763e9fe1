/*
 * Toggles the given checkbox when its row is clicked, so a row tap runs the same change listener
 * as tapping the box itself.
 */
package app.device.view;

import android.view.View;
import android.widget.CheckBox;

	class DeviceRowClickListener implements View.OnClickListener {
		final PushDeviceAdapter owner;
		final CheckBox status;

		DeviceRowClickListener(PushDeviceAdapter owner, CheckBox status) {
			this.owner = owner;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			status.setChecked(!status.isChecked());
		}

	}

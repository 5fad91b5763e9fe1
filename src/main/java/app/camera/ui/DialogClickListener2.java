/*
 * Handles the reconnect dialog's buttons over the live view. The second button leaves the view
 * just as the Back key does. The first opens the system airplane-mode settings.
 */
package app.camera.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

// 使用者選擇 Airplane Mode
class DialogClickListener2 implements CustomDialog.ViewListener
{
	final LiveViewFragment fragment;

	DialogClickListener2(LiveViewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onViewClick(View v)
	{
		if ((Integer) v.getTag() == CustomDialog.secondViewId)
		{
			fragment.reconnectDialog.dismiss();
			fragment.savingState = true;
			fragment.exitView();
		} else if ((Integer) v.getTag() == CustomDialog.firstViewId)
		{
			Intent intent = new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			try
			{
				fragment.getActivity().startActivity(intent);
				// Dismiss comes after startActivity, so if the settings screen can't be opened,
				// the exception is printed and the dialog stays up.
				fragment.reconnectDialog.dismiss();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked)
	{
	}
}

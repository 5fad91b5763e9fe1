package app.camera.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;

// -------------------------------------------------------------------------
/**
*  Callback for the dialog that offers to open a URL.  Either
*  opens the URL in a browser or dismisses the dialog and
*  restarts the stream.
* 
*/
class OpenUrlDialogListener implements CustomDialog.ViewListener
{
	final String url;
	OpenUrlDialogListener(LiveViewFragment ba, String url)
	{
		owner = ba;
		this.url = url;
	}

	final LiveViewFragment owner;

	public void onViewClick(View view)
	{
		// The second button re-links the device, closes the dialog and restarts the stream. The
		// first closes the dialog and opens url with ACTION_VIEW.
		if ((Integer) view.getTag() == CustomDialog.secondViewId)
		{
			owner.startDeviceLink(owner.device.getDeviceId());
			owner.upgradeDialog.dismiss();
			owner.restartStream();

		} else if ((Integer) view.getTag() == CustomDialog.firstViewId)
		{
			try
			{
					// Dismiss runs before the intent. If no activity can handle it, the dialog is
					// already closed and the error is only printed.
					owner.upgradeDialog.dismiss();
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					owner.startActivity(i);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	public void onItemClick2(AdapterView<?> parent, View view, int position,
			long id)
	{


	}

	public void onCheckedChange(CompoundButton buttonView, boolean isChecked)
	{
	}
}

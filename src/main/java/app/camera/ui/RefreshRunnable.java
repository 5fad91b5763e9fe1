/*
 * Runnable that shows LiveViewFragment's firmware dialog when it runs.
 */
package app.camera.ui;

class RefreshRunnable implements Runnable
{
	final LiveViewFragment fragment;

	RefreshRunnable(LiveViewFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.showFirmwareDialog();
	}
}

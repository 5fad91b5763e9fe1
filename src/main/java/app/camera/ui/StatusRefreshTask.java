package app.camera.ui;

class StatusRefreshTask implements Runnable
{
	final MultiviewFragment owner;

	StatusRefreshTask(MultiviewFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Only slots with both a device and a player are restarted; empty slots are skipped.
		if ((owner.device1 != null) && (owner.player1 != null))
		{
			owner.player1.startInBackground();
		}
		if ((owner.device2 != null) && (owner.player2 != null))
		{
			owner.player2.startInBackground();
		}
		if ((owner.device3 != null) && (owner.player3 != null))
		{
			owner.player3.startInBackground();
		}
		if ((owner.device4 != null) && (owner.player4 != null))
		{
			owner.player4.startInBackground();
		}
	}
}

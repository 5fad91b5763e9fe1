/*
 * Restarts each of the four multiview players in the background when its slot has both a device
 * and a player set. Each slot is checked on its own, so empty slots are skipped.
 */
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
		if ((owner.m_MyDevice1 != null) && (owner.m_oCamPlayer1 != null))
		{
			owner.m_oCamPlayer1.startInBackground();
		}
		if ((owner.m_MyDevice2 != null) && (owner.m_oCamPlayer2 != null))
		{
			owner.m_oCamPlayer2.startInBackground();
		}
		if ((owner.m_MyDevice3 != null) && (owner.m_oCamPlayer3 != null))
		{
			owner.m_oCamPlayer3.startInBackground();
		}
		if ((owner.m_MyDevice4 != null) && (owner.m_oCamPlayer4 != null))
		{
			owner.m_oCamPlayer4.startInBackground();
		}
	}
}

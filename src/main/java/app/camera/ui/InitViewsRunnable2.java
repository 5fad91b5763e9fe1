/*
 * Asks MultiviewFragment's action handler to run its INITVIEWS step, so the work runs on that
 * handler's thread.
 */
package app.camera.ui;

class InitViewsRunnable2 implements Runnable
{

	final MultiviewFragment owner;

	InitViewsRunnable2(MultiviewFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.mActionHandler.sendMessage(owner.mActionHandler.obtainMessage(MultiviewFragment.Action.INITVIEWS.ordinal(),
				null));
	}
}

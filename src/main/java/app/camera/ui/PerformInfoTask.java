/*
 * Runnable started on a new thread by PerformInfoClickListener; it reaches the multiview fragment
 * through the listener's owner and posts a PERFORMINFO action message.
 */
package app.camera.ui;

/**
 * Perform info.
 */
class PerformInfoTask implements Runnable
{
     PerformInfoTask(PerformInfoClickListener clickListener)
	{
		owner=clickListener;
	}

	final PerformInfoClickListener owner;
	
	 @Override
	    public void run() {
		 owner.owner.actionHandler.sendMessage(
		    			owner.owner.actionHandler.obtainMessage(
		    					CamMultiviewFragment.Action.PERFORMINFO.ordinal(), null));
	    }
}

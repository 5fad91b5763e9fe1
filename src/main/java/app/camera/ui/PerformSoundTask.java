/*
 * Runnable started on a new thread by PerformSoundClickListener; it reaches the multiview fragment
 * through the listener's owner and posts a PERFORMSOUND message, keyed by enum ordinal, to its
 * action handler.
 */
package app.camera.ui;

/**
 * Perform recording sound.
 */
class PerformSoundTask implements Runnable
{
	PerformSoundTask(PerformSoundClickListener performSoundClickListener)
		{
			owner=performSoundClickListener;
		}
	
		final PerformSoundClickListener owner;
		
		 @Override
		    public void run() {
			 owner.owner.actionHandler.sendMessage(
			    			owner.owner.actionHandler.obtainMessage(
			    					CamMultiviewFragment.Action.PERFORMSOUND.ordinal(), null));
		    }
}

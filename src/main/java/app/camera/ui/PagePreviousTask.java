/*
 * Runnable that asks the multiview fragment to page back by posting a PAGEPREVIOUS message to its
 * action handler; the message what is the enum ordinal.
 */
package app.camera.ui;

/**
 * Page scroll to previous item.
 */
class PagePreviousTask implements Runnable
{
	final CamMultiviewFragment owner;
    PagePreviousTask(CamMultiviewFragment cambaview) {
		owner=cambaview;
	}

	@Override
    public void run() {
    	owner.actionHandler.sendMessage(
    			owner.actionHandler.obtainMessage(
    					CamMultiviewFragment.Action.PAGEPREVIOUS.ordinal(), null));
    }
 }

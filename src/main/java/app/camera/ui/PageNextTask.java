/*
 * Runnable that asks the multiview fragment to page forward by posting a PAGENEXT message, keyed
 * by enum ordinal, to its action handler.
 */
package app.camera.ui;

/**
 * Page scroll to next item.
 */
class PageNextTask implements Runnable
{
 final CamMultiviewFragment owner;
 
 PageNextTask(CamMultiviewFragment cambaview) {
		owner=cambaview;
	}

public void run() {
	owner.actionHandler.sendMessage(
			owner.actionHandler.obtainMessage(
					CamMultiviewFragment.Action.PAGENEXT.ordinal(), null));
}
}

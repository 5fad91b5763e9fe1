/*
 * Click listener that starts a new thread running PerformInfoTask, which posts a PERFORMINFO
 * message to the multiview fragment.
 */
package app.camera.ui;

import android.view.View;

/**
 * Perform info when clicked.
 */
class PerformInfoClickListener implements View.OnClickListener {
	PerformInfoClickListener(CamMultiviewFragment cambaview)
	{
		owner=cambaview;
	}

	final CamMultiviewFragment owner;
	
	@Override
	public void onClick(View v) {
		new Thread(new PerformInfoTask(this)).start();
	}
}

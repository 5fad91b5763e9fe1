/*
 * Click listener that starts a new thread running PerformSoundTask, which posts a PERFORMSOUND
 * message to the multiview fragment.
 */
package app.camera.ui;

import android.view.View;

/**
 * Perform sound when clicked.
 */
class PerformSoundClickListener implements View.OnClickListener {
	PerformSoundClickListener(CamMultiviewFragment cambaview)
	{
		owner=cambaview;
	}

	final CamMultiviewFragment owner;
	@Override
	public void onClick(View v) {
		new Thread(new PerformSoundTask(this)).start();
	}

}

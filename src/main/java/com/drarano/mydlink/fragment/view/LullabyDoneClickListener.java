/*
 * Dialog listener whose only active action is the Done button: it sets the panel's music source to
 * "system", saves that mode for the camera's device id and cancels the alert dialog.
 */
package com.drarano.mydlink.fragment.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import app.res.drawable.ViewIds;

class LullabyDoneClickListener implements CustomDialog.ViewListener {
	final LullabyPanel panel;
	LullabyDoneClickListener(LullabyPanel panel)
	{
		this.panel = panel;
	}
	@Override
	public void onViewClick(View v) {
		if(v.getId() == ViewIds.buttonDone){
			panel.musicSource = "system";
			panel.saveMusicMode(panel.context, panel.camera.getDeviceId(), "system");
			panel.alertDialog.cancel();
		}
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {}
}

/*
 * Listens to the SD card music list dialog. A plain view click only closes the dialog. Picking an
 * item closes it, clears the name, shows the spinner, disables the panel's five controls and asks
 * the lullaby controller to play that playlist entry. LullabySdcardCallback then records the
 * choice.
 */
package com.drarano.mydlink.fragment.view;

import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.dialog.CustomDialog;

class LullabyMusicListListener implements CustomDialog.EditTextListener {
	final LullabyPanel panel;
	
	LullabyMusicListListener(LullabyPanel panel){
		this.panel = panel;
	}
	
	@Override
	public void afterTextChange(Editable editable) {}
	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {}
	@Override
	public void beforeTextChange(CharSequence text, int start, int count, int after) {}
	@Override
	public void onTextChange(CharSequence text, int start, int before, int count) {}
	
	@Override
	public void onViewClick(View v) {
		panel.sdListDialog.cancel();
	}

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
		panel.sdListDialog.cancel();
		panel.nameText.setText("");
		panel.loadingSpinner.setVisibility(View.VISIBLE);
		
		panel.setEnabledState(panel.sysMusicListButton, false);
		panel.setEnabledState(panel.sdMusicListButton, false);
		panel.setEnabledState(panel.loopButton, false);
		panel.setEnabledState(panel.playButton, false);
		panel.setEnabledState(panel.volumeSeekBar, false);

		List<String> playList = panel.lullabySettings.loopSettings.getPlaylist();
		// The entry is URL-encoded for the "file" parameter, while the raw entry is kept as the
		// label passed to the callback.
		String musicPath = Uri.encode(playList.get(position));
		String musicLabel = playList.get(position);
		
		Map<String, Object> queryParams = new HashMap<String, Object>();

		// The empty HashMap is replaced by the panel's play parameters, which then get shuffle
		// forced to "no" and the chosen file added.
		queryParams = panel.getPlayParams();
		queryParams.put("shuffle", "no");
		queryParams.put("file", musicPath);
		
		// With no controller no request is sent, so the spinner stays visible and the controls
		// stay disabled.
		if(panel.lullabyController!=null)panel.lullabyController.fetchWithParams(queryParams, new LullabySdcardCallback(this, musicLabel));
	}
}

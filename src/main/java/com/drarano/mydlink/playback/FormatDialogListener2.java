/*
 * Responds to the two buttons of the fragment's format dialog, which it tells apart by the clicked
 * view's tag. The second button only dismisses the dialog. The first dismisses it, shows the
 * formatting wait view and asks playbackApi for the SD card status, with the fragment receiving
 * the answer. Item clicks and checkbox changes do nothing.
 */
package com.drarano.mydlink.playback;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import app.ui.dialog.CustomDialog;
import app.ui.dialog.CustomDialog.ViewListener;
import app.res.drawable.StringResources;
import com.drarano.mydlink.common.WaitViewManager;

class FormatDialogListener2 implements ViewListener
{
	final PlaybackMainLandFragment fragment;
	
	FormatDialogListener2(PlaybackMainLandFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	 public void onViewClick(View v)   
    {     
		if((Integer) v.getTag()== CustomDialog.secondViewId){ 
		    fragment.formatDialog.dismiss();  
		}else if((Integer) v.getTag()== CustomDialog.firstViewId){
			fragment.formatDialog.dismiss();
			WaitViewManager.showWaitView(fragment.getActivity(), true,
					fragment.getString(StringResources.INDICATOR_FORMATTING));
			fragment.playbackApi.fetchSdcardStatus(fragment);
		} 
    } 

	@Override
	public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		
	}

}

/*
 * Lists the clips recorded in one date/time folder of the camera's SD card, with thumbnails,
 * selection and deletion. bindViews reads the camera data and the fragment arguments, builds path
 * from the date and time, and gets the controller from SessionRegistry. It then shows the timeout
 * dialog, fetches page 1, or shows the cached list again. fetchClips cancels any running work and
 * requests one page through ClipListCallback. updateClipList sorts the shared clipList2, fills in
 * placeholder thumbnails, installs a new ClipAdapter and starts a ThumbnailThread over the same
 * list. Deleting removes the checked clips from clipList2, deletes their local files and then asks
 * the controller to delete them on the camera.
 */
package com.drarano.mydlink.playback;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.obtevel.control.CameraController;
import app.http.client.Callback;
import app.tunnel.TunnelManager;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.logging.Logger;
import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.res.drawable.DimenIds;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.camera.stream.SessionRegistry;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.common.WaitViewManager;

public class PlaybackClipListFragment extends PlaybackBaseDialog
{
	String logTag = "PlaybackClipList";

	LinearLayout noVideoLayout, settingsLayout,
			calendarLayout, deleteLayout, bottomSettings;

	ImageView deleteIcon;
	ListView clipList;
	TextView titleText, noVideoText;
	ImageButton refreshButton;
	LinearLayout headerLayout3;
	View headerLayout;
	CheckBox headercheck;
	TextView headerTitle;

	/**
	 * Sent as the page size with every fetchPage request; the page number itself comes from
	 * currentPage.
	 */
	final public int pageSize = 100;
	/**
	 * Set in bindViews from the playback buffer's eventIconSupported flag. When true, each row
	 * shows the video file name and a motion or sound icon chosen from the file name's suffix.
	 */
	boolean eventIconEnabled = false;
	/**
	 * True while rows show their checkboxes; exitEditMode clears it together with every clip's
	 * checked flag.
	 */
	boolean editMode = false;
	int thumbWidth, thumbHeight;

	ClipAdapter clipAdapter;
	String path, localDir;
	/**
	 * The same list object is handed to ClipAdapter and ThumbnailThread. deleteSelectedClips
	 * removes entries from it in place, and updateClipList sorts it in place.
	 */
	List<PlaybackClip> clipList2 = new ArrayList<PlaybackClip>();
	boolean paused = false;
	DownloadTask loadTask;
	ThumbnailThread thumbnailTask;

	CameraController clipApi;

	AppSettings cameraData;
	PlaybackState camera;
	TunnelManager deviceInfo;
	Dialog deleteDialog;

	// Forces list rows to be inflated again instead of reusing recycled views
	boolean forceRebuild = false;
	/**
	 * When true, updateClipList stops any running list fling before it replaces the adapter.
	 */
	boolean needsListReset = false;
	/**
	 * Page number passed to fetchPage. onResume sets it back to 1 and fetches again when it is
	 * above 1.
	 */
	int currentPage = 1;

	/**
	 * Only this handler has its pending messages removed in onDestroy.
	 */
	Handler handler = new SdCardStatusHandler2(this);
	
	Handler handler2 = new ConnectFailHandler2(this);
	
	/**
	 * Given to each ThumbnailThread that startThumbnailTask creates.
	 */
	private Handler threadHandler = new ListRefreshHandler(this);
	
	/**
	 * Builds the yes/no confirmation dialog on first use and reuses it afterwards.
	 * FragmentDialogListener receives its button clicks, and touching outside the dialog does not
	 * close it.
	 */
	protected void showDeleteConfirm(){
		
		if(deleteDialog == null){
			 
			deleteDialog  = ((BaseActivity)getActivity()).createItemWithSubtitle(getString(StringResources.no), 
					getString(StringResources.yes), 
					getString(StringResources.alert), 
					getString(StringResources.remove_clips_message), 
					new FragmentDialogListener(this),	
					false);
		}
		deleteDialog.setCanceledOnTouchOutside(false);
		deleteDialog.show();	
	}
	
	/**
	 * Collects the checked clips into colon-separated lists of .mp4 and .jpg names. For checked
	 * clips a and b the lists are "a.mp4:b.mp4" and "a.jpg:b.jpg". It then removes those clips
	 * from clipList2, deletes the matching local files and sends the deletion to the camera.
	 */
	protected void deleteSelectedClips() {
		
		WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.saving));
					
	    String videoList = "", jpgList = "";
	    
	    // i is decremented after each removal because remove shifts the next clip into index i;
	    // without it, that clip would never be checked.
	    for(int i = 0; i<clipList2.size(); i++){
	    	
	    	PlaybackClip clip = clipList2.get(i);
	    	if (clip.checked){	    		
	    		Logger.info(logTag, "doDeleteClip", "Trace: clipList delete selected, name = " + clip.name);
	    		videoList = videoList.concat(clip.name+".mp4"+":");
	    		jpgList = jpgList.concat(clip.name+".jpg"+":");	    		
	    		clipList2.remove(i);
	    		i--;
	    	}	    	
	    }
	    
	    // Drops the trailing colon; a list with no names stays empty.
	    if (videoList.length() > 0)videoList = videoList.substring(0, videoList.length()-1);
	    if (jpgList.length() > 0)jpgList = jpgList.substring(0, jpgList.length()-1);
	    
	    Logger.info(logTag, "doDeleteClip", "Trace: clipList delete videoList = " + videoList);
	    Logger.info(logTag, "doDeleteClip", "Trace: clipList delete picList = " + jpgList);
	    
	    deleteLocalFiles(videoList);
	    deleteLocalFiles(jpgList);
	    
	    // Selected clips were removed above, so this holds once every clip was selected
	    if(isAllSelected()){
	 
			// path has the form "date/time" from bindViews and is split at the first slash, so
			// "d/t" gives date "d" and time "t".
			int position = path.indexOf("/");
			String date = path.substring(0, position);
			String time = path.substring(position+1, path.length());
	    	
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("type", "video");
			param.put("path", "/"+date);
			param.put("name", time);
			
			// A single request names the time folder under "/date", and DeleteResultCallback
			// receives both file lists.
			clipApi.updateSdcardRecordSettings(param, new DeleteResultCallback(this, videoList, jpgList));	    	
	    	
	    }
	    else{
	    	// Otherwise videos and pictures are deleted by two separate requests, each with a
	    	// DeleteItemsCallback for its own type.
	    	deleteRemoteItems(path, videoList, "video");
	    	deleteRemoteItems(path, jpgList, "picture");
	    }
	}
	
	/**
	 * True when no clip is unchecked, which includes an empty list; any exception during the scan
	 * counts as not all selected.
	 */
	private boolean isAllSelected(){
	  	
		try {
			for (int i = 0; i < clipList2.size(); i++) {				  
				if(!clipList2.get(i).checked)
					return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}	


	
	/**
	 * Any previous thumbnail thread is told to stop before a new one starts over clipList2, sized
	 * with the thumbnail width dimension.
	 */
	protected void startThumbnailTask() {
		
		if (thumbnailTask != null) {
			thumbnailTask.cancel();
		}
		
		thumbnailTask = new ThumbnailThread(getActivity(), threadHandler, clipList2);
		thumbnailTask.configure(camera, path, localDir, 
					getResources().getDimensionPixelSize(DimenIds.thumbnail_width));
		
		thumbnailTask.start();
	}
	
	/**
	 * Cancels the download task with interruption, drops it and hides the wait view. thumbnailTask
	 * is cancelled but kept, so onResume can start it again. Called before each fetch, on pause
	 * and on destroy.
	 */
	protected void cancelTasks() {
		
		if (thumbnailTask != null) {
			thumbnailTask.cancel();
		}
		
		if (loadTask != null) {
			loadTask.stopDownload();
			loadTask.cancel(true);
			loadTask = null;
			WaitViewManager.showWaitView(getActivity(), false, "");
		}
	}
	
	/**
	 * Sorts the clips, fills placeholder thumbnails, attaches a fresh adapter and restarts
	 * thumbnail loading. An empty list shows the no-video text in place of the list and disables
	 * the delete buttons.
	 */
	protected void updateClipList() {		
		
		if (clipList2.size() > 0) {
			
			noVideoLayout.setVisibility(View.GONE);
			clipList.setVisibility(View.VISIBLE);

			if (needsListReset) {
				CameraUtils.stopFling(clipList);
			}
			//Sort clips
			Collections.sort(clipList2);
			// Sorting uses PlaybackClip.compareTo, by name in descending order. Placeholders go
			// only to clips whose thumbnail is still null, so thumbnails that were already loaded
			// are kept.
			setDefaultThumbnails(clipList2);
			
			// A new adapter is built on every call, so the list fills every row again.
			clipAdapter = new ClipAdapter(clipList2);
	    	clipList.setAdapter(clipAdapter);	
	    	setButtonsEnabled(true);	    	
			Logger.debug(logTag, "updateClipList", "Trace: Get clip list");	
			
			startThumbnailTask();
		}
		else {
			noVideoLayout.setVisibility(View.VISIBLE);
			clipList.setVisibility(View.GONE);
			setButtonsEnabled(false);			 
			Logger.debug(logTag, "updateClipList", "Trace: Clip list empty");		
		}	
	}
	
	/**
	 * Requests page currentPage for path. reset and morePage are passed on to ClipListCallback,
	 * which handles the response.
	 */
	void fetchClips(boolean reset, boolean morePage) {
		cancelTasks();
		
		fetchPage(path, currentPage, new ClipListCallback(this, morePage, reset));
	}
	
	/**
	 * Adapter over a list reference; a null list acts as an empty adapter.
	 */
	public class ClipAdapter extends BaseAdapter {

		List<PlaybackClip> clips;

		public ClipAdapter(List<PlaybackClip> cList) {
			this.clips = cList;
		}

		public int getCount() {
			if (clips == null)
				return 0;
			return this.clips.size();
		}
	
		public Object getItem(int position) {
			if (clips == null)
				return null;
			return this.clips.get(position);
		}

		public long getItemId(int position) {
			if (clips == null)
				return -1;
			return position;
		}

		/**
		 * A row is inflated when there is no recycled view or while forceRebuild is set; otherwise
		 * the ClipViewHolder in the view's tag is filled again. Both paths set the title, format,
		 * event icon, checkbox and thumbnail the same way. Any exception is logged and null is
		 * returned.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				// A position past the end of the list returns no view.
				if (clips.size() <= position) {
					return null;
				}
				
				final PlaybackClip clip = clips.get(position);
				ClipViewHolder holder;
				
				if (convertView == null || forceRebuild) {

					// forceRebuild stays on until the last row or position 20 has been inflated.
					// With 5 clips it clears at position 4; with 50 clips it clears at position
					// 20.
					if (forceRebuild && 
							(position >= (getCount() - 1) || position >= 20)) {
						
						forceRebuild = false;
					}					
					
					convertView = LayoutInflater.from(getActivity()).inflate(
							LayoutRes.cam_playback_video_item, null);
					
					TextView title = (TextView) convertView.findViewById(ViewIds.playback_video_title);
					TextView format = (TextView) convertView.findViewById(ViewIds.playback_video_format);
					ImageView eventIcon = (ImageView) convertView.findViewById(ViewIds.playback_video_baby_event_icon);
					CheckBox check = (CheckBox) convertView.findViewById(ViewIds.playback_video_check);
					ImageView thumbnail = (ImageView) convertView.findViewById(ViewIds.playback_video_thumbnail);
					ProgressBar loading = (ProgressBar) convertView.findViewById(ViewIds.playback_video_loading);

					if (eventIconEnabled){
						title.setText(clip.videoFileName);

						// The suffix decides the event type: "_m.mp4" or "_ms.mp4" means motion,
						// "_s.mp4" means sound, and anything else shows the label. Lower-casing
						// first makes "CLIP_M.MP4" count as motion.
						String videoNameToCompare = clip.videoFileName.toLowerCase();

						//Set file type
						if (videoNameToCompare.contains("_m.mp4") || videoNameToCompare.contains("_ms.mp4")){
							format.setText(getActivity().getString(StringResources.motion_detection));
							eventIcon.setVisibility(View.VISIBLE);
							eventIcon.setBackgroundResource(DrawableRes.liveview_indicator_motion_pressed);
							
						}else if (videoNameToCompare.contains("_s.mp4")){
							format.setText(getActivity().getString(StringResources.sound_detection));
							eventIcon.setVisibility(View.VISIBLE);
							eventIcon.setBackgroundResource(DrawableRes.liveview_indicator_sound_pressed);
						}else {
							format.setText(clip.label);
							eventIcon.setVisibility(View.GONE);
						}
					}else{ 
						title.setText(clip.name);
						format.setText(clip.label);
						eventIcon.setVisibility(View.GONE);
					}

					check.setChecked(clip.checked);					
					
					if(editMode)check.setVisibility(View.VISIBLE);
					else check.setVisibility(View.GONE);										
					
					thumbnail.setVisibility(View.INVISIBLE);
					loading.setVisibility(View.VISIBLE);
					
					holder = new ClipViewHolder();
					holder.titleText = title;
					holder.formatText = format;
					holder.checkBox = check;
					holder.thumbnailView = thumbnail;
					holder.progressBar = loading;
					holder.eventIcon = eventIcon;
					convertView.setTag(holder);
					
					thumbnail.setVisibility(View.VISIBLE);
					thumbnail.setImageBitmap(clip.thumbnail);				
					loading.setVisibility(View.INVISIBLE);			
				}
				else {		
					// A recycled row reuses the holder stored when the row was inflated, so no
					// findViewById calls are needed.
					holder = (ClipViewHolder) convertView.getTag();	

					if (eventIconEnabled){

						holder.titleText.setText(clip.videoFileName);

						String videoNameToCompare = clip.videoFileName.toLowerCase();

						//Set file type
						if (videoNameToCompare.contains("_m.mp4") || videoNameToCompare.contains("_ms.mp4")){
							holder.formatText.setText(getActivity().getString(StringResources.motion_detection));
							holder.eventIcon.setVisibility(View.VISIBLE);
							holder.eventIcon.setBackgroundResource(DrawableRes.liveview_indicator_motion_pressed);
							
						}else if (videoNameToCompare.contains("_s.mp4")){
							holder.formatText.setText(getActivity().getString(StringResources.sound_detection));
							holder.eventIcon.setVisibility(View.VISIBLE);
							holder.eventIcon.setBackgroundResource(DrawableRes.liveview_indicator_sound_pressed);
						}else {
							holder.formatText.setText(clip.label);
							holder.eventIcon.setVisibility(View.GONE);
						}
					}else{ 
						holder.titleText.setText(clip.name);
						holder.formatText.setText(clip.label);
						holder.eventIcon.setVisibility(View.GONE);
					}
					
					holder.checkBox.setChecked(clip.checked);
					holder.thumbnailView.setVisibility(View.VISIBLE);
					holder.thumbnailView.setImageBitmap(clip.thumbnail);
					holder.progressBar.setVisibility(View.INVISIBLE);	
					
					if(editMode)holder.checkBox.setVisibility(View.VISIBLE);
					else holder.checkBox.setVisibility(View.GONE);
				}
				return convertView;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(logTag, "getView", e.getMessage());
				return null;
			}
		}
	}
	

	@Override
	protected int getLayoutId(){
		return LayoutRes.cam_playback_main;
	}

	@Override
	protected boolean isHeaderVisible(){
		return false;
	}

	@Override
	protected void onRightBarClick() {		 
		// Refreshing from the title bar fetches again with reset set to true.
		WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.progressLoadSettings));				
		fetchClips(true, false);		
	}

	@Override
	protected void onOkClicked() {

	}

	@Override
	protected BottomBarConfig getBottomBarConfig() {
		return null;
	}

	/**
	 * Reloads cameraData. A bar style is returned only when the camera data has debug display on;
	 * otherwise the result is null.
	 */
	@Override
	protected BarStyle getHostActivity() {
		
		cameraData = (AppSettings) getData("id_camera_data");
		BarStyle style = null;
		if(cameraData!= null && cameraData.isShowDebug()){
			
			String title = getArguments().getString("title");
			style = new BarStyle();
			style.rightImageRes = cameraData.getSelectedIndex();
			style.leftImageRes = cameraData.getAccentColor();
			style.title = title;
			style.rightButtonRes = DrawableRes.devicelist_menu_refresh;
		}
		return style;		
	}

	@Override
	protected void onLeftBarClick() {
	
	}
	
	@Override
	public void onDestroy(){
		handler.removeCallbacksAndMessages(null);
		// Running tasks are stopped before the fragment is destroyed.
		cancelTasks();
		super.onDestroy(); 
	}
	
	@Override
	public void onPause(){		
		paused = true;
		// Thumbnail and download work stops while the fragment is not visible.
		cancelTasks();
		
		WaitViewManager.showWaitView(getActivity(), false, "");	
		super.onPause();
	}
	
	@Override
	public void onResume() {		
		paused = false;
		
		if(clipList2 != null && clipList2.size() > 0){
			updateClipList();
		}
		
		// thumbnailTask is never cleared, so a fragment that has ever loaded thumbnails restarts
		// loading here. When the list is not empty, updateClipList above has already started a
		// thread, and this call cancels that one and starts another.
		if (thumbnailTask != null) {
			startThumbnailTask();
		}
		
		// Paging that the pause cut off starts again from the first page, so the list holds the whole folder.
		if (currentPage > 1) {
			currentPage = 1;
			WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.progressLoadSettings));
			fetchClips(false, false);
		}		
		
		if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// Rows are rebuilt after switching back to portrait
			forceRebuild = true;
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		super.onResume();
	}	
		

	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	    Bundle savedInstanceState) {   
		
			View view = super.onCreateView(inflater, container, savedInstanceState);
		  
			bindViews(view);
		    return view;  
	} 
	
	@Override
	protected void onLeftClicked(){
		exitEditMode();
	}
	
	/**
	 * The right button opens the delete confirmation when any clip is checked; otherwise it just
	 * leaves edit mode.
	 */
	@Override
	protected void onRightClicked() {
		if (hasSelectedClips()) {
			showDeleteConfirm();
		}
		else {
			exitEditMode();
		}
	}
	
	/**
	 * Returns as soon as a checked clip is found; found is never changed from false.
	 */
	protected boolean hasSelectedClips() {
		boolean found = false;
		for (int i = 0; i < clipList2.size(); i++) {				  
			if(clipList2.get(i).checked)
				return true;
		}
		
		return found;
	}
	
	@Override
	protected void applyBarStyle(BarStyle style) {
		super.applyBarStyle(style);
	}

	/**
	 * Unchecks every clip and restores the title bar style in debug mode, or the refresh button
	 * otherwise. It hides the select-all header, shows the bottom settings and rebuilds the list
	 * so the checkboxes disappear.
	 */
	protected void exitEditMode() {
		editMode = false;
		
		for (int i = 0; i < clipList2.size(); i++) {				  
			clipList2.get(i).checked = false;
		}
		
		if(cameraData.isShowDebug()) applyBarStyle(getHostActivity());
		else refreshButton.setVisibility(View.VISIBLE);
		
		setTabListener((BottomBarConfig) null);
		headercheck.setChecked(false);
		headerLayout.setVisibility(View.GONE);
		bottomSettings.setVisibility(View.VISIBLE);
		
		updateClipList();
	}
	
	/**
	 * Builds the select-all header the first time and adds it to the list; later calls add it
	 * again only when the list has no header. Clicks on the header row go to
	 * CheckAllClickListener, and clicks on its checkbox go to CheckBoxClickListener2.
	 */
	protected void createHeaderView(){

		Logger.info(logTag, "createCustomHeaderView", "Trace: HeaderViewsCount = " + clipList.getHeaderViewsCount());

		try {
				
			if(headerLayout3 == null){

				headerLayout3 = new LinearLayout(getActivity());
				headerLayout3.setOrientation(LinearLayout.VERTICAL);
	
				headerLayout = LayoutInflater.from(getActivity()).inflate(LayoutRes.cam_playback_list_item, null);
				headerTitle = (TextView) headerLayout.findViewById(ViewIds.playback_item_title);
				headercheck = (CheckBox) headerLayout.findViewById(ViewIds.playback_item_check);
				
				headerTitle.setText(getString(StringResources.PLAYBACK_TABLE_SELECT_ALL));
				headerLayout.setOnClickListener(new CheckAllClickListener(this));
				headercheck.setOnClickListener(new CheckBoxClickListener2(this));
				
				// The header sits inside a wrapper layout, so hiding the inner view keeps the
				// wrapper in the list while nothing of it shows.
				headerLayout3.addView(headerLayout);
				
				clipList.addHeaderView(headerLayout3);
				headerLayout.setVisibility(View.GONE);
			}
			
			if(clipList.getHeaderViewsCount() == 0){
				clipList.addHeaderView(headerLayout3);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			Logger.error(logTag, "createCustomHeaderView", e.getMessage());
		}		
	}
	
	protected void setButtonsEnabled(boolean enabled) {
		deleteLayout.setEnabled(enabled);
		deleteIcon.setEnabled(enabled);
	}
	
	/**
	 * Only a true argument changes anything; false leaves every check as it is. clipAdapter exists
	 * only after updateClipList has run on a non-empty list.
	 */
	protected void selectAll(boolean checked) {
		
		if (checked) {
			
			for (int i = 0; i < clipList2.size(); i++) {				  
				clipList2.get(i).checked = true;
			}	
			
			clipAdapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * Splits the colon-separated names and deletes each one under localDir that exists.
	 * "a.mp4:b.mp4" deletes localDir+"a.mp4" and localDir+"b.mp4"; the names are appended directly
	 * to localDir. A failure on one name is logged and the loop continues.
	 */
	protected void deleteLocalFiles(String filesName) {
		
		String[] fList = filesName.split(":");
		
		for (int i = 0; i < fList.length; i++) {
			
			try {
				String fileAddress = localDir + fList[i];
				File file = new File(fileAddress);
				
				if(file.exists()){
					file.delete();
					Logger.info(logTag, "deleteLocalFile", "Trace: deleteLocalFile = " + fList[i]);
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
				Logger.error(logTag, "deleteLocalFile", e.getMessage());
			}
		}
	}
	
	protected void bindViews(View view) {		
		
		 cameraData = (AppSettings) getData("id_camera_data");	

		 noVideoLayout = (LinearLayout)view.findViewById(ViewIds.playback_no_video);
		 settingsLayout = (LinearLayout)view.findViewById(ViewIds.camera_playback_settings);		 
		 deleteLayout = (LinearLayout)view.findViewById(ViewIds.camera_playback_delete);
		 deleteIcon = (ImageView)view.findViewById(ViewIds.camera_playback_delete_imgview);
		 calendarLayout = (LinearLayout)view.findViewById(ViewIds.playback_calendar_layout);
		 clipList = (ListView)view.findViewById(ViewIds.camera_playback_list);
		 titleText = (TextView)view.findViewById(ViewIds.camera_top_title);
		 bottomSettings = (LinearLayout)view.findViewById(ViewIds.camera_playback_bottom_settings);
		 noVideoText = (TextView)view.findViewById(ViewIds.camera_playback_no_video);
		 refreshButton = (ImageButton)view.findViewById(ViewIds.camera_playback_refresh_btn);
		 	
		 // Without camera data, the title bar keeps its layout colour and eventIconEnabled stays
		 // false.
		 if(cameraData != null){
				RelativeLayout header = (RelativeLayout)view.findViewById(ViewIds.titlebar);
				
				if(cameraData.isShowDebug()){
					header.setVisibility(View.GONE);
				}
				else {
					header.setBackgroundColor(cameraData.getSelectedIndex());
				}

				// eventIconEnabled changes only when the camera data has a playback state;
				// otherwise it keeps its previous value.
				if(cameraData.getPlayback() != null) {
					if (cameraData.getPlayback().getBuffer().eventIconSupported){
						eventIconEnabled = true;
					}
					else{
						eventIconEnabled = false;
					}
				}
			}
		
			 String title = getArguments().getString("title");			 
			 titleText.setText(title);
			
			 // The calendar is hidden and deleting stays disabled until updateClipList finds
			 // clips.
			 calendarLayout.setVisibility(View.GONE);
			 setButtonsEnabled(false);
	
		 //Events
		 refreshButton.setOnClickListener(new RefreshClickListener3(this));
		 clipList.setOnScrollListener(new PlaybackScrollListener2(this));
		 clipList.setOnItemClickListener(new PlaybackItemClickListener2(this));
		
		 //create header view
		 createHeaderView();
		 
		 settingsLayout.setOnClickListener(new PlaybackSettingClickListener(this)); 
		 deleteLayout.setOnClickListener(new PlaybackEditClickListener(this));
		 
		 //Initialize variables and do query
		 camera = cameraData != null ? cameraData.getPlayback() : null;
		 deviceInfo = cameraData != null ? cameraData.getPlayer() : null;	     
		 // The controller is looked up by the playback session key; without camera data it stays null.
		 clipApi = camera != null ? SessionRegistry.getInstance().getSession(camera.getSessionKey()) : null;
		     
		 // path is "date/time" built from the arguments; a missing argument appears as the text
		 // "null" by string concatenation.
		 path = getArguments().getString("date") + "/" + getArguments().getString("time");
		 localDir = CameraUtils.getPlaybackDir(getActivity());	
		 // thumbWidth is the width setDefaultThumbnails shrinks the placeholder to.
		 thumbWidth = getResources().getDimensionPixelSize(DimenIds.thumbnail_width);
		 thumbHeight = getResources().getDimensionPixelSize(DimenIds.thumbnail_height);
		  
		 // A cached list is shown again without refetching; the first open shows the wait view and
		 // fetches page 1.
		 // Without a session the timeout dialog shows, as on the dates page.
		 if(clipApi == null && (clipList2 == null || clipList2.size() == 0)){
			showTimeoutDialog();
		 }else if(clipList2 == null || clipList2.size() == 0){
			WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.progressLoadSettings));
		 	fetchClips(false, false);
		 }else {
			 updateClipList();
		 }	
	}
	
	/**
	 * Sends one delete request for the colon-separated names under "/path". type is "video" or
	 * "picture", as chosen by deleteSelectedClips, and is also given to DeleteItemsCallback.
	 */
	protected void deleteRemoteItems(String path, String videoList, String type) {
		
		String url = videoList; 
		Map<String, Object> param = new HashMap<String, Object>();
	    
	    param.put("type", type);
	    param.put("path", "/"+path);
	    param.put("name", url);    
	    
		Logger.info(logTag, "deleteItemsFromPlaybackList", "Trace: ### deleteItemsFromPlaybackList param = " + param);
		clipApi.updateSdcardRecordSettings(param, new DeleteItemsCallback(this, type));	    
	}
	
	/**
	 * Decodes and shrinks the placeholder once per call and shares that one bitmap among all clips
	 * without a thumbnail. If anything fails, it is logged and the clips not yet reached keep a
	 * null thumbnail.
	 */
	protected void setDefaultThumbnails(List<PlaybackClip> clips) {
		
		try {
			Resources res = getActivity().getResources();
			Bitmap defaultBitmap = BitmapFactory.decodeResource(res, DrawableRes.default_thumbnail);
			Bitmap shrinkedDefaultBitmap = CameraUtils.shrinkBitmap(thumbWidth, defaultBitmap);
			
			for (int i = 0; i < clips.size(); i++) {
				
				if (clips.get(i).thumbnail == null) {
					clips.get(i).thumbnail = shrinkedDefaultBitmap;
				}
			}
		} 
		catch (Exception e) {		
			e.printStackTrace();
			Logger.error(logTag, "setDefaultBitmap", e.getMessage());
		}
	}
	
	/**
	 * Builds the page request: type "video", a page size of 100, the page number and, when path is
	 * not null, the path with a leading slash. For path "d/t" and page 2 it sends path "/d/t" and
	 * page 2, and the controller answers through handler.
	 */
	protected void fetchPage(String path, int page, Callback handler) {
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", "video"); 
		param.put("pagesize", pageSize);
		param.put("page", page); 
		
		if(path != null){
			param.put("path", "/"+path);			
		}     
		
		clipApi.uploadSdcardFile(param, handler);		
	}
}

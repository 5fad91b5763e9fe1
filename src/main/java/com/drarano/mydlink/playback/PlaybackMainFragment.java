/*
 * Fragment that lists the SD card recording dates for one camera and drives the controller calls
 * behind that list. onCreateView runs bindViews, which finds the views, wires the click and scroll
 * listeners, and gets a CameraController session from the settings stored under "id_camera_data".
 * It then either requests the date list or re-renders the cached dateItems. addDateItem collects
 * parsed date strings into dateItems, and updateDateList sorts that list in place and gives the
 * same list to a new DateListAdapter. The fragment and its helper listeners, callbacks and
 * handlers share pageNumber, paused, listAnimating and the lazily built dialogs, and onDestroy
 * clears both handlers' queued messages.
 */
package com.drarano.mydlink.playback;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obtevel.control.CameraController;
import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.camera.stream.SessionRegistry;
import app.http.client.Callback;
import app.logging.Logger;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import com.drarano.mydlinkplus.R;
import app.res.drawable.ViewIds;
import app.tunnel.TunnelManager;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;

import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.common.WaitViewManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackMainFragment extends PlaybackBaseDialog {
	
	/* ============= APIs ============ */
	protected CameraController playbackApi;
	
	/* ============= Adapter ============ */
	public class DateListAdapter extends BaseAdapter {
		/**
		 * Keeps the list it is given, not a copy; updateDateList passes dateItems itself, so the
		 * adapter reads the sorted fragment list.
		 */
		List<VersionKey> dates;
		
		public DateListAdapter(List<VersionKey> list){
			dates = list;
		}
	    
		@Override
	    public int getCount() {
	        return dates.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return dates.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// A position at or past the end returns null instead of throwing from dates.get.
	    	if (dates.size() <= position) {
	    		return null;
	    	}
	    	
	    	VersionKey entry = dates.get(position);
	    	View v = null;
	    	// The three parts are joined with hyphens, so parts A, B and C show as "A-B-C".
	    	String dateStr = entry.majorPart + "-" + entry.minorPart + "-" + entry.patchPart;
	        // New rows are inflated and get an ItemViewHolder tag, so a recycled row can update
	        // its title without repeating the findViewById lookups.
	        if(convertView == null) {
	        	v = LayoutInflater.from(getActivity()).inflate(LayoutRes.cam_playback_list_item, null);
	        	TextView tvName = (TextView) v.findViewById(ViewIds.playback_item_title);
	        	CheckBox ckSelect = (CheckBox) v.findViewById(ViewIds.playback_item_check);
	        	
	        	tvName.setText(dateStr);
	        	// The checkbox is hidden only when a row is first inflated; the reuse branch below
	        	// changes only the title text.
	        	ckSelect.setVisibility(View.GONE);
	        	
	        	ItemViewHolder from = new ItemViewHolder();
	        	from.nameView = tvName;
	        	from.checkBox = ckSelect;
	        	v.setTag(from);
	        }
	        else{
	        	v = convertView;
	        	// A recycled row must carry the ItemViewHolder tag set when it was inflated, or
	        	// this cast and the setText call fail.
	        	ItemViewHolder from = (ItemViewHolder) v.getTag();
	        	from.nameView.setText(dateStr);
	        }
	        
	        return v;
	    }
	}
	/* ============= End Adapter ============ */
	
	// context
	  protected PlaybackSettingFragment.PlaybackStatus callbacks = new PlaybackSettingFragment.PlaybackStatus();
	  protected AppSettings cameraData;
	  protected PlaybackState deviceInfo;
	  protected TunnelManager deviceSettings;
	
	/* ============= View ============ */
	  protected LinearLayout noVideoLayout;
	  protected LinearLayout settingsLayout;
	  protected LinearLayout deleteLayout;
	  protected LinearLayout calendarLayout;
	
	  protected ListView listView;
	  protected ImageButton refreshButton;
	  protected ImageView deleteImage;
	  protected TextView noVideoText;
	  protected Dialog dateDialog;
	  protected Dialog sdcardErrorDialog;
	  protected Dialog formatDialog;
	
	/* ============= End View ============ */
	
	protected List<VersionKey> dateItems = new ArrayList<VersionKey>();

	/**
	 * pageNumber starts at firstPage, onResume drops any higher value back to firstPage, and
	 * reloadPage queries whatever page it holds.
	 */
	public final int noPage = 0;
	public final int firstPage = 1;
	public final int secondPage = 2;
	
	protected int pageNumber = firstPage;
	
	protected boolean paused = false;
	PlaybackTimeFragment owner;

	String tag19 = "PlaybackMainpage";
	
	/**
	 * When true, updateDateList stops the list's fling before it swaps in a new adapter.
	 */
	boolean listAnimating = false;
	
	/**
	 * Both handlers hold this fragment; onDestroy removes their pending messages so none are
	 * handled after the fragment is gone.
	 */
	Handler sdCardHandler = new SdStatusHandler(this);
	Handler dataHandler = new PlaybackMessageHandler(this);
	
	@Override
	protected BarStyle getHostActivity() {
		// A bar style is built only when the settings exist and isShowDebug is true, with its
		// colors taken from getSelectedIndex and getAccentColor; otherwise null is returned.
		// bindViews hides the fragment's own title bar in that same case.
		cameraData = (AppSettings)getData("id_camera_data");
		if (cameraData != null && cameraData.isShowDebug()) {
			BarStyle result = new BarStyle();
			result.rightImageRes = cameraData.getSelectedIndex();
			result.leftImageRes = cameraData.getAccentColor();
			result.title = getString(StringResources.camera_playback_txt);
			result.rightButtonRes = DrawableRes.devicelist_menu_refresh;
			
			return result;
			
		} else {
			return null;			
		}
	}
	
	@Override
	protected void onLeftBarClick() {
		// do nothing
		
	};

	@Override
	protected int getLayoutId() {
		return LayoutRes.cam_playback_main;
	};
	
		
	@Override
	protected void onRightBarClick() {
			
		// The wait view goes up before the controller request starts.
		WaitViewManager.showWaitView(getActivity(), true,  getString(StringResources.progressLoadSettings));
		queryDates(true, false);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View createView = super.onCreateView(inflater, container, savedInstanceState);
		
		bindViews(createView);
		
		return createView;
	}
	@Override
	public void onDestroy() {
		
		// Passing null removes every queued callback and message on each handler.
		sdCardHandler.removeCallbacksAndMessages(null);
		dataHandler.removeCallbacksAndMessages(null);
		
		// Clears the shared "playbacksettingstatus" entry so it does not outlive this fragment.
		setData("playbacksettingstatus", null);
		super.onDestroy();

	}
	@Override
	public void onPause() {
		
		
		// Records that the fragment is no longer in the foreground, and hides any wait view that
		// is still showing.
		paused = true;
		WaitViewManager.showWaitView(getActivity(), false, "");
		super.onPause();
	}

	@Override
	public void onResume() {
		paused = false;
		
		// Any page past the first is reset, so paging starts over after the fragment comes back.
		if(pageNumber > firstPage)
			pageNumber = firstPage;
		
		Boolean formatRefresh = (Boolean)getData("format_ok_refresh");
		// The instanceof check is false for null, so a missing flag skips the branch instead of
		// failing when it is unboxed.
		if(formatRefresh instanceof Boolean && formatRefresh){
			WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.progressLoadSettings));
			requestDateList();
			queryDates(true, false);
			// The flag is cleared after use, so the full reload runs once for each time it is set.
			setData("format_ok_refresh", false);
		} else {
			// Without the flag, only the dates already held are shown again, and no request is
			// made.
			if(dateItems != null && dateItems.size() > 0)
				updateDateList();
		}
		super.onResume();
		
	}
	@Override
	protected boolean isHeaderVisible() {
		return false;
	};
	
	protected void bindViews(View rootView) {
		cameraData = (AppSettings)getData("id_camera_data");
		
		noVideoLayout = (LinearLayout)rootView.findViewById(ViewIds.playback_no_video);
		settingsLayout = (LinearLayout)rootView.findViewById(ViewIds.camera_playback_settings);
		deleteLayout = (LinearLayout)rootView.findViewById(ViewIds.camera_playback_delete);
		
		deleteImage = (ImageView)rootView.findViewById(ViewIds.camera_playback_delete_imgview);
		listView = (ListView) rootView.findViewById(ViewIds.camera_playback_list);
		noVideoText = (TextView)rootView.findViewById(ViewIds.camera_playback_no_video);
		
		calendarLayout = (LinearLayout)rootView.findViewById(ViewIds.playback_calendar_layout);
		refreshButton = (ImageButton)rootView.findViewById(ViewIds.camera_playback_refresh_btn);
		if(cameraData != null){			
			RelativeLayout topBar = (RelativeLayout) rootView.findViewById(ViewIds.titlebar);
			
			if(cameraData.isShowDebug()){
				 topBar.setVisibility(View.GONE);
			}
			else{
				topBar.setBackgroundColor(cameraData.getSelectedIndex());
			}
		}
		
		// Must run after deleteLayout and deleteImage are found above; the delete control starts
		// disabled.
		setDeleteEnabled(false);
		calendarLayout.setOnClickListener(new ReloadClickListener(this));	
		refreshButton.setOnClickListener(new ReloadSettingsClickListener(this));	
		listView.setOnScrollListener(new ListScrollListener(this));
		listView.setOnItemClickListener(new PlaybackItemClickListener(this));		
		settingsLayout.setOnClickListener(new SettingClickListener(this));
		deleteLayout.setOnClickListener(new EmptyClickListener(this));
		
		// Both stay null when no camera settings were stored.
		deviceInfo = cameraData != null ? cameraData.getPlayback() : null;
		deviceSettings = cameraData != null ? cameraData.getPlayer() : null;
		
		try{
			// A null deviceInfo, a failed session lookup or a failed timeout check all land in the
			// catch. There a timeout dialog is shown, and the early return skips the date request.
			playbackApi = SessionRegistry.getInstance().getSession(deviceInfo.getSessionId());
			playbackApi.fetchTimeoutCheck();
		}catch(Exception e){
			e.printStackTrace();
			Logger.error(tag19, "init", e.getMessage());
			showTimeoutDialog();
			return;
		}
		
		// The date list is requested only when nothing is cached; otherwise the cached dates are
		// rendered without a request.
		if(dateItems == null || dateItems.size() == 0)
		{
			WaitViewManager.showWaitView(getActivity(), true,  getString(StringResources.progressLoadSettings));
			requestDateList();
		} else {
			updateDateList();
		}
		
		
		
	}
	
	protected void setDeleteEnabled(boolean enabled){
		deleteLayout.setEnabled(enabled);
		deleteImage.setEnabled(enabled);
	}
	
	protected void queryDates(boolean refresh, boolean isRefresh){
		// Both flags are passed unchanged to the callback, and the controller call used is
		// formatSdcard. onRightBarClick and the format refresh in onResume both pass (true,
		// false).
		playbackApi.formatSdcard(new SdFullRefreshCallback(this, refresh, isRefresh));
	}
	
	protected void showSdcardErrorDialog(){
		// Each dialog is created once and reused on later calls; outside touches are turned off on
		// every show.
		if (sdcardErrorDialog == null) {
			sdcardErrorDialog = ((BaseActivity) getActivity()).createItemWithSubtitle(
					getString(StringResources.alert_button_cancel), getString(StringResources.refresh),
					getString(StringResources.unable_access_sdcard_title), 
					getString(StringResources.unable_access_sdcard_message),
					new SdCardDialogListener(this), false);
		}
		
		sdcardErrorDialog.setCanceledOnTouchOutside(false);
		sdcardErrorDialog.show();
		
	}
	
	protected void showFormatDialog(){
		if (formatDialog == null) {
			formatDialog = ((BaseActivity) getActivity()).createItemWithSubtitle(
					getString(StringResources.alert_button_cancel), getString(StringResources.format),
					getString(StringResources.alert), 
					getString(StringResources.format_sdcard_title),
					new FormatConfirmListener(this), false);
		}
		
		formatDialog.setCanceledOnTouchOutside(false);
		formatDialog.show();
	}
	
	protected void showDateDialog(){
		if (dateDialog == null) {
			dateDialog = ((BaseActivity) getActivity()).createItem(getString(StringResources.alert_button_ok), getString(StringResources.search_results),
					getString(StringResources.playback_date_dialog), new DismissDialogListener(this), false);
		}
		
		dateDialog.setCanceledOnTouchOutside(false);
		dateDialog.show();
	}
	
	protected void showDatePickerDialog(){
		// Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so it is
		// passed through unchanged.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Calendar minDate = Calendar.getInstance();
		Calendar maxDate = Calendar.getInstance();
		// selectable range is 50 years around the current year
		minDate.set(Calendar.YEAR, year - 50);
		maxDate.set(Calendar.YEAR, year + 50);
		
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.AppDatePickerTheme,
				new DateSetListener(this), year, month, day);
		// A ColorDrawable of 0 is fully transparent, so only the dialog's own content is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getDatePicker().setCalendarViewShown(false);
		// Blocking focus keeps the spinner text fields from taking focus, so values are changed by
		// scrolling rather than typing.
		dialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Both bounds keep today's month, day and time. With current year Y, the picker allows
		// dates from year Y-50 to year Y+50.
		dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
		setDatePickerDividerColor(dialog.getDatePicker());
		// The dialog must be shown first, because its buttons and title divider do not exist until
		// then and getButton would return null.
		dialog.show();
		setTitleDividerColor(dialog);
		
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setTextColor(getResources().getColor(R.color.white));
		Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		negativeButton.setTextColor(getResources().getColor(R.color.white));
		
		// setBackground exists from API 16, and the themed getDrawable overload is used only above
		// API 21; older versions fall back to setBackgroundDrawable.
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= 16) {
			if (sdkVersion > 21) {
				positiveButton.setBackground(getResources()
						.getDrawable(DrawableRes.popup_button_selector, getActivity().getTheme()));
				negativeButton.setBackground(getResources()
						.getDrawable(DrawableRes.popup_button_selector, getActivity().getTheme()));
			} else {
				positiveButton.setBackground(getResources().getDrawable(DrawableRes.popup_button_selector));
				negativeButton.setBackground(getResources().getDrawable(DrawableRes.popup_button_selector));
			}
		} else {
			positiveButton.setBackgroundDrawable(getResources().getDrawable(DrawableRes.popup_button_selector));
			negativeButton.setBackgroundDrawable(getResources().getDrawable(DrawableRes.popup_button_selector));
		}
	}
	
	protected void requestDateList() {
		// The controller is asked for the SD card list, and SdCardStatusCallback receives the
		// reply.
		playbackApi.fetchSdcardList(new SdCardStatusCallback(this));
	}

	protected void requestDates() {
		// Like queryDates, this calls formatSdcard, but its reply goes to SdFullCallback.
		playbackApi.formatSdcard(new SdFullCallback(this));
	}
	
	protected void updateDateList(){
		try{
			if(dateItems.size() > 0)
			{
				noVideoLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				
				// A running fling is stopped before the adapter is replaced.
				if(listAnimating){
					CameraUtils.stopFling(listView);
				}
				
				// Sorts dateItems in place using VersionKey's natural ordering, and a new adapter
				// is created on every render.
				Collections.sort(dateItems);
				DateListAdapter adapter = new DateListAdapter(dateItems);
				listView.setAdapter(adapter);	
				// Does nothing here, and is called only after a non-empty list has been bound.
				onDateListShown();
				Logger.info(tag19, "updateDateList", "Trace: Get date list");
				
			}
			else
			{					
				// An empty list shows the no-video layout and hides the list.
				noVideoLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Logger.info(tag19, "updateDateList", "Trace: Date list empty");
			}
		}catch(Exception e){
			e.printStackTrace();
			Logger.error(tag19, "updateDateList", e.getMessage());
		}
	}
	
	protected void reloadPage(boolean showWaitView, boolean isRefresh){
		// The flags are handed to SdCardListCallback in the order (isRefresh, showWaitView), which
		// is the reverse of this method's parameters.
		queryPage(pageNumber, new SdCardListCallback(this, isRefresh, showWaitView));
	}	
	
	protected void queryVideos(String date, int page, Callback callback){
		queryVideoPage(date, page, callback);
	}
	
	protected void queryVideoPage(String date, int page, Callback callback){
		// Requests one page of video entries, at most 100 per page; the path key is added only for
		// a non-null date, as "/" followed by the date.
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("type", "video");
		p.put("pagesize", 100);
		p.put("page", page);
		if(date != null)
			p.put("path", "/" + date);
		playbackApi.uploadSdcardFile(p, callback);
	}
	
	protected void queryPage(int page, Callback callback){
		// A null date leaves out the path key, so the request is not limited to one date folder.
		queryVideoPage(null, page, callback);
	}
	
	protected void addDateItem(String itemData){
		try{
			// Null or empty strings are ignored.
			if(itemData == null || itemData.length() == 0)
				return;
			// The duplicate check joins each stored entry's three parts with no separator and
			// compares the result with itemData, ignoring case.
			for(int i = 0; i < dateItems.size(); i++)
			{
				VersionKey entry = dateItems.get(i);
				String currDate = entry.majorPart + entry.minorPart + entry.patchPart;
				if(currDate.equalsIgnoreCase(itemData))
					return;
			}
			// Strings of 9 or more characters are skipped. An 8-character string is split into
			// parts of 4, 2 and 2 characters. A shorter string makes substring throw inside the
			// try, so nothing is added and only the stack trace is printed.
			if(itemData.length() < 9){
				String year = itemData.substring(0, 4);
				String month = itemData.substring(4, 6);
				String day = itemData.substring(6, 8);
				
				VersionKey newEntry = new VersionKey(year, month, day);
				dateItems.add(newEntry);
				
				Logger.debug(tag19, "setListItem", "Trace: Add DateItem = " + year + "-" + month + "-" + day);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
		
	protected void setDatePickerDividerColor(DatePicker datePicker) {
        try {
            // The picker's first child's first child is taken as the row of spinners, and each
            // NumberPicker's private mSelectionDivider field is replaced through reflection. Any
            // layout mismatch throws into the catch and stops the loop, so later spinners keep
            // their default divider.
            LinearLayout llFirst = (LinearLayout) datePicker.getChildAt(0);
            LinearLayout mSpinners = (LinearLayout) llFirst.getChildAt(0);
        	for (int i = 0; i < mSpinners.getChildCount(); i++) {
                NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
                Field[] pickerFields = NumberPicker.class.getDeclaredFields();
                for (Field pf : pickerFields) {
                    if (pf.getName().equals("mSelectionDivider")) {
                        pf.setAccessible(true);
                        pf.set(picker, new ColorDrawable(getResources().getColor(R.color.actionbar_background_color)));
                        break;
                    }
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(tag19, "setDatePickerDividerColor", e.getMessage());
		}
	}

	protected void setTitleDividerColor(DatePickerDialog dialog) {
		try {
        	ViewGroup parent = (ViewGroup) dialog.getWindow().findViewById(android.R.id.content);
        	// The platform id is looked up by name; if that view is not there, the call below
        	// throws and the exception is only logged.
        	View title_divider = parent.findViewById(getResources().getIdentifier("titleDivider", "id", "android"));
        	title_divider.setBackgroundColor(getResources().getColor(R.color.dlink_blue));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(tag19, "setTitleDividerColor", e.getMessage());
		}
	}

	@Override
	protected void onOkClicked() {
		
		
	}
	@Override
	protected void onLeftClicked() {
		
		
	}
	@Override
	protected void onRightClicked() {
		
		
	}
	
	protected void onPageReady(){
		
	}
	protected void onDateListShown(){
		
	}
	@Override
	protected BottomBarConfig getBottomBarConfig() {
		
		return null;
	}
}

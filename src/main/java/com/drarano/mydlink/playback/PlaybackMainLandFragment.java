/*
 * Shows the recordings on a camera's SD card in landscape, as three drill-down lists chosen by
 * viewMode: dates, hour slots within a date, and clips within an hour. bindViews gets the
 * playbackApi session and starts or redraws a list. Response callbacks fill dateItems, timeItems
 * or clipItems, and the update*List methods rebuild the ListView adapter from them. The argument
 * Bundle carries the selected "date" and "time", which are joined as "date/time" for clip queries,
 * thumbnails and deletion. Edit mode adds a select-all header and a two-button bottom bar. SD card
 * full and format replies pass through onResponse to uiHandler, and lifecycle methods stop
 * background loading.
 */
package com.drarano.mydlink.playback;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obtevel.control.CameraController;
import app.camera.model.AppSettings;
import app.camera.model.PlayerEvent;
import app.camera.stream.SessionRegistry;
import app.http.client.Callback;
import app.http.client.Response;
import app.logging.Logger;
import com.drarano.mydlinkplus.R;
import app.res.drawable.DimenIds;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.ui.base.BaseActivity;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BottomBarFragment.BottomBarStyle;
import app.ui.base.BaseFragment.BarStyle;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.common.WaitViewManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaybackMainLandFragment extends PlaybackMainFragment implements Callback {

	/**
	 * Values for viewMode. handleBack steps from MODE_CLIP to MODE_TIME to MODE_DATE, and most UI
	 * methods branch on these three values.
	 */
	private final int MODE_DATE = 1;
	private final int MODE_TIME = 2;
	private final int MODE_CLIP = 3;

	private final int FLAG_ON = 1;
	private final int FLAG_OFF = 0;

	private final int MAX_ITEMS = 9;
	/**
	 * Set by handlePageResult: true while the reported total_page is above the page just read,
	 * false once the last page has been read.
	 */
	boolean hasMorePages = false;

	/**
	 * Hour keys kept as the strings received. addTimeItem removes duplicates and updateTimeList
	 * sorts them before display.
	 */
	List<NumericKey> timeItems = new ArrayList<NumericKey>();
	/**
	 * The same list instance goes to ClipListAdapter and to ThumbnailThread. Removals in
	 * deleteSelectedClips and check flags set here are therefore seen by both.
	 */
	List<PlaybackClip> clipItems = new ArrayList<PlaybackClip>();

	RelativeLayout buttonsLayout;
	LinearLayout listLayout;
	LinearLayout headerLayout2;

	CheckBox selectAllCheck;
	int viewMode = MODE_DATE; // List item mode
	View selectAllView;
	TextView selectAllTitle;

	/**
	 * When true, clip rows show their checkboxes and the delete button stays disabled.
	 * exitEditMode is the shown place that resets it.
	 */
	boolean editMode = false;
	/**
	 * When true, updateTimeList and updateClipList stop any list fling before replacing the
	 * adapter.
	 */
	boolean scrollOnUpdate = false;
	/**
	 * Created on first use by showRemoveConfirm and reused after that.
	 */
	Dialog removeDialog;
	// top bar
	LinearLayout barMenuLayout;
	/**
	 * barBackButton and barMenuLayout come from the bar that applyBarStyle inflates.
	 * updateBottomBar reads both, so it relies on applyBarStyle having run with an activity and
	 * cameraData present.
	 */
	ImageButton barBackButton;

	ImageView calendarButton;
	ImageView refreshButton2;
	ImageView deleteButton;
	ImageView settingsButton;
	ImageView arrowBackButton;
	TextView subtitleText;
	TextView noVideoTitle;
	TextView captionTitle;

	ProgressBar storageProgress;
	TextView storageDetail;

	// sd card setting menu
	LinearLayout settingsLayout2;
	LinearLayout sdFullLayout;
	LinearLayout sdFormatLayout;

	TextView fullTitle;
	TextView fullDetail;
	TextView formatTitle;
	TextView formatDetail;

	/**
	 * Folder prefix from CameraUtils.getPlaybackDir. deleteLocalFiles appends file names straight
	 * onto it with no separator added.
	 */
	String storagePath;
	/**
	 * Taken from the playback capabilities' eventSupported flag. When true, clip rows show
	 * videoFileName and an event label worked out from the file suffix.
	 */
	boolean showEventType = false;

	/**
	 * Cancelled by cancelTasks but not cleared. Because the reference stays set, onResume can tell
	 * that a loader existed and start a new one.
	 */
	ThumbnailThread thumbnailLoader;
	DownloadTask listTask;
	ClipListAdapter clipAdapter;

	/**
	 * Each handler is built with this fragment. onDestroy clears pending messages for uiHandler,
	 * formatHandler and thumbnailHandler.
	 */
	Handler uiHandler = new SdCardMessageHandler(this);
	Handler formatHandler = new DateSelectHandler(this);

	String TAG = "PlaybackMainpageLand";
	private Handler thumbnailHandler = new AdapterRefreshHandler(this);
	Handler retryHandler = new ConnectFailHandler(this);


	/**
	 * Sets an empty Bundle so that getArguments() calls later in this class have an object to read
	 * from and write to.
	 */
	public PlaybackMainLandFragment() {
		setArguments(new Bundle());
	}

	/**
	 * Order matters here. listView must be found before createCustomHeaderView adds its header,
	 * and the storage and button views must exist before updateStorageInfo and onDateListShown
	 * touch them. The session lookup comes after the views are wired. If it throws, a timeout
	 * dialog is shown and no list is requested. Otherwise an empty dateItems starts a fresh date
	 * request, and a cached list is redrawn for the current viewMode.
	 */
	@Override
	protected void bindViews(View view) {
		this.cameraData = (AppSettings) getData("id_camera_data");
		noVideoLayout = (LinearLayout) view.findViewById(ViewIds.playback_no_video);
		buttonsLayout = (RelativeLayout) view.findViewById(ViewIds.camera_playbackbuttons_layout);
		listLayout = (LinearLayout) view.findViewById(ViewIds.camera_playback_listview_layout);
		listView = (ListView) view.findViewById(ViewIds.camera_playback_list);
		noVideoText = (TextView) view.findViewById(ViewIds.camera_playback_no_video);
		calendarLayout = (LinearLayout) view.findViewById(ViewIds.playback_calendar_layout);
		calendarButton = (ImageView) view.findViewById(ViewIds.camera_playback_imgCalender);
		refreshButton2 = (ImageView) view.findViewById(ViewIds.camera_playback_imgRefresh);
		deleteButton = (ImageView) view.findViewById(ViewIds.camera_playback_imgDelete);
		settingsButton = (ImageView) view.findViewById(ViewIds.camera_playback_imgSetting);
		arrowBackButton = (ImageView) view.findViewById(ViewIds.camera_playback_imgArrowBack);
		subtitleText = (TextView) view.findViewById(ViewIds.playback_date_txtSubtitle);
		noVideoTitle = (TextView) view.findViewById(ViewIds.camera_playback_no_video_title);
		captionTitle = (TextView) view.findViewById(ViewIds.txtCapTitle);

		storageProgress = (ProgressBar) view.findViewById(ViewIds.progressBar);
		storageDetail = (TextView) view.findViewById(ViewIds.txtCapDetail);

		settingsLayout2 = (LinearLayout) view.findViewById(ViewIds.lnrSettings);
		sdFullLayout = (LinearLayout) view.findViewById(ViewIds.lnrSDFull);
		sdFormatLayout = (LinearLayout) view.findViewById(ViewIds.lnrSDFormat);
		fullTitle = (TextView) view.findViewById(ViewIds.txtTitleFull);
		fullDetail = (TextView) view.findViewById(ViewIds.txtDetailFull);
		formatTitle = (TextView) view.findViewById(ViewIds.txtTitleFormat);
		formatDetail = (TextView) view.findViewById(ViewIds.txtDetailFortmat);

		// In isShowDebug mode the layout's own title bar is hidden. In that case getHostActivity
		// returns a BarStyle and applyBarStyle places its own bar in the title layout.
		if (cameraData != null && cameraData.isShowDebug()){
			RelativeLayout bar = (RelativeLayout) view.findViewById(ViewIds.titlebar);
			bar.setVisibility(View.GONE);
		}

		// Each listener object gets this fragment. What a tap does is defined in those listener
		// classes.
		calendarButton.setOnClickListener(new BackClickListener(this));
		refreshButton2.setOnClickListener(new StopClickListener(this));
		deleteButton.setOnClickListener(new EditModeClickListener(this));
		settingsButton.setOnClickListener(new ShowListClickListener(this));
		arrowBackButton.setOnClickListener(new RefreshClickListener(this));
		listView.setOnScrollListener(new DateScrollListener(this));
		listView.setOnItemClickListener(new ListItemClickListener(this));
		createCustomHeaderView();

		sdFullLayout.setOnClickListener(new OwnerClickListener(this));
		sdFormatLayout.setOnClickListener(new ToolbarClickListener(this));
		subtitleText.setText(getString(StringResources.camera_playback_txt));
		captionTitle.setText(getString(StringResources.camera_playback_settings_available));
		// Resets the progress before updateStorageInfo copies it into the progress bar.
		if (callbacks != null)
			callbacks.progress = 0;
		updateStorageInfo();
		onDateListShown();

		storagePath = CameraUtils.getPlaybackDir(getActivity());
		deviceInfo = cameraData != null ? cameraData.getPlayback() : null;
		deviceSettings = cameraData != null ? cameraData.getPlayer() : null;

		// showEventType is recomputed only when deviceInfo is present; otherwise it keeps its
		// current value.
		if(deviceInfo != null) {
			if (cameraData.getPlayback().getCapabilities().eventSupported)
				showEventType = true;
			else
				showEventType = false;
		}

		// A null deviceInfo throws here as well, and that case goes through the same
		// timeout-dialog path as a failed session lookup.
		try {
			playbackApi = SessionRegistry.getInstance().getSession(deviceInfo.getSessionKey());
			playbackApi.fetchTimeoutCheck();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "init", e.getMessage());
			showTimeoutDialog();
			return;
		}

		if (dateItems == null || dateItems.size() == 0) {
			WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.progressLoadSettings));
			requestDateList();
		} else {
			if (viewMode == MODE_DATE) {
				updateDateList();
			} else if (viewMode == MODE_TIME) {
				updateTimeList();
			} else if (viewMode == MODE_CLIP) {
				WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.progressLoadSettings));
				updateBottomBar();
				updateTitle();
				loadTimeList(false, false);
			} else {
				updateDateList();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return LayoutRes.cam_playback_main_landscape;
	}

	/**
	 * Returns a style only in isShowDebug mode, and some fields carry other values. rightImageRes
	 * holds the selected index, which applyBarStyle uses as the bar background colour.
	 * leftImageRes holds the accent colour, used as the title text colour. A null return leaves
	 * the title layout as it is in applyBarStyle.
	 */
	@Override
	protected BarStyle getHostActivity() {
		this.cameraData = (AppSettings) getData("id_camera_data");
		if (cameraData != null && cameraData.isShowDebug()) {
			BarStyle style = new BarStyle();
			style.rightImageRes = cameraData.getSelectedIndex();
			style.leftImageRes = cameraData.getAccentColor();
			style.title = cameraData.getPlayback().getDeviceName();
			style.leftButtonRes = DrawableRes.devicelist_app_menu_back_normal;
			return style;
		}
		return null;
	}

	/**
	 * Returns false on the first unchecked clip and true when none is unchecked, so an empty list
	 * also gives true. deleteSelectedClips calls this after removing the checked clips, and the
	 * clips left are all unchecked. In that call it is true only when no clips remain. Any
	 * exception gives false.
	 */
	private boolean allClipsSelected() {
		boolean allSelected = false;
		try {
			for (int i = 0; i < clipItems.size(); i++) {
				if (clipItems.get(i).checked == false) {
					return allSelected;
				}
			}
			allSelected = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return allSelected;
	}

	// Date picker limited to 50 years around the current year
	@Override
	protected void showDatePickerDialog() {
		// The picker opens on today's date. minDate and maxDate keep today's month and day, so the
		// range is exactly 50 years either side of today. Dialog buttons exist only after show(),
		// so the button styling below must stay after dialog.show().
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Calendar minDate = Calendar.getInstance();
		Calendar maxDate = Calendar.getInstance();
		minDate.set(Calendar.YEAR, year - 50);
		maxDate.set(Calendar.YEAR, year + 50);
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.AppDatePickerTheme,
				new DateSetListener(this), year, month, day);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getDatePicker().setCalendarViewShown(false);
		dialog.getDatePicker().setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
		dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
		setDatePickerDividerColor(dialog.getDatePicker());
		dialog.show();
		setTitleDividerColor(dialog);
		Button positiveButton = dialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
		positiveButton.setTextColor(getResources().getColor(R.color.white));
		Button negativeButton = dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
		negativeButton.setTextColor(getResources().getColor(R.color.white));
		// Picks the background API by SDK level. setBackground needs API 16, and the theme-aware
		// getDrawable overload is used above 21; older levels fall back to setBackgroundDrawable.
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

	@Override
	protected void requestDateList() {
		// The date list result is handled by SdCardStatusCallback2.
		playbackApi.fetchSdcardList(new SdCardStatusCallback2(this));
	}

	@Override
	protected void queryVideos(String date, int page, Callback ctx) {
		queryVideoPage(date, page, ctx);
	}

	/**
	 * Requests one page of up to 100 video entries. The path is added only for a non-null date:
	 * loadTimeList passes "date/time", which becomes path "/date/time", and a null date sends no
	 * path.
	 */
	@Override
	protected void queryVideoPage(String date, int page, Callback ctx) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", "video");
		param.put("pagesize", 100);
		param.put("page", page);
		if (date != null) param.put("path", "/" + date);
		playbackApi.uploadSdcardFile(param, ctx);
	}

	/**
	 * Runs DelayedFileRequest 3000 ms later on a new Handler bound to the calling thread's Looper,
	 * so this must be called on a thread that has one, such as the UI thread.
	 */
	@Override
	protected void queryPage(int page, app.http.client.Callback ctx) {
		Handler handler = new Handler();
		Runnable r = new DelayedFileRequest(this, page, ctx);
		handler.postDelayed(r, 3000);
	}

	/**
	 * Handles only responses of type 200 whose status is one of the two SD card commands. A
	 * full-status reply posts SDCARDFULLSTATUS with the recycle value as msg.what, or -1 when the
	 * payload map is null. A format reply posts SDCARDOK on a code of 200 and SDCARDNEED_REINIT on
	 * any other code. For other types, a body containing both "Connection" and "refused" posts
	 * CONNECT_FAIL.
	 */
	@Override
	public void onResponse(Response response) {
		if (response != null) {
			if (response.type == 200) {
				if (response.status == CameraController.commandId63) {
					Map<String, String> response1 = (Map<String, String>) response.payload;
					if (response1 != null) {
						if (response1.get("recycle") != null) {
							uiHandler.sendMessage(uiHandler.obtainMessage(Integer.parseInt(response1.get("recycle")),
									PlayerEvent.SDCARDFULLSTATUS));
						} else {
							// With no "recycle" entry the current state is inverted. sdStatus 1
							// gives 0, and 0 or any other value gives 1.
							int status = (callbacks.sdStatus == 1) ? 0 : 1;
							uiHandler.sendMessage(uiHandler.obtainMessage(status, PlayerEvent.SDCARDFULLSTATUS));
						}
					} else
						uiHandler.sendMessage(uiHandler.obtainMessage(-1, PlayerEvent.SDCARDFULLSTATUS));
				} else if (response.status == CameraController.commandId64) {
					int payload = (Integer) response.payload;
					Logger.debug(TAG, "onFormat", "Trace: OnSDFormatListener code = " + payload);
					if (payload == 200) { // Format Success
						// In debug mode the date list is requested again first, and SDCARDOK is
						// posted 3 s later.
						if (cameraData.isShowDebug()) {
							requestDateList();
							uiHandler.sendMessageDelayed(uiHandler.obtainMessage(0, PlayerEvent.SDCARDOK), 3000);
						} else {
							uiHandler.sendMessage(uiHandler.obtainMessage(0, PlayerEvent.SDCARDOK));
						}
					} else { // Format failed
						uiHandler.sendMessage(uiHandler.obtainMessage(0, PlayerEvent.SDCARDNEED_REINIT));
					}
				}
			} else {
				Logger.debug(TAG, "onCmdRcv", "Trace: response = " + response.type);
				if (response.body.contains("Connection") && response.body.contains("refused")) {
					Logger.warn(TAG, "onCmdRcv", "Trace: Connection refused");
					uiHandler.sendMessage(uiHandler.obtainMessage(1, PlayerEvent.CONNECT_FAIL));
				}
			}
		} else {
			Logger.error(TAG, "onCmdRcv", "Error empty result");
		}
	}

	/**
	 * Does nothing while callbacks is null. sdStatus 1 and 0 both enable the "SD full" row, each
	 * with its own hint text. Any other value greys the row out and hides its detail.
	 */
	@Override
	protected void onPageReady() {
		if (callbacks != null) {
			if (callbacks.sdStatus == 1) {
				fullTitle.setTextColor(getResources().getColor(R.color.black));
				fullDetail.setText(getString(StringResources.camera_playback_settings_full_hint));
				fullDetail.setVisibility(View.VISIBLE);
				sdFullLayout.setEnabled(true);
			} else if (callbacks.sdStatus == 0) {
				fullTitle.setTextColor(getResources().getColor(R.color.black));
				fullDetail.setText(getString(StringResources.SD_FORMAT_FOOTER_STOP));
				fullDetail.setVisibility(View.VISIBLE);
				sdFullLayout.setEnabled(true);
			} else {
				fullTitle.setTextColor(getResources().getColor(R.color.gray));
				fullDetail.setVisibility(View.GONE);
				sdFullLayout.setEnabled(false);
			}
		}
	}

	/**
	 * Goes through queryPage, so the request is sent 3 s later for the current pageNumber.
	 */
	protected void loadClipPage(boolean showList, boolean showDialog) {
		queryPage(pageNumber, new SdCardDateListCallback(this, showDialog, showList));
	}

	/**
	 * Calls cancelTasks first, so the previous thumbnail loader and list task stop before clips
	 * for the new date/time key are requested.
	 */
	protected void loadTimeList(boolean showList, boolean showDialog) {
		String key = getArguments().getString("date") + "/" + getArguments().getString("time");
		cancelTasks();
		loadDatePage(key, pageNumber, new SdCardClipListCallback(this, showDialog, showList));
	}

	protected void loadDatePage(String date, int page, Callback ctx) {
		queryVideoPage(date, page, ctx);
	}

	/**
	 * Queries the folder of the stored date. The results go to SdCardTimeListCallback2 to build
	 * the hour list.
	 */
	protected void loadSdPlaybackTime(boolean showList, boolean showDialog) {
		String date = getArguments().getString("date");
		Logger.debug(TAG, "getSDPlaybackTime", "Trace: date = " + date);
		queryVideos(date, pageNumber, new SdCardTimeListCallback2(this, showDialog, showList));
	}

	/**
	 * items holds ":"-separated records whose fields are separated by "|", and only the first
	 * field is used. For example, items "01|a:13|b" adds time keys "01" and "13". A total_page of
	 * 0 returns before pageNumber is touched. With total_page 3, reading page 1 sets hasMorePages
	 * and moves to page 2; at page 3 it clears the flag and resets pageNumber to 1.
	 */
	protected void handlePageResult(Map<String, String> result) {
		int totalPage = Integer.valueOf(result.get("total_page"));
		if (totalPage == 0)
			return;

		String value = result.get("items");
		if (value.contains(":")) {
			String[] items = value.split(":");
			for (String item : items) {
				String[] fields = item.split("\\|");
				addTimeIfValid(fields);
			}
		} else {
			String[] fields = value.split("\\|");
			addTimeIfValid(fields);
		}

		if (totalPage > pageNumber) {
			hasMorePages = true;
			pageNumber = pageNumber + 1;
		} else {
			hasMorePages = false;
			pageNumber = 1;
		}
	}

	/**
	 * A first field that is missing or not numeric is caught and skipped. The key is stored
	 * exactly as received, so "01" stays "01".
	 */
	private void addTimeIfValid(String[] fields) {
		try {
			if (Integer.valueOf(fields[0]) >= 0)
				addTimeItem(fields[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels any running loader before creating a new one. The new loader gets the shared
	 * clipItems list, the "date/time" folder, storagePath and the thumbnail width in pixels, and
	 * reports through thumbnailHandler.
	 */
	protected void startThumbnailLoader() {
		if (thumbnailLoader != null)
			thumbnailLoader.cancel();

		String date = getArguments().getString("date") + "/" + getArguments().getString("time");
		thumbnailLoader = new ThumbnailThread(getActivity(), thumbnailHandler, clipItems);
		thumbnailLoader.configure(deviceInfo, date, storagePath, getResources().getDimensionPixelSize(DimenIds.thumbnail_width));
		thumbnailLoader.start();
	}

	/**
	 * The wait view is hidden only when a list task existed. The loader reference is kept after
	 * cancel, which onResume relies on.
	 */
	protected void cancelTasks() {
		if (thumbnailLoader != null)
			thumbnailLoader.cancel();
		if (listTask != null) {
			listTask.stopDownload();
			listTask.cancel(true);
			listTask = null;
			WaitViewManager.showWaitView(getActivity(), false, "");
		}
	}

	/**
	 * Clears every check, hides the select-all row, restores the toolbar icons and removes the
	 * bottom bar. updateClipList then rebuilds the adapter so the rows drop their checkboxes.
	 * selectAllCheck is set by createCustomHeaderView during bindViews.
	 */
	protected void exitEditMode() {
		editMode = false;
		for (int i = 0; i < clipItems.size(); i++)
			clipItems.get(i).checked = false;
		selectAllCheck.setChecked(false);

		selectAllView.setVisibility(View.GONE);
		refreshButton2.setEnabled(true);
		deleteButton.setEnabled(true);

		calendarButton.setVisibility(View.VISIBLE);
		refreshButton2.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		settingsButton.setVisibility(View.VISIBLE);
		toggleBottomBar(false);
		updateClipList();
	}

	@Override
	protected void onLeftClicked() {
		exitEditMode();
	}

	/**
	 * The apply button asks for confirmation only when at least one clip is checked; otherwise it
	 * simply leaves edit mode.
	 */
	@Override
	protected void onRightClicked() {
		if (hasSelectedClip())
			showRemoveConfirm();
		else
			exitEditMode();
	}

	protected boolean hasSelectedClip() {
		for (int i = 0; i < clipItems.size(); i++) {
			if (clipItems.get(i).checked) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the wait view, then reloads the data for the current level. In date mode it calls
	 * requestDates and also schedules the delayed page load through queryPage.
	 */
	protected void reloadCurrentMode() {
		WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.progressLoadSettings));
		if (viewMode == MODE_DATE) {
			requestDates();
			loadClipPage(true, false);
		} else if (viewMode == MODE_TIME) {
			loadSdPlaybackTime(true, false);
		} else if (viewMode == MODE_CLIP) {
			cancelTasks();
			loadTimeList(true, false);
		}
	}

	/**
	 * Used after a level change to restore the list and toolbar and hide the settings panel. Each
	 * mode's list decides between the list and the "no video" layout, and date mode expects
	 * dateItems to be non-null.
	 */
	protected void refreshViewVisibility() {
		updateBottomBar();
		updateTitle();
		listLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		if (viewMode == MODE_DATE) {
			if (dateItems.size() > 0) {
				noVideoLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				noVideoLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		} else if (viewMode == MODE_TIME) {
			if (timeItems.size() > 0) {
				noVideoLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				noVideoLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		} else if (viewMode == MODE_CLIP) {
			if (clipItems.size() > 0) {
				noVideoLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				noVideoLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
		arrowBackButton.setVisibility(View.GONE);
		calendarButton.setVisibility(View.VISIBLE);
		refreshButton2.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		settingsButton.setVisibility(View.VISIBLE);
		settingsLayout2.setVisibility(View.GONE);
	}

	/**
	 * Sorts clipItems by PlaybackClip's natural order and gives a default bitmap to clips that
	 * lack a thumbnail. It sets a new adapter each time and then restarts the thumbnail loader. An
	 * exception is logged and the views keep whatever state they reached.
	 */
	protected void updateClipList() {
		try {
			if (clipItems.size() > 0) {
				noVideoLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (scrollOnUpdate)
					CameraUtils.stopFling(listView);

				Collections.sort(clipItems);
				setDefaultThumbnails(clipItems);
				clipAdapter = new ClipListAdapter(clipItems);
				listView.setAdapter(clipAdapter);
				onDateListShown();
				updateBottomBar();
				updateTitle();
				Logger.debug(TAG, "updateClipList", "Trace: Get clip list");

				startThumbnailLoader();
			} else {
				noVideoLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Logger.debug(TAG, "updateClipList", "Trace: Clip list empty");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "updateClipList", e.getMessage());
		}
	}

	/**
	 * Like updateClipList but without thumbnails. Keys are sorted by NumericKey's natural order
	 * before the new adapter is set.
	 */
	protected void updateTimeList() {
		try {
			if (timeItems.size() > 0) {
				noVideoLayout.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (scrollOnUpdate)
					CameraUtils.stopFling(listView);

				Collections.sort(timeItems);
				TimeListAdapter adapter = new TimeListAdapter(timeItems);
				listView.setAdapter(adapter);
				onDateListShown();
				updateBottomBar();
				updateTitle();
				Logger.debug(TAG, "updateTimeList", "Trace: Get time list");
			} else {
				noVideoLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Logger.debug(TAG, "updateTimeList", "Trace: Time list empty");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "updateTimeList", e.getMessage());
		}
	}

	/**
	 * Formats a one-hour slot. Key "13" gives "01:00 PM - 02:00 PM". Key "23" gives "11:00 PM -
	 * 00:00 AM", because formatHour takes 24 mod 24 = 0. A key that is not numeric gives "".
	 */
	protected String getHourRange(String key) {
		String hourRange = "";
		try {
			hourRange = formatHour(Integer.valueOf(key)) + " - " + formatHour(Integer.valueOf(key) + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hourRange;
	}

	/**
	 * Reads the six characters after the first underscore as HHMMSS, so "cam_123456" becomes
	 * "12:34:56". With no underscore, indexOf returns -1 and start becomes 0. Too short a name
	 * throws inside the try and returns "00:00:00".
	 */
	protected String parseClipTime(String clipName) {
		String time = "00:00:00";
		int start = clipName.indexOf("_") + 1;
		try {
			time = String.format("%s:%s:%s", clipName.substring(start, start + 2), clipName.substring(start + 2, start + 4),
					clipName.substring(start + 4, start + 6));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "getClipTime", e.getMessage());
		}
		return time;
	}

	/**
	 * Takes the hour mod 24 and uses a 12-hour clock with 00 for midnight. 0 gives "00:00 AM", 12
	 * gives "12:00 PM" and 15 gives "03:00 PM". A negative input leaves a negative remainder,
	 * which falls through to null.
	 */
	protected String formatHour(int time) {
		int hour = time % 24;
		if (hour >= 12 && hour < 24) {
			if (hour == 12) // 12:00 PM
				return String.format("%02d", hour) + ":00 PM";
			else
				// 1:00 PM ~ 11:00 PM
				return String.format("%02d", hour - 12) + ":00 PM";
		} else if (hour >= 0 && hour < 12) {
			// 00:00 AM ~ 11:00 AM
			return String.format("%02d", hour) + ":00 AM";
		} else
			return null;
	}

	/**
	 * Skips null, empty and duplicate dates, where duplicates are matched case-insensitively
	 * against the three stored parts joined together. Only strings of 8 characters or fewer are
	 * added, split 4/2/2 as YYYYMMDD. Shorter strings throw inside the try and are ignored.
	 */
	@Override
	protected void addDateItem(String date) {
		try {
			if (date == null || date.length() == 0)
				return;

			for (int i = 0; i < dateItems.size(); i++) {
				VersionKey item = dateItems.get(i);
				if ((item.majorPart + item.minorPart + item.patchPart).equalsIgnoreCase(date))
					return;
			}
			if (date.length() < 9) {
				String year = date.substring(0, 4);
				String month = date.substring(4, 6);
				String day = date.substring(6, 8);
				dateItems.add(new VersionKey(year, month, day));
				Logger.debug(TAG, "setListItem", "Trace: Add DateItem = " + year + "-" + month + "-" + day);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Duplicate keys are dropped by a case-insensitive string match. The hour range is worked out
	 * only for the log line.
	 */
	protected void addTimeItem(String time) {
		try {
			for (int i = 0; i < timeItems.size(); i++) {
				NumericKey timeItem = timeItems.get(i);
				if (timeItem.value.equalsIgnoreCase(time)) {
					return;
				}
			}

			timeItems.add(new NumericKey(time));
			String hourRange = getHourRange(time);
			Logger.debug(TAG, "setListItem", "Trace: Add TimeItem = " + hourRange);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Date mode shows the bar menu; the hour and clip levels show the back button instead.
	 */
	protected void updateBottomBar() {
		if (viewMode == MODE_DATE) {
			barMenuLayout.setVisibility(View.VISIBLE);
			barBackButton.setVisibility(View.GONE);
		} else if (viewMode == MODE_TIME) {
			barMenuLayout.setVisibility(View.GONE);
			barBackButton.setVisibility(View.VISIBLE);
		} else if (viewMode == MODE_CLIP) {
			barMenuLayout.setVisibility(View.GONE);
			barBackButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The header is built once and kept in headerLayout2. It reuses the list item layout as a
	 * "select all" row, which stays hidden until edit mode shows it. ListView counts header views
	 * in item positions, so clip rows start at position 1.
	 */
	protected void createCustomHeaderView() {
		Logger.debug(TAG, "createCustomHeaderView", "Trace: HeaderViewsCount = " + listView.getHeaderViewsCount());
		try {
			if (headerLayout2 == null) {
				headerLayout2 = new LinearLayout(getActivity());
				headerLayout2.setOrientation(LinearLayout.VERTICAL);

				selectAllView = LayoutInflater.from(getActivity()).inflate(LayoutRes.cam_playback_list_item, null);
				selectAllTitle = (TextView) selectAllView.findViewById(ViewIds.playback_item_title);
				selectAllCheck = (CheckBox) selectAllView.findViewById(ViewIds.playback_item_check);
				selectAllTitle.setText(getString(StringResources.PLAYBACK_TABLE_SELECT_ALL));

				selectAllView.setOnClickListener(new CheckBoxToggleListener(this));
				selectAllCheck.setOnClickListener(new CheckBoxClickListener(this));

				headerLayout2.addView(selectAllView);
				listView.addHeaderView(headerLayout2);
				selectAllView.setVisibility(View.GONE);
			}

			// A rebuilt view has a new listView with no header, so the cached header is added
			// again.
			if (listView.getHeaderViewsCount() == 0)
				listView.addHeaderView(headerLayout2);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "createCustomHeaderView", e.getMessage());
		}
	}

	/**
	 * PlaybackDialogListener handles the cancel and remove buttons. Touches outside the dialog are
	 * ignored so that one of the two buttons must be chosen.
	 */
	protected void showRemoveConfirm() {
		if (removeDialog == null) {
			removeDialog = ((BaseActivity) getActivity()).createItemWithSubtitle(getString(StringResources.cancel),
					getString(StringResources.remove), getString(StringResources.alert), getString(StringResources.remove_clips_message),
					new PlaybackDialogListener(this), false);
		}
		removeDialog.setCanceledOnTouchOutside(false);
		removeDialog.show();
	}

	/**
	 * Shows the wait view and collects the checked clips into ":"-joined lists. Clips A and B give
	 * "A.mp4:B.mp4" and "A.jpg:B.jpg" once the trailing colon is trimmed. Checked clips are
	 * removed from clipItems, and their local cached files are deleted before any remote request
	 * is sent.
	 */
	protected void deleteSelectedClips() {
		WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.saving));
		String videoList = "";
		String picList = "";
		for (int i = 0; i < clipItems.size(); i++) {
			PlaybackClip item = clipItems.get(i);
			if (item.checked) {
				Logger.debug(TAG, "doDeleteClip", "Trace: clipList delete selected, name = " + item.name);
				videoList = videoList.concat(item.name + ".mp4:");
				picList = picList.concat(item.name + ".jpg:");
				clipItems.remove(i);
				// Steps back so that the element moved into slot i by remove is checked next.
				i--;
			}
		}
		if (videoList.length() > 0)
			videoList = videoList.substring(0, videoList.length() - 1);
		if (picList.length() > 0)
			picList = picList.substring(0, picList.length() - 1);
		Logger.debug(TAG, "doDeleteClip", "Trace: clipList delete videoList = " + videoList);
		Logger.debug(TAG, "doDeleteClip", "Trace: clipList delete picList = " + picList);
		String value = getArguments().getString("date") + "/" + getArguments().getString("time");
		deleteLocalFiles(videoList);
		deleteLocalFiles(picList);
		// Only unchecked clips remain at this point, so this branch runs only when every clip was
		// deleted. It then sends a single request naming the hour folder under "/date", handled by
		// PlaybackFileCallback.
		if (allClipsSelected()) {
			int index = value.indexOf("/");
			String date = value.substring(0, index);
			String time = value.substring(index + 1, value.length());
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("type", "video");
			param.put("path", "/" + date);
			param.put("name", time);
			playbackApi.updateSdcardRecordSettings(param, new PlaybackFileCallback(this, value, videoList, picList));
		} else {
			// Otherwise two requests go out, one for the videos and one for the pictures, each
			// listing names under "/date/time".
			deleteItemsFromList(value, videoList, "video");
			deleteItemsFromList(value, picList, "picture");
		}
	}

	/**
	 * Builds a new dialog on each call and keeps it in formatDialog. FormatDialogListener2 handles
	 * the buttons.
	 */
	@Override
	protected void showFormatDialog() {
		formatDialog = ((BaseActivity) getActivity()).createItemWithSubtitle(getString(StringResources.cancel),
				getString(StringResources.format), getString(StringResources.alert), getString(StringResources.camera_playback_settings_format_msg),
				new FormatDialogListener2(this), false);
		formatDialog.show();
	}

	/**
	 * Exactly one box starts checked. sdStatus 0 checks stop-recording, and any other value checks
	 * continue. The box listeners get the dialog and both boxes so they can update the pair
	 * together.
	 */
	protected void showFormatModeDialog() {
		Dialog dlg = new Dialog(getActivity(), R.style.popupDialog);
		dlg.setContentView(LayoutRes.cam_playback_format_mode);

		Button doneButton = (Button) dlg.getWindow().findViewById(ViewIds.buttonDone);
		CheckBox continueBox = (CheckBox) dlg.getWindow().findViewById(ViewIds.playback_continue_check);
		CheckBox stopBox = (CheckBox) dlg.getWindow().findViewById(ViewIds.playback_stop_recording_check);
		doneButton.setOnClickListener(new DismissDialogClickListener(this, dlg));

		if (callbacks.sdStatus != 0) {
			continueBox.setChecked(true);
			stopBox.setChecked(false);
		} else {
			continueBox.setChecked(false);
			stopBox.setChecked(true);
		}

		continueBox.setOnClickListener(new EnableSaveClickListener(this, dlg, continueBox, stopBox));
		stopBox.setOnClickListener(new DisableSaveClickListener(this, dlg, continueBox, stopBox));

		dlg.show();
	}

	/**
	 * The calendar is enabled only at the date level. Delete is enabled only at the clip level and
	 * outside edit mode.
	 */
	@Override
	protected void onDateListShown() {
		if (viewMode == MODE_DATE) {
			calendarButton.setEnabled(true);
			deleteButton.setEnabled(false);
		} else if (viewMode == MODE_TIME) {
			calendarButton.setEnabled(false);
			deleteButton.setEnabled(false);
		} else if (viewMode == MODE_CLIP) {
			calendarButton.setEnabled(false);
			if (!editMode)
				deleteButton.setEnabled(true);
			else
				deleteButton.setEnabled(false);
		}
	}

	/**
	 * An active edit mode takes the back press first. Otherwise the view moves up one level and
	 * redraws the cached list for that level without a new request, and goBack runs at the date
	 * level.
	 */
	@Override
	public void handleBack() {
		if (editMode) {
			exitEditMode();
			return;
		}
		if (viewMode == MODE_DATE) {
			goBack();
		} else if (viewMode == MODE_TIME) {
			viewMode = MODE_DATE;
			refreshViewVisibility();
			updateDateList();
		} else if (viewMode == MODE_CLIP) {
			viewMode = MODE_TIME;
			refreshViewVisibility();
			updateTimeList();
		} else {
			goBack();
		}
	}

	/**
	 * Replaces the list with the settings panel. The row states come from the shared
	 * "playbacksettingstatus" data, which onDestroy clears. When formatting is true the format row
	 * is enabled. Without a status, both rows are disabled and greyed.
	 */
	protected void showPlaybackSettings() {
		noVideoLayout.setVisibility(View.GONE);
		listLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		subtitleText.setText(getString(StringResources.camrea_playback_settings));
		arrowBackButton.setVisibility(View.VISIBLE);
		calendarButton.setVisibility(View.GONE);
		refreshButton2.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		settingsButton.setVisibility(View.GONE);
		settingsLayout2.setVisibility(View.VISIBLE);

		PlaybackSettingFragment.PlaybackStatus status = (PlaybackSettingFragment.PlaybackStatus) getData("playbacksettingstatus");
		if (status != null) {
			onPageReady();
			if (status.formatting) {
				sdFormatLayout.setEnabled(true);
				formatTitle.setTextColor(getResources().getColor(R.color.black));
				formatDetail.setVisibility(View.GONE);
			} else {
				sdFormatLayout.setEnabled(false);
				formatTitle.setTextColor(getResources().getColor(R.color.gray));
				formatDetail.setVisibility(View.VISIBLE);
			}
		} else {
			sdFullLayout.setEnabled(false);
			fullTitle.setTextColor(getResources().getColor(R.color.gray));
			sdFormatLayout.setEnabled(false);
			formatTitle.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	/**
	 * Without callbacks, a placeholder text is shown. Free size is divided by 1024 and total size
	 * by 1.048576E6 (1024 × 1024) to match the MB and GB labels. For example, freeSize "2048"
	 * shows 2.0 and totalSize "31457280" shows 30.0, because floatValue drops the trailing zeros
	 * left by scale 2.
	 */
	protected void updateStorageInfo() {
		if (callbacks == null) {
			storageProgress.setProgress(0);
			storageDetail.setText("[xx MB free out of yy GB]");
		} else {
			String available = getResources().getString(StringResources.camera_playback_settings_available_size);
			String unitM = getResources().getString(StringResources.mb);
			String unitG = getResources().getString(StringResources.gb);
			float total = Float.parseFloat(callbacks.totalSize);
			float free = Float.parseFloat(callbacks.freeSize) / 1024.0F;
			BigDecimal freeSize = new BigDecimal(free);
			freeSize = freeSize.setScale(2, BigDecimal.ROUND_HALF_UP);
			BigDecimal totalSize = new BigDecimal(total / 1.048576E06F);
			totalSize = totalSize.setScale(2, BigDecimal.ROUND_HALF_UP);
			String capText = freeSize.floatValue() + " " + unitM + " " + available + " " + totalSize.floatValue() + " "
					+ unitG;
			storageProgress.setProgress(callbacks.progress);
			storageDetail.setText(capText);
		}
	}

	/**
	 * The hour and clip levels read their titles from the "titleTime" and "titleClip" arguments.
	 */
	protected void updateTitle() {
		if (viewMode == MODE_DATE) {
			subtitleText.setText(getString(StringResources.camera_playback_txt));
		} else if (viewMode == MODE_TIME) {
			Bundle args = getArguments();
			subtitleText.setText(args.getString("titleTime"));
		} else if (viewMode == MODE_CLIP) {
			Bundle args = getArguments();
			subtitleText.setText(args.getString("titleTime") + " "
					+ args.getString("titleClip"));
		}
	}

	/**
	 * Only sets checks; false changes nothing, and exitEditMode clears them instead. clipAdapter
	 * must already exist when this is called.
	 */
	protected void selectAll(boolean selected) {
		if (selected) {
			for (int i = 0; i < clipItems.size(); i++)
				clipItems.get(i).checked = true;
			clipAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Edit mode shows a bar with cancel and apply buttons, which lead to onLeftClicked and
	 * onRightClicked. null removes the bar.
	 */
	protected void toggleBottomBar(boolean isEdited) {
		if (isEdited) {
			BottomBarConfig config = new BottomBarConfig();
			config.style = BottomBarStyle.BOTTOMBAR_BUTTON_LR;
			config.cancelText = getString(StringResources.cancel);
			config.applyText = getString(StringResources.apply);
			setTabListener(config);
		} else {
			setTabListener((BottomBarConfig) null);
		}
	}

	/**
	 * Each ":"-separated name is appended to storagePath. Missing files are skipped, and a failure
	 * on one file is logged while the loop continues.
	 */
	protected void deleteLocalFiles(String filePaths) {
		String[] list = filePaths.split(":");
		for (int i = 0; i < list.length; i++) {
			try {
				String path = storagePath + list[i];
				File file = new File(path);
				if (file.exists()) {
					file.delete();
					Logger.debug(TAG, "deleteLocalFile", "Trace: deleteLocalFile = " + list[i]);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(TAG, "deleteLocalFile", e.getMessage());
			}
		}
	}

	/**
	 * Sends one request of the given type, with path "/date/time" and the ":"-joined names.
	 * DeleteFilesCallback receives the type so it can tell the video reply from the picture reply.
	 */
	protected void deleteItemsFromList(String tick, String name, String type) {
		StringBuilder sb = new StringBuilder();
		sb.append(name);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", type);
		param.put("path", "/" + tick);
		param.put("name", name);
		Logger.debug(TAG, "deleteItemsFromPlaybackList", "Trace: ### param = " + param);
		playbackApi.updateSdcardRecordSettings(param, new DeleteFilesCallback(this, type));
	}

	/**
	 * Decodes and shrinks the default image once and shares that bitmap among every clip that has
	 * no thumbnail. Thumbnails already loaded are kept.
	 */
	protected void setDefaultThumbnails(List<PlaybackClip> items) {
		try {
			Bitmap bmp = BitmapFactory.decodeResource(getActivity().getResources(), DrawableRes.default_thumbnail);
			Bitmap thumbnail = CameraUtils.shrinkBitmap(getResources().getDimensionPixelSize(DimenIds.thumbnail_width), bmp);
			for (int i = 0; i < items.size(); i++) {
				PlaybackClip item = items.get(i);
				if (item.thumbnail == null)
					items.get(i).thumbnail = thumbnail;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "setDefaultBitmap", e.getMessage());
		}
	}

	/**
	 * Inflates the tablet action bar and marks the second icon as selected. Upgrade and remove
	 * icons appear only for devices not owned by the user. The title layout is replaced only when
	 * a style is given, but barMenuLayout and barBackButton are assigned and listeners attached in
	 * either case.
	 */
	@Override
	protected void applyBarStyle(BarStyle style) {
		if (getActivity() != null && cameraData != null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View root = inflater.inflate(LayoutRes.cam_playback_actionbar_tablet, getTitleLayout(), false);
			ViewGroup layout = getTitleLayout();

			barMenuLayout = (LinearLayout) root.findViewById(ViewIds.barMenu);
			barBackButton = (ImageButton) root.findViewById(ViewIds.barBackBtn);

			TextView titleView = (TextView) root.findViewById(ViewIds.barTitle);
			ImageButton image1 = (ImageButton) root.findViewById(ViewIds.barRightImage1);
			ImageButton image2 = (ImageButton) root.findViewById(ViewIds.barRightImage2);
			ImageButton image3 = (ImageButton) root.findViewById(ViewIds.barRightImage3);
			ImageButton imageRemove = (ImageButton) root.findViewById(ViewIds.barRightImageRemove);
			ImageButton imageUpgrade = (ImageButton) root.findViewById(ViewIds.barRightImageUpgrade);
			image1.setSelected(false);
			image2.setSelected(true);
			image3.setSelected(false);
			imageRemove.setSelected(false);
			imageUpgrade.setSelected(false);
			if (cameraData.getPlayback().isOwnedByUser() == false) {
				imageUpgrade.setVisibility(View.VISIBLE);
				imageRemove.setVisibility(View.VISIBLE);
			}
			if (style != null) {
				titleView.setText(style.title);
				titleView.setTextColor(style.leftImageRes);
				root.setBackgroundColor(style.rightImageRes);
				barBackButton.setBackgroundResource(style.leftButtonRes);
				layout.removeAllViews();
				layout.addView(root);
				layout.setVisibility(View.VISIBLE);
			}
			image1.setOnClickListener(new CamLiveviewClickListener(this));
			image2.setOnClickListener(new NoopClickListener(this));
			image3.setOnClickListener(new SettingsClickListener(this));
			imageUpgrade.setOnClickListener(new FirmwareClickListener(this));
			imageRemove.setOnClickListener(new RemoveDeviceClickListener(this));
			barBackButton.setOnClickListener(new RefreshClickListener2(this));
		}
	}

	/**
	 * Clears pending handler messages so none reach this fragment after it is destroyed. It also
	 * clears the shared settings status, so a later showPlaybackSettings starts with greyed rows.
	 */
	@Override
	public void onDestroy() {
		uiHandler.removeCallbacksAndMessages(null);
		formatHandler.removeCallbacksAndMessages(null);
		thumbnailHandler.removeCallbacksAndMessages(null);

		setData("playbacksettingstatus", null);
		cancelTasks();
		super.onDestroy();
	}

	/**
	 * Stops the loader and list task, and hides the wait view so it does not stay on screen while
	 * the fragment is paused.
	 */
	@Override
	public void onPause() {
		paused = true;
		cancelTasks();
		WaitViewManager.showWaitView(getActivity(), false, "");
		super.onPause();
	}

	/**
	 * Resets paging to page 1 and redraws the cached list for the current level.
	 * startThumbnailLoader cancels any running loader first, so in clip mode it replaces the
	 * loader that updateClipList has just started.
	 */
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		if (pageNumber > 1)
			pageNumber = 1;
		if (viewMode == MODE_DATE) {
			if (dateItems != null && dateItems.size() > 0)
				updateDateList();
		} else if (viewMode == MODE_TIME) {
			if (timeItems != null && timeItems.size() > 0)
				updateTimeList();
		} else if (viewMode == MODE_CLIP) {
			if (clipItems != null && clipItems.size() > 0)
				updateClipList();
		}
		if (thumbnailLoader != null)
			startThumbnailLoader();
	}

	/**
	 * Holds the timeItems list itself. Each row reuses the list item layout with its checkbox
	 * hidden; recycled rows keep that hidden state and only get new text. An out-of-range position
	 * returns null.
	 */
	public class TimeListAdapter extends BaseAdapter {
		List<NumericKey> items;

		public TimeListAdapter(List<NumericKey> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListItemHolder holder;
			if (items.size() <= position)
				return null;
			NumericKey item = items.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(LayoutRes.cam_playback_list_item, null);
				TextView nameView = (TextView) convertView.findViewById(ViewIds.playback_item_title);
				CheckBox checkBox = (CheckBox) convertView.findViewById(ViewIds.playback_item_check);
				nameView.setText(getHourRange(item.value));
				checkBox.setVisibility(View.GONE);

				holder = new ListItemHolder();
				holder.nameView = nameView;
				holder.checkBox = checkBox;
				convertView.setTag(holder);
			} else {
				holder = (ListItemHolder) convertView.getTag();
				holder.nameView.setText(getHourRange(item.value));
			}
			return convertView;
		}
	}

	/**
	 * Holds the clipItems list itself, so check flags and thumbnails written elsewhere show up on
	 * the next getView or notifyDataSetChanged.
	 */
	public class ClipListAdapter extends BaseAdapter {
		List<PlaybackClip> items;

		public ClipListAdapter(List<PlaybackClip> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ClipViewHolder holder;
			if (items.size() <= position)
				return null;
			PlaybackClip item = items.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(LayoutRes.cam_playback_video_item_land, null);
				TextView titleText = (TextView) convertView.findViewById(ViewIds.playback_video_title);
				TextView formatText = (TextView) convertView.findViewById(ViewIds.playback_video_format);
				ImageView eventIcon = (ImageView) convertView.findViewById(ViewIds.playback_video_baby_event_icon);
				CheckBox checkBox = (CheckBox) convertView.findViewById(ViewIds.playback_video_check);
				ImageView thumbnailView = (ImageView) convertView.findViewById(ViewIds.playback_video_thumbnail);
				ProgressBar progressBar = (ProgressBar) convertView.findViewById(ViewIds.playback_video_loading);

				// The event type comes from the file name suffix. "_m.mp4" and "_ms.mp4" count as
				// motion, "_s.mp4" as sound, and anything else shows the clip label.
				if (showEventType) {
					titleText.setText(item.videoFileName);
					String lowercase = item.videoFileName.toLowerCase();
					if (lowercase.contains("_m.mp4") || lowercase.contains("_ms.mp4")) {
						formatText.setText(getActivity().getString(StringResources.motion_detection));
						eventIcon.setVisibility(View.VISIBLE);
						eventIcon.setBackgroundResource(DrawableRes.liveview_indicator_motion_pressed);
					} else if (lowercase.contains("_s.mp4")) {
						formatText.setText(getActivity().getString(StringResources.sound_detection));
						eventIcon.setVisibility(View.VISIBLE);
						eventIcon.setBackgroundResource(DrawableRes.liveview_indicator_sound_pressed);
					} else {
						formatText.setText(item.label);
						eventIcon.setVisibility(View.GONE);
					}
				} else {
					titleText.setText(item.name);
					formatText.setText(item.label);
					eventIcon.setVisibility(View.GONE);
				}

				checkBox.setChecked(item.checked);
				if (editMode)
					checkBox.setVisibility(View.VISIBLE);
				else
					checkBox.setVisibility(View.GONE);
				// The spinner set here is replaced a few lines below: a new row always ends with
				// the thumbnail visible. That thumbnail is the default bitmap until the loader
				// supplies a real one.
				thumbnailView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);

				holder = new ClipViewHolder();
				holder.titleText = titleText;
				holder.formatText = formatText;
				holder.eventIcon = eventIcon;
				holder.checkBox = checkBox;
				holder.thumbnailView = thumbnailView;
				holder.progressBar = progressBar;
				convertView.setTag(holder);
				holder.thumbnailView.setVisibility(View.VISIBLE);
				holder.thumbnailView.setImageBitmap(item.thumbnail);
				holder.progressBar.setVisibility(View.INVISIBLE);
			} else {
				// A recycled row may have shown another clip, so every field is set again: title,
				// label, event icon, check state, thumbnail and checkbox visibility.
				holder = (ClipViewHolder) convertView.getTag();

				if (showEventType) {
					holder.titleText.setText(item.videoFileName);
					String lowercase = item.videoFileName.toLowerCase();
					if (lowercase.contains("_m.mp4") || lowercase.contains("_ms.mp4")) {
						holder.formatText.setText(getActivity().getString(StringResources.motion_detection));
						holder.eventIcon.setVisibility(View.VISIBLE);
						holder.eventIcon.setBackgroundResource(DrawableRes.liveview_indicator_motion_pressed);
					} else if (lowercase.contains("_s.mp4")) {
						holder.formatText.setText(getActivity().getString(StringResources.sound_detection));
						holder.eventIcon.setVisibility(View.VISIBLE);
						holder.eventIcon.setBackgroundResource(DrawableRes.liveview_indicator_sound_pressed);
					} else {
						holder.formatText.setText(item.label);
						holder.eventIcon.setVisibility(View.GONE);
					}
				} else {
					holder.titleText.setText(item.name);
					holder.formatText.setText(item.label);
					holder.eventIcon.setVisibility(View.GONE);
				}

				holder.checkBox.setChecked(item.checked);
				holder.thumbnailView.setVisibility(View.VISIBLE);
				holder.thumbnailView.setImageBitmap(item.thumbnail);
				holder.progressBar.setVisibility(View.INVISIBLE);

				if (editMode)
					holder.checkBox.setVisibility(View.VISIBLE);
				else
					holder.checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}

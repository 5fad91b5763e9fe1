/*
 * Lists the recording hours for one day, taken from the "date" argument, that are stored on the
 * camera's SD card. bindViews finds the camera session and either loads the first page or redraws
 * the list from items it already holds. A load sends a page request through requestPlaybackList
 * and hands the result to SdCardTimeListCallback. handleDataResponse turns a response into hour
 * entries through addTimeItem and moves the page counter on, and refreshTimeList sorts those
 * entries and puts them in a new TimeListAdapter, which shows each hour as a 12-hour-clock range.
 * onResume resets paging and reloads when the shared "id_del_all_refresh" flag is set.
 */
package com.drarano.mydlink.playback;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.StringResources;
import app.res.drawable.ViewIds;
import app.camera.stream.SessionRegistry;
import app.obtevel.control.CameraController;
import app.http.client.Callback;
import app.tunnel.TunnelManager;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.base.BaseFragment.BarStyle;
import app.logging.Logger;
import com.drarano.mydlink.common.CameraUtils;
import com.drarano.mydlink.common.WaitViewManager;

public class PlaybackTimeFragment extends PlaybackBaseDialog {

    String logTag = "PlaybackTimeList";
    /**
     * Set in onPause and cleared in onResume.
     */
    boolean paused = false;

    /**
     * One-based page for the next request; handleDataResponse advances it while pages remain and
     * sets it back to 1 after the last page, and onResume also resets it to 1.
     */
    int currentPage = 1;
    /**
     * True when the last handled response reported more pages than the one just read.
     */
    boolean hasMorePages = false;


    LinearLayout settingsLayout;
    LinearLayout deleteLayout;
    LinearLayout calendarLayout;
    ImageButton refreshButton;

    TextView titleView;

    LinearLayout noVideoLayout;
    ListView timeList;

    /**
     * Hour entries, each added at most once by addTimeItem; they are kept while the view is
     * rebuilt, so bindViews can redraw without a new request.
     */
    List<NumericKey> timeItems = new ArrayList<>();
    /**
     * When true, refreshTimeList stops the list's fling before it replaces the adapter.
     */
    boolean autoScroll = false;

    PlaybackState cameraSetting;
    AppSettings cameraData;
    TunnelManager deviceConfig;
    ImageView deleteImage;
    /**
     * Looked up in bindViews by the playback setting's session key; it stays null without camera
     * data, and requestPlaybackList calls it directly.
     */
    CameraController playbackService;

    @Override
    protected int getLayoutId() {
        return LayoutRes.cam_playback_main;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected BarStyle getHostActivity() {
        // The custom bar is only built when debug display is on; otherwise null is returned and
        // bindViews colours the layout's own title bar instead.
        cameraData = (AppSettings) getData("id_camera_data");
        if (cameraData != null && cameraData.isShowDebug()) {
            String title = getArguments().getString("title");
            BarStyle config = new BarStyle();
            config.rightImageRes = cameraData.getSelectedIndex();
            config.leftImageRes = cameraData.getAccentColor();
            config.title = title;
            config.rightButtonRes = DrawableRes.devicelist_menu_refresh;
            return config;
        }
        return null;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected void onLeftBarClick() {
    }

    @Override
    protected void onRightBarClick() {
        // The right bar button forces a reload with resetList true behind a wait view, unlike the
        // first load in bindViews.
        WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.progressLoadSettings));
        loadPlaybackData(true, false);
    }

    @Override
    protected void onRightClicked() {
    }

    @Override
    protected void onOkClicked() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Dropping pending callbacks and messages keeps the handler from touching this fragment
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void bindViews(View view) {
        // Camera data is fetched again here because the view can be built before getHostActivity
        // has run.
        cameraData = (AppSettings) getData("id_camera_data");

        noVideoLayout = (LinearLayout) view.findViewById(ViewIds.playback_no_video);
        settingsLayout = (LinearLayout) view.findViewById(ViewIds.camera_playback_settings);
        deleteLayout = (LinearLayout) view.findViewById(ViewIds.camera_playback_delete);
        deleteImage = (ImageView) view.findViewById(ViewIds.camera_playback_delete_imgview);
        calendarLayout = (LinearLayout) view.findViewById(ViewIds.playback_calendar_layout);
        timeList = (ListView) view.findViewById(ViewIds.camera_playback_list);
        titleView = (TextView) view.findViewById(ViewIds.camera_top_title);
        refreshButton = (ImageButton) view.findViewById(ViewIds.camera_playback_refresh_btn);

        if (cameraData != null) {
            RelativeLayout headerLayout = (RelativeLayout) view.findViewById(ViewIds.titlebar);
            // With debug display on, the layout's header is hidden because getHostActivity
            // supplies its own bar.
            if (cameraData.isShowDebug()) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setBackgroundColor(cameraData.getSelectedIndex());
            }
        }

        String title = getArguments().getString("title");
        titleView.setText(title);

        // The calendar and the delete action start off hidden or disabled on this page.
        calendarLayout.setVisibility(View.GONE);
        setDeleteEnabled(false);
        refreshButton.setOnClickListener(new PlaybackRefreshListener(this));
        timeList.setOnScrollListener(new PlaybackScrollListener(this));
        timeList.setOnItemClickListener(new ClipItemClickListener(this));
        settingsLayout.setOnClickListener(new SettingButtonListener(this));
        // The delete layout gets a listener from NoopClickListener and is also disabled just above
        // by setDeleteEnabled(false).
        deleteLayout.setOnClickListener(new NoopClickListener(this));
        if (cameraData != null) {
            cameraSetting = cameraData.getPlayback();
            deviceConfig = cameraData.getPlayer();
            playbackService = SessionRegistry.getInstance().getSession(cameraSetting.getSessionKey());
        }
        // Loads only when no items are held; otherwise the adapter is just rebuilt. Without a
        // session the timeout dialog shows, as on the dates page.
        if (playbackService == null && (timeItems == null || timeItems.size() == 0)) {
            showTimeoutDialog();
        } else if (timeItems == null || timeItems.size() == 0) {
            WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.progressLoadSettings));
            boolean isRefresh = false;
            loadPlaybackData(isRefresh, false);
        } else {
            refreshTimeList();
        }
    }

    /**
     * Created during field initialisation, before any constructor body runs, so it already exists
     * when onDestroy clears it.
     */
    Handler handler = new SdCardHandler(this);

    @Override
    public void onPause() {
        paused = true;
        // The wait view is closed on pause so it is not left on screen while the fragment is not
        // visible.
        WaitViewManager.showWaitView(getActivity(), false, "");
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        int PAGE_DEFAULT_VALUE = 1;

        // Paging starts over on each resume, so a later load asks for page 1 again.
        if (currentPage > PAGE_DEFAULT_VALUE) {
            currentPage = PAGE_DEFAULT_VALUE;
        }
        // Items kept from before are redrawn at once, without waiting for a request.
        if (timeItems != null && timeItems.size() > 0) {
            refreshTimeList();
        }

        // The flag is set to false when missing, so the Boolean cast below never unboxes null,
        // which would throw NullPointerException.
        if (getData("id_del_all_refresh") == null) {
            setData("id_del_all_refresh", false);
        }
        // DeleteResultCallback sets this key to true before going back; the reload runs once, and
        // the flag is then cleared so the next resume does not repeat it.
        if ((Boolean) getData("id_del_all_refresh")) {
            WaitViewManager.showWaitView(getActivity(), true, getString(StringResources.progressLoadSettings));
            boolean isRefresh = true;
            loadPlaybackData(isRefresh, false);
            setData("id_del_all_refresh", false);
        }
        super.onResume();
    }

    protected void addTimeItem(String timeValue) {
        // Linear, case-insensitive duplicate check: adding "7" when "7" is already present returns
        // without changing the list or logging.
        for (int idx = 0; idx < timeItems.size(); idx++) {
            if (timeItems.get(idx).value.equalsIgnoreCase(timeValue)) {
                return;
            }
        }
        timeItems.add(new NumericKey(timeValue));
        String log = formatTimeRange(timeValue);
        Logger.info(logTag, "setListItem", "Trace: Add TimeItem = " + log);
    }

    protected void refreshTimeList() {
        // The list is shown and the "no video" layout hidden only when there are entries; an empty
        // list still gets an empty adapter so old rows disappear.
        if (timeItems.size() > 0) {
            noVideoLayout.setVisibility(View.GONE);
            timeList.setVisibility(View.VISIBLE);

            if (autoScroll) {
                CameraUtils.stopFling(timeList);
            }

            // Sorting depends on NumericKey's natural ordering, and a new adapter is set each time
            // instead of the old one being notified.
            Collections.sort(timeItems);
            TimeListAdapter timeListAdapter = new TimeListAdapter(timeItems);
            timeList.setAdapter(timeListAdapter);
            Logger.info(logTag, "updateTimeList", "Trace: Get time list");
        } else if (timeItems != null && timeItems.size() == 0) {
            TimeListAdapter timeListAdapter = new TimeListAdapter(timeItems);
            timeList.setAdapter(timeListAdapter);
        } else {
            Logger.info(logTag, "updateTimeList", "Trace: Time list empty");
        }
    }

    /**
     * Adapter over the sorted hour entries; each row shows the hour's time range and keeps its
     * check box hidden.
     */
    public class TimeListAdapter extends BaseAdapter {
        List<NumericKey> items;

        public TimeListAdapter(List<NumericKey> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Returns null for a position past the end of the list rather than indexing out of
            // range.
            if (this.items.size() <= position) {
                return null;
            }

            NumericKey item = this.items.get(position);
            // A fresh row is inflated, its check box is hidden, and its views are cached in a
            // ListItemHolder; a recycled row only gets its title text updated.
            if (convertView == null) {
                convertView = LayoutInflater.from(PlaybackTimeFragment.this.getActivity()).inflate(LayoutRes.cam_playback_list_item, null);
                TextView nameTextView = (TextView) convertView.findViewById(ViewIds.playback_item_title);
                CheckBox checkBox = (CheckBox) convertView.findViewById(ViewIds.playback_item_check);

                nameTextView.setText(PlaybackTimeFragment.this.formatTimeRange(item.value));
                checkBox.setVisibility(View.GONE);

                ListItemHolder holder = new ListItemHolder();
                holder.nameView = nameTextView;
                holder.checkBox = checkBox;
                convertView.setTag(holder);
            } else {
                ListItemHolder holder = (ListItemHolder) convertView.getTag();
                holder.nameView.setText(PlaybackTimeFragment.this.formatTimeRange(item.value));
            }
            return convertView;
        }
    }

    /**
     * Builds "start - end" from an hour string, for example "23" gives "11:00 PM - 00:00 AM"
     * because formatHour wraps 24 to 0; any parse failure gives an empty string.
     */
    protected String formatTimeRange(String hourValue) {
        String range;
        try {
            int hour = Integer.valueOf(hourValue);
            range = formatHour(hour) + " - " + formatHour(hour + 1);
        } catch (Exception e) {
            e.printStackTrace();
            range = "";
        }
        return range;
    }

    protected void setDeleteEnabled(boolean enabled) {
        deleteLayout.setEnabled(enabled);
        deleteImage.setEnabled(enabled);
    }

    protected void loadPlaybackData(boolean resetList, boolean resetPage) {
        String date = getArguments().getString("date");
        String format = "date";
        Logger.info(logTag, "getSDPlaybackData", "Trace: " + format + " = " + date);
        // The two flags are passed to SdCardTimeListCallback as (resetPage, resetList), which is
        // the reverse of this method's parameter order.
        requestPlaybackList(date, currentPage, new SdCardTimeListCallback(this, resetPage, resetList));
    }

    /**
     * Converts an hour of day to a two-digit 12-hour label: 0 gives "00:00 AM", 12 gives "12:00
     * PM", and 13 gives "01:00 PM"; a negative remainder returns null.
     */
    protected String formatHour(int hour) {
        int twelveHour = 12;
        int twentyFourHour = 24;

        hour = hour % twentyFourHour;
        // convert the hour of day to a 12-hour clock label
        if (hour >= twelveHour && hour < twentyFourHour) {
            if (hour == twelveHour) {
                return String.format("%02d", hour) + ":00 " + "PM";
            } else {
                return String.format("%02d", hour - twelveHour) + ":00 " + "PM";
            }
        } else if (hour >= 0 && hour < twelveHour) {
            return String.format("%02d", hour) + ":00 " + "AM";
        } else {
            return null;
        }
    }

    /**
     * Parses one page response: "total_page" of 0 changes nothing, otherwise "items" holds entries
     * separated by ":", each with the hour before the first "|".
     */
    public void handleDataResponse(Map<String, String> responseData) {
        int totalPage = Integer.valueOf(responseData.get("total_page"));
        if (totalPage != 0) {
            String dataItems = responseData.get("items");
            if (dataItems.contains(":")) {
                // For example, "03|a:05|b" adds hours "03" and "05"; an entry whose hour is not a
                // number is skipped after its stack trace is printed, and negative hours are
                // dropped.
                String[] timeArray = dataItems.split(":");
                for (String timeStr : timeArray) {
                    String[] parts = timeStr.split("\\|");
                    try {
                        int value = Integer.valueOf(parts[0]);
                        if (value >= 0) {
                            addTimeItem(parts[0]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                String[] parts = dataItems.split("\\|");
                try {
                    int value = Integer.valueOf(parts[0]);
                    if (value >= 0) {
                        addTimeItem(parts[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With total_page 3 and currentPage 1, hasMorePages becomes true and the next request
            // asks for page 2; at or past the last page the counter goes back to 1.
            if (totalPage > currentPage) {
                hasMorePages = true;
                currentPage++;
            } else {
                hasMorePages = false;
                currentPage = 1;
            }
        }
    }

    protected void requestPlaybackList(String date, int page, Callback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", "video");
        // Asks for video entries, up to 100 per page; the "path" key is left out when no date
        // argument was given.
        params.put("pagesize", 100);
        params.put("page", page);
        if (date != null) {
            params.put("path", "/" + date);
        }
        playbackService.uploadSdcardFile(params, callback);
    }
}

/*
 * Tablet event list that shows one day's events from the local event database and plays a chosen
 * clip inside the same page. openSearchResult enters date mode for the day picked in datePicker.
 * It either requests that day's events or builds the list with loadEventList, which groups rows
 * under a single date header and pages them in ten at a time. startPlayback sends an initiate
 * request for a ten-minute window, and onEvent turns its session into a playlist request and plays
 * the returned URL. sessionTask tracks the latest request so stale results are dropped.
 */
package com.drarano.mydlink.cloudnvr;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils.ApiResult;
import app.offline.model.FileEntry;
import app.offline.model.Reminder;
import app.ui.base.BaseFragment.BarStyle;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;

import com.drarano.media.ui.MediaConfig;
import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.cnvr.base.CameraUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class NvrTabEventListTabletFragment extends NvrEventListFragment implements EventListener2 {
    ImageView refreshButton;
    MediaView videoView;
    View videoBackground;
    Button closeButton;
    TextView messageView;
    ProgressBar progressBar;

    OpenApiHelper nvrManager;

    /**
     * Task of the latest playback request; onEvent compares each result's task with it.
     */
    AsyncTask<?,?,?> sessionTask;
    private String logTag = "NvrTabEventListTablet";
    /**
     * Number of database events currently placed in the list; openSearchResult resets it to 0 and
     * loadEventList advances it.
     */
    private int loadedCount = 0;
    /**
     * True while a picked day is shown; refreshEventList, loadOlderEvents and CloseClickListener
     * branch on or reset it.
     */
    boolean dateMode = false;
    Calendar calendar2;
    /**
     * Rows handed to the adapter: type 1 is the date header, type 2 the placeholder below it, and
     * type 0 an event.
     */
    private ArrayList<HashMap<String, Object>> eventItems;

    private void loadEventList(String mydlinkId, boolean loadOlder) {
        // Load alert list
        if (eventDatabase == null) {
            return;
        }

        // isReading blocks a second load while one is running. It is cleared after the catch, so a
        // caught exception does not leave it set.
        if (isReading) {
            return;
        }

        isReading = true;

        try {

            long time = 0;
            long startOfDay = 0;
            long endOfDay = 0;

            if (selectedDayMillis > 0) {
                time = selectedDayMillis;
                startOfDay = CameraUtil.getDayStartMillis(time);
                // 24*60*60*1000 is 86400000, so endOfDay is the last millisecond of the selected
                // day.
                endOfDay = startOfDay + 24 * 60 * 60 * 1000 - 1;
            }

            eventDatabase.removeOldEventList(mydlinkId, 8);
            if (eventList != null){
                eventList.clear();
            }

            // When no day is selected, eventList is cleared but not reloaded here.
            if (selectedDayMillis > 0) {

                eventList = eventDatabase.getEventList(mydlinkId, startOfDay, endOfDay);
            }

            Log.i(logTag, "GetEvent size " + eventList.size());

            // The whole list is rebuilt on every call, so events 0 to max are placed again each
            // time rather than appended.
            if (eventItems == null) {
                eventItems = new ArrayList<>();
            }
            else
            {
                eventItems.clear();
            }

            HashMap<String, Object> dateHeader = new HashMap<>();
            dateHeader.put("itemdatatype", 1);
            dateHeader.put("itemdatadate", dateFormat.format(selectedDayMillis));
            dateHeader.put("itemdatatime", selectedDayMillis);
            eventItems.add(dateHeader);

            HashMap<String, Object> split = new HashMap<>();
            split.put("itemdatatype", 2);
            eventItems.add(split);

            // Without loadOlder, the same count is rebuilt. With it, up to ten more are taken:
            // loadedCount 10 with 25 events gives 20, and with 15 events gives 15.
            int max = loadedCount;

            if (loadOlder) {
                if (eventList.size() > loadedCount + 10) {
                    max = loadedCount + 10;
                }
                else {
                    max = eventList.size();
                }
            }

            if (eventList.size() == 0) {
                max = 0;
            }

            int lastIndex = 0;
            for (int i = 0; i < max; i ++) {
                FileEntry fileEntry = eventList.get(i).getDevice();
                HashMap<String, Object> map1 = new HashMap<>();
                // The mime type wins when non-empty. Otherwise event types 0x100/0x101 and
                // 0x200/0x201 get localized names, and any other event type is shown as its number.
                if (!fileEntry.getMimeType().isEmpty()) {
                    map1.put("itemdataname", fileEntry.getMimeType());
                }
                else {
                    if (fileEntry.getEventType() == 0x100 || fileEntry.getEventType() == 0x101) {
                        map1.put("itemdataname", getString(StringResources.motion_detected));
                    }
                    else {
                        if (fileEntry.getEventType() == 0x200 || fileEntry.getEventType() == 0x201) {
                            map1.put("itemdataname", getString(StringResources.sound_detection));
                        }
                        else {
                            map1.put("itemdataname", "" + fileEntry.getEventType());
                        }
                    }
                }
                // The getTime value is used as the event time, both for display and for the
                // date grouping below.
                map1.put("itemdatadate", timeFormat.format(fileEntry.getTime()));
                map1.put("itemdatatype", 0);
                map1.put("itemdatatime", fileEntry.getTime());

                // Only one date header exists, so an event whose formatted date differs from the
                // selected day finds no match and is left out.
                String dateMapKey = dateFormat.format(fileEntry.getTime());

                // Insert the event under its date header; the first one replaces the underline placeholder
                for (int k = 0; k < eventItems.size(); k ++) {
                    HashMap<String, Object> checkMap = eventItems.get(k);
                    if ((int) checkMap.get("itemdatatype") == 1) {
                        if (checkMap.get("itemdatadate").toString().equals(dateMapKey)) {
                            if ((int) eventItems.get(k + 1).get("itemdatatype") == 2) {
                                eventItems.remove(k + 1);
                                lastIndex = 0;
                            }

                            // lastIndex counts events already under the header, so the first goes
                            // to k+1 and the second to k+2, keeping database order.
                            lastIndex ++;

                            eventItems.add(k + lastIndex, map1);

                            break;
                        }
                    }
                }
            }

            // Stores the count shown, which is the base the next loadOlder call adds ten to.
            loadedCount = max;

            eventAdapter.setItems(eventItems);

        } catch (Exception e) {

            Log.i(logTag, "readEventListFromDB Execption");

        }

        isReading = false;
    }

    @Override
    protected void refreshEventList() {
        // In date mode the next page comes from the local database with the progress indicator
        // off; otherwise the superclass reload runs.
        if (dateMode) {
            showProgress(false);
            loadEventList(mydlinkId, true);
        }
        else {
            loadEventsFromDb(mydlinkId, true);
        }
    }

    @Override
    protected void openSearchResult() {
        dateMode = true;
        refreshButton.setEnabled(false);
        // The close button is looked up again whenever the root view holds a different one, so a
        // rebuilt view also gets its CloseClickListener.
        if (closeButton!=rootView.findViewById(ResourceIds.close)) {
            closeButton = (Button) rootView.findViewById(ResourceIds.close);
            if (closeButton!=null) {
                closeButton.setOnClickListener(new CloseClickListener(this));
            }
        }

        if (calendar2 == null) {
            calendar2 = Calendar.getInstance();
        }
        // DatePicker months are zero-based like Calendar's, so they pass through unchanged.
        calendar2.set(
                datePicker.getYear(),
                datePicker.getMonth(),
                datePicker.getDayOfMonth(),
                0, 0, 0);
        // The six-field set keeps the milliseconds from getInstance, so they are cleared here to
        // land exactly on midnight.
        calendar2.set(Calendar.MILLISECOND, 0);
        selectedDayMillis = calendar2.getTimeInMillis();
        // Restarts paging, so the first load shows up to ten events.
        loadedCount = 0;

        // With no stored events for the day, the list is emptied, a request covering the whole day
        // is sent and progress is shown. Otherwise the stored events are listed at once.
        if (!hasEventData(mydlinkId, calendar2.getTimeInMillis())) {

            ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
            eventAdapter.setItems(items);

            long from = calendar2.getTimeInMillis();;
            long to = calendar2.getTimeInMillis() + (24*60*60*1000) - 1;
            requestEvents(mydlinkId, 13, from, to);

            showProgress(true);
        }
        else {
            loadEventList(mydlinkId, true);
        }

        closeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void unregisterMessenger()
    {
        // The listener is removed only if startPlayback has set nvrManager.
        if(nvrManager!=null) {
            nvrManager.removeListener(this);
        }
        super.unregisterMessenger();
    }

    @Override
    protected void loadOlderEvents() {
        // In date mode, older events come from the next page of the local list instead of the
        // superclass.
        if (!dateMode) {
            super.loadOlderEvents();
        }
        else {
            loadEventList(mydlinkId, true);
        }
    }

    @Override
    protected void startPlayback(NvrShowClip dialog) {

        // Only the dialog's arguments are used. The clip plays in this page's own views, which are
        // looked up again on each call.
        videoView = (MediaView) rootView.findViewById(ResourceIds.videoShow);
        progressBar = (ProgressBar) rootView.findViewById(ResourceIds.progressBar);
        videoBackground = rootView.findViewById(ResourceIds.videoShowBG);
        if (messageView == null) {
            messageView = (TextView) rootView.findViewById(ResourceIds.message);
        }
        if (nvrManager == null) {
            nvrManager = getCurrentDeviceInfo();
        }

        nvrManager.addListener(this);

        // Nothing is requested unless both the video view and the message view exist. Progress and
        // background stay visible until PlayerStateListener or a failed result hides them.
        if (videoView != null && messageView != null) {
            videoView.setListener(new PlayerStateListener(this));
            if (progressBar!=null) {
                progressBar.setVisibility(ProgressBar.VISIBLE);
            }
            if (videoBackground!=null) {
                videoBackground.setVisibility(View.VISIBLE);
            }
            videoView.setVisibility(View.VISIBLE);

            String deviceId = dialog.getArguments().getString("mydlinkid", "");

            // Start a little before the event and request a ten-minute range
            String startTime = "" + (Long.parseLong(dialog.getArguments().getString("starttime", "")) - 6000L);
            // Same window as NvrShowClip: starttime 100000 gives start 94000 and end 694000.
            String endTime =  "" + (Long.parseLong(startTime) + 600000L);

            // Keeping the returned task lets onEvent drop results from earlier requests.
            sessionTask = nvrManager.nvrInitiate(deviceId, startTime, endTime, 1200);
        }
    }

    /**
     * States 0, 1 and 2 each pick a drawable; any other value keeps the current image. The button
     * and its listener are set up once for each view the page builds.
     */
    @Override
    protected void setRefreshState(int state)
    {
        if (refreshButton!=rootView.findViewById(ResourceIds.refresh)) {
            refreshButton = (ImageView) rootView.findViewById(ResourceIds.refresh);
            refreshButton.setOnClickListener(new RefreshClickListener(this));
        }

        // The state is stored even when it matches none of the three drawables.
        refreshState = state;

        if(refreshState==0)
        {
            refreshButton.setImageDrawable(getResources().getDrawable(DrawableRes.refresh_button_selector));
        }
        else if(refreshState==1)
        {
            refreshButton.setImageDrawable(getResources().getDrawable(DrawableRes.button_refreshing));
        }
        else if(refreshState==2)
        {
            refreshButton.setImageDrawable(getResources().getDrawable(DrawableRes.button_refresh_new));
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.nvr_tab_eventlist_tablet;
    }

    @Override
    protected BarStyle getHostActivity() {
        return null;
    }

    /**
     * A null result reports failure through setDialogShown(false, null).
     */
    @Override
    public void onEvent(int msgId, Object msg) {
        ApiResult e = (ApiResult) msg;
        if (e == null) {
            setDialogShown(false, null);
            return;
        }

        // Ignore results that do not belong to the current request
        if (null == sessionTask || !sessionTask.equals(e.getTask()))
            return;

        // On success, the 1200 result's session starts the playlist request, and sessionTask
        // switches to that task so only its 1208 result passes the check above.
        if (msgId == 1200) {
            // Failures hide the video, progress bar and background, and show the status and body
            // in messageView.
            if (e.getStatus() != 200) {
                setDialogShown(false, null);
                videoView.setVisibility(MediaView.INVISIBLE);
                if (progressBar!=null) {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
                if (videoBackground!=null) {
                    videoBackground.setVisibility(View.INVISIBLE);
                }
                String str = "NvrInitiate fail: (" + e.getStatus() + ") " + e.getBody();
                messageView.setText(str);
                messageView.setVisibility(View.VISIBLE);
                Log.i("tag","id_nvrInitiate fail: (" + e.getStatus() + ") " + e.getBody());
                return;
            }
            Reminder msg2 = (Reminder) e.getData();
            sessionTask = nvrManager.fetchNvrPlayList(msg2.getSession(), 1208);
            Log.i("tag","session " + msg2.getSession());
        } else if (msgId == 1208) {
            if (e.getStatus() != 200) {
                setDialogShown(false, null);
                videoView.setVisibility(MediaView.INVISIBLE);
                if (progressBar!=null) {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
                if (videoBackground!=null) {
                    videoBackground.setVisibility(View.INVISIBLE);
                }
                String str = "fetchNvrPlayList fail: (" + e.getStatus() + ") " + e.getBody();
                messageView.setText(str);
                messageView.setVisibility(View.VISIBLE);
                Log.i("tag","id_fetchNvrPlayList fail: (" + e.getStatus() + ") " + e.getBody());
                return;
            }
            // The playback URL comes from the result's error message field; when it is missing,
            // the player views are hidden without a message.
            String msg3 = e.getErrorMessage();
            if (msg3 == null || msg3.isEmpty()) {
                setDialogShown(false, null);
                videoView.setVisibility(MediaView.INVISIBLE);
                if (progressBar!=null) {
                    progressBar.setVisibility(ProgressBar.INVISIBLE);
                }
                if (videoBackground!=null) {
                    videoBackground.setVisibility(View.INVISIBLE);
                }
                return;
            }
            Log.i("tag","URL " + msg3);
            // Plays as a FILE stream; unlike NvrShowClip, the mute setting is left untouched.
            MediaConfig config = new MediaConfig();
            config.setStreamType(MediaConfig.StreamType.FILE);
            videoView.setConfig(config);
            videoView.playVideo(msg3);
        }
    }
}

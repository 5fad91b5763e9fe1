/*
 * Shows a day-grouped list of cloud NVR events for one selected device, fetched through a bound
 * service's Messenger and read back from a local EventDatabase. initViews builds the views, the
 * search-date dialog and the messengers, and loadData wires the device spinner. Each device
 * selection resets the per-device state and sends a code 13 day request. IncomingHandler then
 * either walks back one day per reply or rebuilds the rows with loadEventsFromDb. The shared
 * calendar cursor, dayWindow, selectedDayMillis and listItems carry state between these steps, and
 * the reply listener is added in onResume and removed in onPause and onDestroy.
 */
package com.drarano.mydlink.cloudnvr;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.openapi.OpenApiHelper;
import app.openapi.ScheduleRecord;
import app.offline.model.FileEntry;
import app.offline.model.Folder;
import app.offline.model.ScheduleRoot;
import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment.BarStyle;
import app.ui.base.BottomBarFragment.BottomBarConfig;
import app.ui.dialog.CustomDialog;
import app.ui.dialog.DialogController;
import app.logging.Logger;
import com.drarano.mydlinkplus.R;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;

import com.drarano.mydlink.cnvr.base.NvrDialogBase;
import com.drarano.framework.ui.control.MySectionList;
import com.drarano.mydlink.cnvr.event.EventDatabase;
import com.drarano.mydlink.cnvr.event.EventRecord;
import com.drarano.mydlink.cnvr.model.DeviceSession.ConnectionItem;
import com.drarano.mydlink.cnvr.model.ExtraData;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class NvrEventListFragment extends NvrDialogBase {

    protected View rootView;

    /**
     * Taken from getData("CloudNvrData") when present; each device selection writes the chosen id
     * into it and stores it back under the same key.
     */
    private ExtraData cloudNvrData;
    private MySectionList eventListView;
    private NvrDeviceView deviceSpinner;
    protected EventListAdapter eventAdapter;
    /**
     * Row models shared with eventAdapter. Key itemdatatype is 0 for an event, 1 for a day header
     * and 2 for a no-record placeholder; itemdatatime holds a header's midnight or an event's
     * time.
     */
    protected ArrayList<HashMap<String, Object>> listItems;
    /**
     * Events of the selected day only, as read by loadEventsFromDb.
     */
    protected List<EventRecord> eventList;
    private final String logTag = "NvrTabEventList";
    EventDatabase eventDatabase;
    /**
     * Formats dates for the header text and also serves as the key that matches an event to its
     * day header, so both sides must use this same pattern and locale.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    protected SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
    private OpenApiHelper session;
    Button searchButton;

    RelativeLayout searchLayout;
    View datePickerView;
    DatePicker datePicker;
    CustomDialog searchDialog;
    private BarStyle headerConfig;

    /**
     * Set by onPause, playback and search. onResume then rebinds the list, and the spinner ignores
     * a re-selection of the current device. No shown code resets it to false.
     */
    private boolean needsReload = false;
    /**
     * True between onResume and the next spinner callback, which uses it to keep the already
     * chosen device instead of the reported position.
     */
    private boolean isResumed = false;
    protected int refreshState = 0;//0 = normal, 1 = refreshing , 2= waiting for refresh(blue)
    /**
     * Count advanced by up to 10 per appending load and reset to 0 on device change.
     */
    private int displayedCount = 0;
    protected String mydlinkId = "";
    /**
     * Re-entry guard for loadEventsFromDb, cleared at the end of the method whether the read
     * succeeds or fails.
     */
    protected boolean isReading = false;
    private boolean deviceChanged = false;
    private boolean firstDevice = true;

    /**
     * Preferences of every entry in the folder named "cnvr", filled once in initViews.
     */
    List<ScheduleRoot.EventSettings> cnvrDevices = new ArrayList<ScheduleRoot.EventSettings>();
    /**
     * Thumbnail directory; a thumbnail's path is imageDir/<deviceId>_<eventTime>.jpg.
     */
    String imageDir = "";
    /**
     * Cursor for the next day to request. The reply chain and loadOlderEvents move it back one
     * midnight at a time, and loadEventsFromDb resets it to the oldest shown day.
     */
    Calendar calendar = Calendar.getInstance();
    Messenger serviceMessenger;
    Messenger replyMessenger;
    /**
     * Midnight of the expanded day, or 0 when no day is expanded. Only this day's events are
     * listed.
     */
    long selectedDayMillis;
    DialogController loadingDialog;

    /**
     * Number of day headers, counting today. It starts at 8, grows by one per scroll to the
     * bottom, and may be replaced by daysSince when a fetch chain stops.
     */
    private int dayWindow = 8;
    private long eventTotal = 0;

    /**
     * Records which device the day requests belong to and the end time of each day requested for
     * it. A new instance replaces it on every device selection.
     */
    private class SearchState {
        public String deviceId = "";
        public List<Long> pendingEndTimes = new ArrayList<Long>();
    }

    SearchState searchState = new SearchState();

    @Override
    protected int getLayoutId() {
        return LayoutIds.nvr_tab_eventlist;
    }

    @Override
    protected void initViews() {
        rootView = getContentView();

        long nowMs = System.currentTimeMillis();
        // Starts with today expanded, so its events (or the placeholder) show under the first
        // header.
        selectedDayMillis = toDayStart(nowMs);

        deviceSpinner = (NvrDeviceView) rootView.findViewById(ResourceIds.device);
        eventListView = (MySectionList) rootView.findViewById(ResourceIds.eventlist);
        refreshState = 0;

        // The adapter and listItems persist across view rebuilds; they are only created the first
        // time.
        if (eventAdapter == null) {
            listItems = new ArrayList<>();
            eventAdapter = new EventListAdapter(listItems, readOnly);
        }

        eventListView.setAdapter(eventAdapter);
        eventListView.setOnScrollToBottomListener(new ScrollToBottomListener());
        eventListView.setOnItemClickListener(new ItemClickListener());

        searchButton = (Button) rootView.findViewById(ResourceIds.imageSearch);
        searchLayout = (RelativeLayout) rootView.findViewById(ResourceIds.imgSearchLayout);

        if (searchLayout != null) { //this layout may be null on tab mode
            searchLayout.setBackgroundColor(Color.rgb(153, 153, 153));
        }

        long nowTime = System.currentTimeMillis();

        // This local calendar shadows the field and only seeds the date picker with today.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowTime);

        LayoutInflater l = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        datePickerView = l.inflate(LayoutIds.custom_datepicker, null);
        datePicker = (DatePicker) datePickerView.findViewById(ResourceIds.datePicker);
        datePicker.setCalendarViewShown(false);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Picker dialog whose OK button, via DialogListener, opens SearchEventFragment for the
        // chosen date.
        searchDialog = ((BaseActivity) getActivity()).createItemFromView(datePickerView, getResources().getString(StringResources.select_search_date), getResources().getString(StringResources.cancel), getResources().getString(StringResources.ok), new DialogListener(), true);

        Object cloudNvrObject = getData("CloudNvrData");
        if (cloudNvrObject != null && cloudNvrObject instanceof ExtraData) {
            cloudNvrData = (ExtraData) cloudNvrObject;
        } else {
            cloudNvrData = new ExtraData();
        }

        // Only the folder named "cnvr" is used. If it has no entries, the whole loop stops;
        // otherwise each entry's preferences are collected.
        List<Folder> folders = nvrData.config.getFolders();

        for (Folder folder : folders) {
            if (!folder.getName().equals("cnvr")) {
                continue;
            }
            if (folder.getEntries() == null || folder.getEntries().size() <= 0) {
                break;
            }
            List<ScheduleRoot> devices = folder.getEntries();

            for (ScheduleRoot device : devices) {
                cnvrDevices.add(device.preferences);
            }
        }

        loadingDialog = ((BaseActivity) getActivity()).createSectionByIndex("", 2 * 60000, null);

        if (eventDatabase == null) {
            eventDatabase = new EventDatabase(getActivity().getApplicationContext());
        }
        // The handler holds the fragment weakly, so replies for a destroyed fragment are dropped.
        replyMessenger = new Messenger(new IncomingHandler(this));
        serviceMessenger = getMessenger();

        // The token is sent only when a service messenger exists and the fragment is not marked
        // resumed. Any exception, including from session, is ignored and the token is not sent.
        if (serviceMessenger != null && isResumed == false) {
            try {
                Bundle bundle = new Bundle();
                ScheduleRecord userData = session.getUserInfo();
                bundle.putString("UserToken", userData.getAccessToken());
                bundle.putString("ApiSite", userData.getApiSite());

                // pass the user token to the service
                Message msg = Message.obtain(null, 18);
                msg.setData(bundle);
                serviceMessenger.send(msg);

            } catch (Exception ex) {

            }
        }
        // Under the app's private files directory; also used by the adapter to build thumbnail
        // paths.
        imageDir = getActivity().getFilesDir() + "/_cnvr/nvr";

        this.calendar.setTimeInMillis(System.currentTimeMillis());

        // The progress dialog stays up until a reply or a list rebuild hides it.
        showProgress(true);
    }

    @Override
    protected void loadData() {

        // Runs after initViews; session is assigned here, and the spinner listener installed last
        // triggers the first device selection.
        if (searchLayout != null) {
            searchLayout.setOnClickListener(new ToolbarClickListener());
        }
        if (searchButton != null) {
            searchButton.setOnClickListener(new ToolbarClickListener());
        }

        session = getCurrentDeviceInfo();
        deviceSpinner.setDevices(getNvrDevices());
        deviceSpinner.setSelection(getCurrentNvrDevice());
        deviceSpinner.setOnItemSelectedListener(new DeviceSelectedListener());
    }

    /**
     * Returns true when the id matches the device of the current SearchState and any recorded end
     * time falls on the same local day as timestamp. An end time of midnight plus 86399999 ms maps
     * back to that midnight, so a day requested once counts as fetched for the rest of the
     * session.
     */
    public boolean hasEventData(String mydlinkId, long timestamp) {

        if (searchState.deviceId.equals(mydlinkId)) {
            for (long time : searchState.pendingEndTimes) {
                if (toDayStart(time) == toDayStart(timestamp)) {
                    Logger.info(logTag, "checkIsGetEvent", "have data");
                    return true;
                }
            }
        }
        Logger.info(logTag, "checkIsGetEvent", "without data");
        return false;
    }

    /**
     * Local midnight of the day that holds time. Zero or negative input gives today's midnight.
     */
    private long toDayStart(long time) {
        return dayStartMillis(time, 0);
    }

    /**
     * Whole days elapsed since timestampMs plus one. For example, 10 hours ago gives 0 + 1 = 1,
     * and 7 days 10 hours ago gives 7 + 1 = 8. Integer division truncates, so times less than a
     * day in the future also give 1.
     */
    private int daysSince(long timestampMs) {
        return (int) ((System.currentTimeMillis() - timestampMs) / 86400000) + 1;
    }

    /**
     * Local midnight offsetDays from the day of reference, or from now when reference is not
     * positive. Calendar is lenient by default, so a day-of-month past either end rolls into the
     * next or previous month; for example, day 3 with offset -7 lands in the previous month.
     */
    private long dayStartMillis(long reference, int offsetDays) {
        Calendar calendar = Calendar.getInstance();
        if (reference > 0) {
            calendar.setTimeInMillis(reference);
        }
        Calendar dayStart = Calendar.getInstance();
        dayStart.set(Calendar.MILLISECOND, 0);
        dayStart.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH) + offsetDays, 0, 0, 0);
        return dayStart.getTimeInMillis();
    }

    /**
     * Marks the list for rebinding when this fragment returns, then swaps in the player.
     */
    protected void startPlayback(NvrShowClip nvrShowClip) {
        needsReload = true;
        replaceFragment(nvrShowClip, "NvrShowClipPlayer");
    }

    /**
     * Rebuilds the rows from the database with paging advanced.
     */
    protected void refreshEventList() {
        loadEventsFromDb(mydlinkId, true);
    }

    /**
     * DatePicker months are zero-based and are passed unchanged under "Month".
     */
    protected void openSearchResult() {
        Fragment nvrSearchEvent = new SearchEventFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("Year", datePicker.getYear());
        bundle.putInt("Month", datePicker.getMonth());
        bundle.putInt("Day", datePicker.getDayOfMonth());

        nvrSearchEvent.setArguments(bundle);

        needsReload = true;
        replaceFragment(nvrSearchEvent, "SearchEventList");
    }

    /**
     * Re-requests today's events through the refresh button.
     */
    public void loadToday() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        long startTime = toDayStart(calendar.getTimeInMillis());
        long endTime = startTime + 86400000 - 1;

        Logger.info(logTag, "onActionBarRightButtonClick", "onActionBarRightButtonClick Event ====Start time:" + dateFormat.format(startTime) + "====End time:" + dateFormat.format(endTime));
        Logger.info(logTag, "onActionBarRightButtonClick", "onActionBarRightButtonClick Event ====Start time:" + timeFormat.format(startTime) + "====End time:" + timeFormat.format(endTime));

        // The request still targets today; the cursor is moved to the previous midnight before the
        // reply chain continues from it.
        calendar.setTimeInMillis(toDayStart(startTime - 1));
        showProgress(true);
        requestEvents(mydlinkId, 13, startTime, endTime);

    }

    /**
     * Creates headerConfig on first call; setRefreshState writes into it and needs it to exist.
     */
    @Override
    protected BarStyle getHostActivity() {

        if (headerConfig == null) {
            headerConfig = new BarStyle();
        }
        headerConfig.title = getActivity().getResources().getString(StringResources.CNVR_TABBAR_TITLE_CNVR);
        headerConfig.leftButtonRes = 0;
        headerConfig.rightButtonRes = DrawableRes.refresh_button_selector;
        return headerConfig;
    }

    @Override
    public void goBack() {
        // Any failure in the cleanup or in storing page index 2001 is swallowed, so the pop to
        // FragmentGateway still happens.
        try {
            // drop events and timelines older than a year
            for (ConnectionItem connectionItem : getNvrDevices()) {
                long nowMs = System.currentTimeMillis();
                long oneYearMs = nowMs - 365L * 24 * 3600 * 1000;

                eventDatabase.removeOldEventList(connectionItem.status.getDeviceId().toString(), 365);
                eventDatabase.removeOldTimelineList(connectionItem.status.getDeviceId().toString(), 365, false);
                eventDatabase.removeTimelineList(connectionItem.status.getDeviceId().toString(), oneYearMs, nowMs, false);
                eventDatabase.removeEventList(connectionItem.status.getDeviceId().toString(), oneYearMs, nowMs, false);

            }
            setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(2001));
        } catch (Exception ex) {

        }
        popToFragment("FragmentGateway");
    }

    @Override
    public void onRightBarClick(){
        loadToday();
    }

    @Override
    protected void onLeftClicked() {
    }

    @Override
    protected void onLeftBarClick() {
    }

    @Override
    protected void onRightClicked() {

    }

    @Override
    protected void onOkClicked() {

    }

    @Override
    protected boolean isHeaderVisible(){
        return false;
    }

    @Override
    protected BottomBarConfig getBottomBarConfig(){
        return null;
    }


    /**
     * Removes the reply listener before closing the database, so late replies do not reach a
     * closed database through this fragment.
     */
    @Override
    public void onDestroy() {
        unregisterMessenger();

        if (eventDatabase != null) {
            eventDatabase.close();
        }
        super.onDestroy();
    }

    /**
     * Sends code 12 with replyMessenger so the service can drop this listener; code 11 in onResume
     * adds it.
     */
    protected void unregisterMessenger() {
        if (serviceMessenger != null && replyMessenger != null) {
            try {
                // remove listener
                Message msg = Message.obtain(null, 12);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException ex) {
                Logger.info(logTag, "removeListener", "NvrTabEventList removeListener Exception");
            }
        }
    }

    /**
     * Saves the rows under "EventTmpData", flags a rebind for onResume and stops receiving replies
     * while paused.
     */
    @Override
    public void onPause() {
        setData("EventTmpData", (Object) listItems);
        isResumed = false;
        needsReload = true;
        unregisterMessenger();
        super.onPause();
    }

    /**
     * Re-registers the reply listener and refreshes session. When a rebind is pending, it resets
     * the refresh icon, hides progress, re-attaches list listeners and pushes the kept rows to the
     * adapter.
     */
    @Override
    public void onResume() {
        isResumed = true;
        if (serviceMessenger != null && replyMessenger != null) {
            try {
                // add listener
                Message msg = Message.obtain(null, 11);
                msg.replyTo = replyMessenger;   //send the callback
                serviceMessenger.send(msg);
            } catch (RemoteException ex) {
                Logger.info(logTag, "onResume", "NvrTabEventList onResume Exception");
            }
        }
        try {
            session = getCurrentDeviceInfo();
        } catch (Exception ex) {
            Logger.info(logTag, "onResume", "NvrTabEventList onResume Exception");
        }
        if (needsReload == true) {
            setRefreshState(0);
            showProgress(false);
            eventListView.setOnScrollToBottomListener(new ScrollToBottomListener());
            eventListView.setOnItemClickListener(new ItemClickListener());
            if (eventAdapter != null && listItems != null) {
                eventAdapter.setItems(listItems);
            } else {
                eventAdapter = new EventListAdapter(listItems, readOnly);
            }
        }
        super.onResume();
    }

    /**
     * Maps 0, 1 and 2 to the refresh icons shown in the bar. Any other value keeps the previous
     * icon but still reapplies the bar. It needs headerConfig from getHostActivity.
     */
    protected void setRefreshState(int val) {
        refreshState = val;
        if (refreshState == 0) {
            headerConfig.rightButtonRes = DrawableRes.refresh_button_selector; //normal
        } else if (refreshState == 1) {
            headerConfig.rightButtonRes = DrawableRes.button_refreshing; //refreshing
        } else if (refreshState == 2) {
            headerConfig.rightButtonRes = DrawableRes.button_refresh_new;//blue to refresh
        }

        applyBarStyle(headerConfig);

    }

    @Override
    public void handleBack() {
        goBack();
    }

    /**
     * A day header toggles its day as selectedDayMillis: tapping the selected day clears it,
     * tapping another selects it. That day is then either requested from the service or, if
     * already requested, reloaded from the database. An event row opens the clip player for that
     * event's time.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (position < 0 || position >= eventAdapter.items.size())
                return;

            try {

                Integer type = (Integer) eventAdapter.items.get(position).get("itemdatatype");
                long clickTime = (Long) eventAdapter.items.get(position).get("itemdatatime");

                if (type == 1) {
                    if (clickTime == selectedDayMillis) {
                        selectedDayMillis = 0;
                    } else {
                        selectedDayMillis = clickTime;
                    }

                    long startTime = clickTime;
                    long endTime = startTime + 86400000 - 1;
                    calendar.setTimeInMillis(startTime);

                    // A day not yet requested for this device goes to the service; the reply
                    // handler then rebuilds the list.
                    if (hasEventData(mydlinkId, startTime) == false) {

                        showProgress(true);
                        requestEvents(mydlinkId, 13, startTime, endTime);
                    } else {
                        loadEventsFromDb(mydlinkId, false);
                    }
                } else if (type == 0) { // event

                    // Thumbnail path built the same way as in the adapter, from the device id and
                    // the event time.
                    String imageFile = imageDir + "/" + mydlinkId + "_" + eventAdapter.items.get(position).get("itemdatatime") + ".jpg";
                    Bitmap imgBitmap = loadBitmap(imageFile);
                    NvrShowClip cloudNvrShowClip = new NvrShowClip();
                    Bundle bundle = new Bundle();
                    bundle.putString("mydlinkid", mydlinkId);
                    bundle.putString("starttime", "" + eventAdapter.items.get(position).get("itemdatatime"));
                    cloudNvrShowClip.setArguments(bundle);
                    setData(PageRouterFragment.PAGE_INDEX_KEY, Integer.valueOf(3001));
                    startPlayback(cloudNvrShowClip);

                }

            } catch (Exception ex) {
                Logger.error(logTag, "ClickItemListener", "onItemclick Exception");
            }
        }

    }

    /**
     * Returns null when the file is missing or decoding throws. The first pass, with
     * inJustDecodeBounds, only fills bmfOptions with the image size and yields no bitmap. The file
     * is then reopened, because that pass consumed the stream, and decoded at full size.
     */
    protected Bitmap loadBitmap(String path) {

        File file = new File(path);
        if (!file.exists()) return null;

        Bitmap thumbnailBitmap = null;
        try {
            FileInputStream fin = new FileInputStream(file);
            BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
            bmfOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fin, null, bmfOptions);
            fin.close();

            fin = new FileInputStream(file);
            thumbnailBitmap = BitmapFactory.decodeStream(fin);
            fin.close();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, "getBitmapFromFile", e.getMessage());
        }
        return thumbnailBitmap;
    }

    /**
     * Receives service replies on the thread of the Looper it was created on, which is the thread
     * that runs initViews.
     */
    static class IncomingHandler extends Handler {
        private final WeakReference<NvrEventListFragment> activityRef;

        public IncomingHandler(NvrEventListFragment nvrEventListFragment) {
            activityRef = new WeakReference<NvrEventListFragment>(nvrEventListFragment);
        }

        @Override
        public void handleMessage(Message msg) {

            // Replies that arrive after the fragment has been collected are ignored.
            NvrEventListFragment nvrEventListFragment = activityRef.get();
            if (nvrEventListFragment == null) {
                return;
            }
            switch (msg.what) {
                // Replies 31 and 38 share one path, and replies for a device other than the
                // current one are ignored. Events from the cursor's midnight to the end of today
                // are counted. 30 or more rebuilds the list at once. Otherwise the handler
                // requests the previous day while daysSince(cursor) is below dayWindow, so each
                // reply triggers the next request.
                case 31:
                case 38: {
                    Logger.info(nvrEventListFragment.logTag, "IncomingHandler", "IncomingHandler MSG_GET_ONLY_EVENT_DONE");
                    Bundle result = msg.getData();

                    if (result != null) {
                        String mydlinkId = result.getString("MydlinkID");

                        if (null != mydlinkId && mydlinkId.compareTo(nvrEventListFragment.mydlinkId) == 0) {
                            long mTimelineByTimeStart = nvrEventListFragment.toDayStart(nvrEventListFragment.calendar.getTimeInMillis());
                            long mTimelineByTimeEnd = nvrEventListFragment.dayStartMillis(System.currentTimeMillis(), 1) - 1;
                            List<EventRecord> events = new ArrayList<EventRecord>();
                            events = nvrEventListFragment.eventDatabase.getEventList(nvrEventListFragment.mydlinkId, mTimelineByTimeStart, mTimelineByTimeEnd);
                            if(events != null && !events.isEmpty() && events.size() >= 30){
                                nvrEventListFragment.refreshEventList();
                            }else {
                                // Example with dayWindow 8 at 10:00: the cursor at today's
                                // midnight gives 1, so the chain steps back. When the cursor
                                // reaches midnight seven days ago it gives 8, so the chain stops
                                // with today plus 7 earlier days requested.
                                int daysAgoNow = nvrEventListFragment.daysSince(nvrEventListFragment.calendar.getTimeInMillis());
                                if (daysAgoNow < nvrEventListFragment.dayWindow) {
                                    // step one day back and request it
                                    nvrEventListFragment.calendar.setTimeInMillis(nvrEventListFragment.toDayStart(nvrEventListFragment.calendar.getTimeInMillis() - 1));
                                    long startTime = nvrEventListFragment.toDayStart(nvrEventListFragment.calendar.getTimeInMillis());
                                    long endTime = startTime + 86400000 - 1;
                                    Logger.debug(nvrEventListFragment.logTag, "IncomingHandler1", "MSG_GET_EVENT_DONE Event ====Start time:" + nvrEventListFragment.dateFormat.format(startTime) + "====End time:" + nvrEventListFragment.dateFormat.format(endTime));
                                    Logger.debug(nvrEventListFragment.logTag, "IncomingHandler1", "MSG_GET_EVENT_DONE Event ====Start time:" + nvrEventListFragment.timeFormat.format(startTime) + "====End time:" + nvrEventListFragment.timeFormat.format(endTime));
                                    nvrEventListFragment.requestEvents(nvrEventListFragment.mydlinkId, 13, startTime, endTime);
                                } else {
                                    // dayWindow takes the reached day count, so the headers cover
                                    // exactly the days walked.
                                    nvrEventListFragment.dayWindow = daysAgoNow;
                                    nvrEventListFragment.refreshEventList();
                                }
                            }

                        }
                    }

                    super.handleMessage(msg);
                    return;
                }
                // Always hides progress, but resets the refresh icon only for the current device.
                case 32: {
                    Logger.info(nvrEventListFragment.logTag, "IncomingHandler", "IncomingHandler MSG_GET_EVENT_FAIL");
                    nvrEventListFragment.showProgress(false);
                    Bundle result = msg.getData();

                    if (result != null) {
                        String mydlinkId = result.getString("MydlinkID");
                        if (null != mydlinkId && mydlinkId.compareTo(nvrEventListFragment.mydlinkId) == 0) {
                            nvrEventListFragment.setRefreshState(0);
                        }
                    }
                    super.handleMessage(msg);
                    return;
                }
                // Resets the icon for the current device only. For any non-null bundle it sizes
                // dayWindow from the cursor and shows whatever the database already holds.
                case 33: {
                    Logger.info(nvrEventListFragment.logTag, "IncomingHandler", "IncomingHandler MSG_FAIL");
                    Bundle result = msg.getData();

                    if (result != null) {
                        String id = result.getString("MydlinkID");
                        if (null != id && id.compareTo(nvrEventListFragment.mydlinkId) == 0) {
                            nvrEventListFragment.setRefreshState(0);
                        }
                        nvrEventListFragment.dayWindow = nvrEventListFragment.daysSince(nvrEventListFragment.calendar.getTimeInMillis());
                        nvrEventListFragment.loadEventsFromDb(nvrEventListFragment.mydlinkId, true);
                    }
                    super.handleMessage(msg);
                    return;
                }
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    }

    /**
     * Only types 13 and 16 build a message. Any other type sends nothing but still returns true. A
     * null or empty id, or a missing service messenger, returns false without sending.
     */
    protected boolean requestEvents(String mydlinkId, int msgType, long startTime, long endTime) {
        boolean isRequested = false;

        if (mydlinkId != null && !mydlinkId.isEmpty() && serviceMessenger != null) {
            try {
                if (msgType == 13) {
                    Message msg = Message.obtain(null, msgType);
                    Bundle bundle = new Bundle();

                    bundle.putString("MydlinkID", mydlinkId);
                    bundle.putLong("StartTime", startTime);
                    bundle.putLong("EndTime", endTime);
                    bundle.putBoolean("QueryTimeLine", false);
                    // The day is recorded before the send, so from here on hasEventData treats it
                    // as requested for this device.
                    searchState.pendingEndTimes.add(endTime);
                    msg.setData(bundle);
                    serviceMessenger.send(msg);

                } else if (msgType == 16) {
                    Message msg = Message.obtain(null, msgType);
                    Bundle bundle = new Bundle();

                    bundle.putString("MydlinkID", mydlinkId);
                    msg.setData(bundle);
                    serviceMessenger.send(msg);

                }

                isRequested = true;
            } catch (RemoteException ex) {
                Logger.info(logTag, "getEventFromService", "getEventFromService Execption");
                isRequested = false;
            }
        } else {
            isRequested = false;
        }

        return isRequested;
    }

    /**
     * Clears listItems and rebuilds it. dayWindow day headers run from today backwards, a
     * placeholder follows the selected day's header, and the selected day's events are placed
     * under their matching header. The result is pushed to the adapter. When no day is selected,
     * eventList is only cleared and no event rows are added.
     */
    protected void loadEventsFromDb(String mydlinkId, boolean append) {

        if (eventDatabase == null) return;
        // A call that arrives while another rebuild is running returns without doing anything.
        if (isReading) return;//protection

        isReading = true;

        try {
            long mTimelineByTimeStart = 0;
            long mTimelineByTimeEnd = 0;
            if (selectedDayMillis > 0) {
                mTimelineByTimeStart = toDayStart(selectedDayMillis);
                mTimelineByTimeEnd = mTimelineByTimeStart + 86400000 - 1;
            }

            Logger.info(logTag, "readEventListFromDB", "readEventListFromDB Event ====Start time:" + dateFormat.format(mTimelineByTimeStart) + "====End time:" + dateFormat.format(mTimelineByTimeEnd));
            Logger.info(logTag, "readEventListFromDB", "readEventListFromDB Event ====Start time:" + timeFormat.format(mTimelineByTimeStart) + "====End time:" + timeFormat.format(mTimelineByTimeEnd));

            eventTotal = eventDatabase.getLastTime(mydlinkId);

            if (eventList != null) {
                eventList.clear();
            }

            if (selectedDayMillis > 0) {
                eventList = eventDatabase.getEventList(mydlinkId, mTimelineByTimeStart, mTimelineByTimeEnd);
            }

            Logger.info(logTag, "readEventListFromDB", "GetEvent size " + eventList.size());

            listItems.clear();

            // one section header per day
            for (int i = 0; i < dayWindow; i++) {
                // Header i is local midnight i days before today; for example, dayWindow 8 gives
                // today and the 7 days before it.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_MONTH, -i);
                long dayStartMillis = toDayStart(cal.getTimeInMillis());

                // navigation title
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("itemdatatype", 1);
                item.put("itemdatadate", dateFormat.format(dayStartMillis));
                item.put("itemdatatime", dayStartMillis);
                listItems.add(item);


                // The selected day is compared as a formatted date string, and a match adds a type
                // 2 row that the first event of that day replaces.
                if (selectedDayMillis > 0) {
                    if (dateFormat.format(selectedDayMillis).compareTo(dateFormat.format(dayStartMillis)) == 0) {
                        HashMap<String, Object> item2 = new HashMap<String, Object>();
                        item2.put("itemdatatype", 2);

                        listItems.add(item2);
                    }

                }
            }

            /*
             * add from event
             */
            int endPos = displayedCount;
            // With append, the count advances by at most 10: 0 with 25 events gives 10, and 20
            // with 25 gives 25. Without append it stays unchanged.
            if (append) {
                if (eventList.size() > displayedCount + 10) {
                    endPos = displayedCount + 10;
                } else {
                    endPos = eventList.size();
                }
            }

            // Shared across all events. Since only the selected day's events are read, every event
            // lands under one header in query order.
            int insertOffset = 0;
            for (int i = 0; i < eventList.size(); i++) {

                FileEntry event = eventList.get(i).getDevice();
                HashMap<String, Object> item = new HashMap<String, Object>();

                // The label prefers a non-empty MIME type. Otherwise some event types map to
                // motion or sound strings, and any other type shows as its number.
                if (!event.getMimeType().isEmpty()) {
                    item.put("itemdataname", event.getMimeType());
                } else if (event.getEventType() == 256 || event.getEventType() == 257) {
                    item.put("itemdataname", getString(StringResources.motion_detected));
                } else if (event.getEventType() == 512 || event.getEventType() == 513) {
                    item.put("itemdataname", getString(StringResources.sound_detection));
                } else {
                    item.put("itemdataname", "" + event.getEventType());
                }

                item.put("itemdatadate", timeFormat.format(event.getTime()));
                item.put("itemdatatype", 0);
                item.put("itemdatatime", event.getTime());

                String tmpDate = dateFormat.format(event.getTime());

                // An event whose formatted date matches no header in the window finds no match and
                // is not added.
                for (int j = 0; j < listItems.size(); j++) {
                    HashMap<String, Object> navItem = listItems.get(j);
                    if ((Integer) navItem.get("itemdatatype") == 1) { // find the matching day header
                        if (navItem.get("itemdatadate").toString().equals(tmpDate)) {
                            //remove No Record
                            if ((Integer) listItems.get(j + 1).get("itemdatatype") == 2) {
                                listItems.remove(j + 1);
                                insertOffset = 0;
                            }
                            // Example: the first event removes the placeholder at j+1 and goes to
                            // j+1; the second sees an event at j+1, so the offset grows to 2 and
                            // it goes to j+2.
                            insertOffset++;
                            listItems.add(j + insertOffset, item);
                            break;
                        }
                    }
                }
            }
            displayedCount = endPos;

            //re-set calendar
            calendar.setTimeInMillis(dayStartMillis(System.currentTimeMillis(), 0-dayWindow+1));

            // Before this, the cursor is moved to the oldest header's midnight: dayWindow 8 gives
            // 0 - 8 + 1 = -7 days, so a scroll to the bottom continues from that day.
            eventAdapter.setItems(listItems);
            showProgress(false);

        }catch (Exception ex) {
            Logger.info(logTag, "readEventListFromDB", "readEventListFromDB Execption");
        }

        // Reached after an exception too, so a failed read does not block later rebuilds.
        isReading = false;
    }

    /**
     * Switches the list to the device at the chosen position. It clears the rows, starts a fresh
     * SearchState and sends a day request that the reply handler extends backwards.
     */
    public class DeviceSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // After a pause, playback or search, a callback that reports the device already
            // selected is treated as a restore and does not restart the fetch.
            if (needsReload && (getCurrentNvrDevice()== position)) {
                isResumed = false;
                return;
            }

            try {

                // Right after resume, a differing position is overridden and the spinner is put
                // back on the stored device.
                if (getCurrentNvrDevice() != position && isResumed) {
                    deviceSpinner.setSelection(getCurrentNvrDevice());
                    position = getCurrentNvrDevice();
                }
                isResumed = false;
                setCurrentNvrDevice(position);
                listItems.clear();
                eventAdapter.setItems(listItems);
                List<ConnectionItem> devices = getNvrDevices();
                if (devices != null) {
                    ConnectionItem device = devices.get(getCurrentNvrDevice());
                    mydlinkId = device.status.getDeviceId();

                    // A fresh search state means days requested for the previous device are
                    // requested again for this one.
                    searchState = new SearchState();
                    cloudNvrData.setName(mydlinkId);
                    setData("CloudNvrData", cloudNvrData);

                    searchState.deviceId = mydlinkId;
                    searchState.pendingEndTimes = new ArrayList<Long>();

                    Logger.info(logTag, "DeviceClickListener", " == START HERE ==" + mydlinkId);
                    // deviceChanged stays false only for the first selection after creation.
                    if (firstDevice) {
                        firstDevice = false;
                        deviceChanged = false;
                    } else {
                        deviceChanged = true;
                    }
                    eventTotal = eventDatabase.getLastTime(mydlinkId);
                    setRefreshState(0);

                    // The day comes from the shared cursor, which is not reset here; initViews
                    // sets it to now, so the first selection asks for today.
                    long startTime = toDayStart(calendar.getTimeInMillis());
                    long endTime = startTime + 86400000 - 1;

                    Logger.info(logTag, "DeviceClickListener", "DeviceClickListener Event ====Start time:" + dateFormat.format(startTime) + "====End time:" + dateFormat.format(endTime));
                    Logger.info(logTag, "DeviceClickListener", "DeviceClickListener Event ====Start time:" + timeFormat.format(startTime) + "====End time:" + timeFormat.format(endTime));
                    showProgress(true);
                    // Any window widened by scrolling or by the reply chain resets to eight days
                    // for the new device.
                    dayWindow = 8;
                    requestEvents(mydlinkId, 13, startTime, endTime);

                    displayedCount = 0;
                }

            } catch (Exception ex) {
                Logger.error(logTag, "DeviceClickListener", "DeviceClickListener Exception");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public class ScrollToBottomListener implements MySectionList.ScrollToBottomListener {
        @Override
        public void onScrollToBottom() {
            loadOlderEvents();
        }
    }

    /**
     * Requests the day at the cursor, then moves the cursor back one midnight and adds a header.
     * Replies then continue the backward walk through IncomingHandler.
     */
    protected void loadOlderEvents() {
        long startTime = toDayStart(calendar.getTimeInMillis());
        long endTime = startTime + 86400000 - 1;

        Logger.debug(logTag, "ScrollToBottomListener", "onScrollToBottom Event ====Start time:" + dateFormat.format(startTime) + "====End time:" + dateFormat.format(endTime));
        Logger.debug(logTag, "ScrollToBottomListener", "onScrollToBottom Event ====Start time:" + timeFormat.format(startTime) + "====End time:" + timeFormat.format(endTime));

        calendar.setTimeInMillis(toDayStart(startTime - 1));
        dayWindow++;
        showProgress(true);
        requestEvents(mydlinkId, 13, startTime, endTime);
    }

    /**
     * The search button and the search layout both open the same date dialog.
     */
    public class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            searchDialog.show();
        }
    }

    /**
     * Does nothing until initViews has created loadingDialog.
     */
    protected void showProgress(boolean visible) {
        if (loadingDialog != null) {
            if (visible) {
                loadingDialog.showLoading();
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Only the right button opens the search result; both buttons close the dialog.
     */
    private class DialogListener implements CustomDialog.EditTextListener {

        @Override
        public void onViewClick(View v) {
            if (v.getId() == ResourceIds.buttonR) {

                openSearchResult();
            }
            searchDialog.dismiss();
        }

        @Override
        public void onItemClick2(AdapterView<?> parent, View view, int position, long id) {
        }

        @Override
        public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {

        }

        @Override
        public void beforeTextChange(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChange(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChange(Editable s) {

        }
    }

    /**
     * Renders the three row kinds from one inflated layout by toggling view visibility per row.
     */
    public class EventListAdapter extends BaseAdapter implements MySectionList.SectionRowChecker {

        private List<HashMap<String, Object>> items;
        private LayoutInflater inflater;
        private boolean tabletMode = false;

        /**
         * A null list leaves items null, and getCount then reports zero rows.
         */
        public EventListAdapter(List<HashMap<String, Object>> items, boolean isTabletDevice) {
            if (items != null) {
                this.items = items;
            }

            tabletMode = isTabletDevice;

            inflater = LayoutInflater.from(getActivity().getApplicationContext());
        }

        public void setItems(List<HashMap<String, Object>> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (items != null) ? items.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the row map; callers read eventAdapter.items
            // directly.
            return i;
        }

        @Override
        public int getItemViewType(int position) {
            // The row's itemdatatype doubles as the view type, so it must stay within 0 to 2 to
            // fit getViewTypeCount.
            return (Integer) items.get(position).get("itemdatatype");
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            // One type for each itemdatatype value: event, day header and placeholder.
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // Event, header and placeholder rows all reuse the same layout, chosen by tabletMode.
            if (convertView == null) {
                if (tabletMode) {
                    convertView = inflater.inflate(LayoutIds.nvr_item_event_tablet, parent, false);
                } else {
                    convertView = inflater.inflate(LayoutIds.nvr_item_event, parent, false);
                }

                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (ImageView) convertView.findViewById(ResourceIds.imageView);
                viewHolder.playIcon = (ImageView) convertView.findViewById(ResourceIds.imagePlay);
                viewHolder.nameText = (TextView) convertView.findViewById(ResourceIds.textViewName);
                viewHolder.dateText = (TextView) convertView.findViewById(ResourceIds.textViewDate);
                viewHolder.sectionText = (TextView) convertView.findViewById(ResourceIds.textSection);
                viewHolder.noRecordText = (TextView) convertView.findViewById(ResourceIds.textViewNoRecord);
                viewHolder.sectionLine = convertView.findViewById(ResourceIds.section_line);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Bind the data to the ViewHolder contents.
            HashMap<String, Object> nar = items.get(position);

            // White unless changed below. In phone mode, events on even positions get a light
            // grey, and headers get a darker grey or, on tablet, the section color.
            int layoutColor = Color.WHITE;

            if ((Integer) nar.get("itemdatatype") == 0) {    //event

                /*
                 * thumbnail
                 */
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
                viewHolder.playIcon.setVisibility(View.VISIBLE);
                viewHolder.nameText.setVisibility(View.VISIBLE);
                viewHolder.dateText.setVisibility(View.VISIBLE);
                viewHolder.sectionText.setVisibility(View.INVISIBLE);
                viewHolder.noRecordText.setVisibility(View.INVISIBLE);
                if(viewHolder.sectionLine != null)
                    viewHolder.sectionLine.setVisibility(View.INVISIBLE);

                // The thumbnail is read from disk on every bind; a missing file falls back to the
                // default drawable.
                String imageName = imageDir + "/" + mydlinkId + "_" + nar.get("itemdatatime") +".jpg";
                Bitmap bitmap = loadBitmap(imageName);
                if (bitmap != null) {
                    viewHolder.thumbnail.setImageBitmap(bitmap);
                } else {
                    viewHolder.thumbnail.setImageDrawable(getResources().getDrawable(DrawableRes.nvr_default));
                }

                viewHolder.nameText.setText(nar.get("itemdataname").toString());
                viewHolder.dateText.setText(nar.get("itemdatadate").toString());

                if (!tabletMode) {
                    if (position % 2 == 0) {
                        layoutColor = 0xFFF7F7F7;
                    }
                }
            } else if ((Integer)nar.get("itemdatatype") == 1) {

                /*
                 * section
                 */
                viewHolder.thumbnail.setVisibility(View.GONE);
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.nameText.setVisibility(View.GONE);
                viewHolder.dateText.setVisibility(View.GONE);
                viewHolder.sectionText.setVisibility(View.VISIBLE);
                viewHolder.noRecordText.setVisibility(View.GONE);
                if(viewHolder.sectionLine != null)
                    viewHolder.sectionLine.setVisibility(View.VISIBLE);

                viewHolder.sectionText.setText(nar.get("itemdatadate").toString());
                if (tabletMode)
                    layoutColor = getResources().getColor(R.color.eventitem_section);
                else
                    layoutColor = 0xFFD7D7D7;
            } else if ((Integer)nar.get("itemdatatype") == 2) {

                /*
                 * Show No record
                 */

                viewHolder.thumbnail.setVisibility(View.GONE);
                viewHolder.playIcon.setVisibility(View.GONE);
                viewHolder.nameText.setVisibility(View.INVISIBLE);
                viewHolder.dateText.setVisibility(View.INVISIBLE);
                viewHolder.sectionText.setVisibility(View.INVISIBLE);
                viewHolder.noRecordText.setVisibility(View.VISIBLE);
                if(viewHolder.sectionLine != null)
                    viewHolder.sectionLine.setVisibility(View.INVISIBLE);
            }

            convertView.setBackgroundColor(layoutColor);
            return convertView;
        }

        @Override
        public boolean isSectionPosition(int i) {

            // Reports only position 1 as a section.
            return i == 1;
        }

        /**
         * Caches the child views found in the row layout so each bind skips the lookups;
         * sectionLine may be absent in a layout and is null-checked.
         */
        public final class ViewHolder {

            ImageView thumbnail;
            ImageView playIcon;
            TextView nameText;
            TextView dateText;
            TextView sectionText;
            TextView noRecordText;
            View sectionLine;

        }

    }

}

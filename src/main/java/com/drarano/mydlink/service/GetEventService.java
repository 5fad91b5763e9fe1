/*
 * Runs a bound Android service that fetches camera event lists and recorded time ranges, either
 * from a cloud API through one shared OpenApiHelper or from a local recorder through
 * RecordingClient, and writes them to EventDatabase. Clients reach it only through Messenger
 * messages: IncomingHandler turns each request bundle into an EventRequest and starts an
 * EventQuery (cloud) or a LocalEventQuery (local) for that id. Results, progress and errors go
 * back to every registered client through the send methods. A cloud query is a chain of requests
 * (event pages, then timeline pages, then a quota call), after which SnapshotDownloader fetches
 * event snapshots and saves them as JPEG files under nvrPath. The token and API site from message
 * 18 must arrive before a cloud query starts, and one notification is shown while any query is
 * busy.
 */
package com.drarano.mydlink.service;


import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import app.recording.control.RecordingClient;
import app.recording.control.RecordingController;
import app.recording.control.Result;
import app.http.client.ConnectionConfig;
import app.http.engine.CryptoUtil;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.openapi.ScheduleRecord;
import app.offline.model.FileEntry;
import app.offline.model.IdList;
import app.offline.model.Semester;
import app.offline.model.Transfer;
import app.logging.Logger;

import com.drarano.mydlink.cnvr.event.EventDatabase;
import com.drarano.mydlink.cnvr.event.EventRecord;
import com.drarano.mydlink.cnvr.event.TimelineEntry;
import com.drarano.mydlink.cnvr.request.Token;
import com.drarano.mydlinkplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class GetEventService extends Service {

    String appName;
    String channelName;
    /**
     * Cloud queries, found by id with a linear scan. startEvent replaces or adds entries, and
     * stopEvents stops and removes them.
     */
    private List<EventQuery> eventControllers = new ArrayList();
    /**
     * Local recorder queries. A finished one stays here until the next startLocalEvent for its id
     * removes it.
     */
    private List<LocalEventQuery> localControllers = new ArrayList();
    NotificationManager notificationManager;
    String notifyText;
    String notifyTitle;
    /**
     * Holds only the shared OpenApiHelper. It is built on the first startEvent and handed to every
     * EventQuery and SnapshotDownloader, which all register as its listeners.
     */
    ServiceOptions serviceOptions;
    /**
     * Rebuilt on every startEvent from userToken and apiSite and passed to the helper with
     * setUserInfo.
     */
    ScheduleRecord openApi;
    String logTag = "GetEventService";
    int requestCount = 0;
    /**
     * Reply messengers registered by message 11. Any messenger whose send throws RemoteException
     * is dropped by the send methods.
     */
    ArrayList<Messenger> clients = new ArrayList<>();
    /**
     * Its binder is what onBind returns, so every client message is handled by IncomingHandler on
     * the looper of the thread that constructed the service.
     */
    final Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Created anew by each startEvent and startLocalEvent. It is null before the first start and
     * is set to null again in onDestroy.
     */
    EventDatabase eventDatabase;
    /**
     * A fixed id, so showNotification replaces the single notification instead of stacking new
     * ones, and cancel removes it.
     */
    private int notificationId = 1999;

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(this.logTag, "onBind", "----------------class GetEventService ------onBind-------");
        return this.messenger.getBinder();
    }

    @Override
    public void onCreate() {
        Logger.debug(this.logTag, "onCreate", "----------------class GetEventService ------onCreate-------");
        this.notificationManager = (NotificationManager) getSystemService("notification");
        this.serviceOptions = new ServiceOptions();
        // Clears any notification with the same id left from an earlier run of the service.
        this.notificationManager.cancel(this.notificationId);
        Resources resources = getResources();
        this.channelName = "mydlink";
        this.appName = "mydlink";
        this.notifyTitle = "Update Event List from Cloud NVR";
        this.notifyText = this.notifyTitle;
        // The defaults are set first, so the fields still hold text if reading the app name from
        // resources throws.
        if (resources != null) {
            try {
                this.channelName = "mydlink";
                this.appName = resources.getString(R.string.app_name);
                this.notifyTitle = "Updating event list from Cloud Recorder";
                this.notifyText = "Updating event list from Cloud Recorder";
            } catch (Exception e) {
                Logger.error(this.logTag, "onCreate", e.getMessage());
            }
        }
        // initPaths leaves nvrPath pointing at the nvr folder inside _cnvr but creates only _cnvr.
        // The inner folder is therefore made here, and a single-level mkdir is enough because its
        // parent now exists.
        initPaths(getApplicationContext());
        File file = new File(this.nvrPath);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    @Override
    public void onDestroy() {
        this.notificationManager.cancel(this.notificationId);
        // Passing the empty string stops and clears every cloud query together with its snapshot
        // downloads.
        stopEvents("");
        this.serviceOptions = null;
        this.eventDatabase = null;
    }

    /**
     * Returns 992 when the first local query for the id is still running. It returns 991 when the
     * id is null, when no local query matches, or when the matching query has finished.
     */
    private int getLocalStatus(String mydlinkID) {
        LocalEventQuery eventCtrl;
        int nEventStatus = 991;
        if (mydlinkID == null) {
            return 991;
        }
        int nLoop = 0;
        while (true) {
            if (nLoop < this.localControllers.size()) {
                eventCtrl = this.localControllers.get(nLoop);
                String id = eventCtrl.getMydlinkId();
                if (id != null && id.compareTo(mydlinkID) == 0) {
                    if (eventCtrl.isRunning()) {
                        nEventStatus = 992;
                    }
                    break;
                } else {
                    nLoop++;
                }
            } else {
                eventCtrl = null;
                break;
            }
        }
        if (eventCtrl == null) {
            return 991;
        }
        return nEventStatus;
    }

    public boolean startLocalEvent(EventRequest data) {
        // The database is opened before the id is checked, so it is replaced even when this call
        // returns false.
        this.eventDatabase = new EventDatabase(getApplicationContext());
        // A null or empty id is the only case that returns false. When a query for the id is
        // already running, 31 is sent straight back and no new request is made.
        if (data.mydlinkId == null || data.mydlinkId.length() == 0) {
            return false;
        }
        if (this.localControllers == null) {
            this.localControllers = new ArrayList();
        }
        boolean bController = false;
        LocalEventQuery tempCtrl = null;
        int nLoop = 0;
        while (true) {
            if (nLoop >= this.localControllers.size()) {
                break;
            }
            tempCtrl = this.localControllers.get(nLoop);
            String id = tempCtrl.getMydlinkId();
            if (id != null && id.compareTo(data.mydlinkId) == 0) {
                if (!tempCtrl.isRunning()) {
                    // A finished query is dropped here, and a fresh one is created below, so the
                    // new time range and router details take effect.
                    tempCtrl.stop();
                    this.localControllers.remove(nLoop);
                } else {
                    Logger.debug(this.logTag, "TriggerGetLocalEvent", "mGetLocalEventCtrlList.isRunning() ==  false");
                    sendEventMessage(31, data.mydlinkId);
                    bController = true;
                }
                break;
            } else {
                nLoop++;
            }
        }
        if (!bController) {
            LocalEventQuery eventCtrl = new LocalEventQuery(data);
            eventCtrl.start();
            this.localControllers.add(eventCtrl);
        }
        refreshNotification();
        return true;
    }

    /**
     * Asks the local recorder for event markers and, for type 993, also for recorded time ranges.
     * The answers come back to onResult, which saves them and sends 31 when the chain ends.
     */
    private class LocalEventQuery implements RecordingController.ResultListener {
        /**
         * Filled once in start and reused by queryTimeRange, so both requests cover the same
         * device and time window.
         */
        HashMap<String, String> queryParams = new HashMap<>();
        private RecordingClient httpRequest;
        private EventRequest request = new EventRequest();
        private boolean running = false;

        /**
         * Builds a client for one protocol only: HTTPS on routerPort when routerHttps is set,
         * plain HTTP on routerPort otherwise. With a null request, the default EventRequest is
         * kept and no client is made.
         */
        public LocalEventQuery(EventRequest request) {
            if (request != null) {
                this.request = request;
                ConnectionConfig opt = new ConnectionConfig();
                opt.host = request.routerIp;
                if (request.routerHttps) {
                    opt.httpsPort = request.routerPort;
                    opt.protocol = ConnectionConfig.Protocol.ONLY_HTTPS;
                } else {
                    opt.httpPort = request.routerPort;
                    opt.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
                }
                opt.username = request.routerUser;
                opt.password = request.routerPassword;
                this.httpRequest = new RecordingClient(request.deviceId, opt);
            }
        }

        public String getMydlinkId() {
            return this.request.mydlinkId;
        }

        public boolean isRunning() {
            return this.running;
        }

        public void start() {
            // Built without a request there is no client, and start does nothing.
            if (this.httpRequest != null) {
                this.running = true;
                HashMap<String, String> params = this.queryParams;
                // The device number is the id parsed by EventRequest.setMydlinkId, so a
                // non-numeric id gives 0.
                params.put(RecordingController.KEY_NO, "" + this.request.deviceId);
                // Millisecond timestamps are trimmed to seconds.
                if (this.request.startTimeText.length() == 13) {
                    // For example, "1234567890123" becomes "1234567890". A value of any other
                    // length is passed on unchanged.
                    params.put(RecordingController.KEY_TIME_FROM, this.request.startTimeText.substring(0, this.request.startTimeText.length() - 3));
                } else {
                    params.put(RecordingController.KEY_TIME_FROM, this.request.startTimeText);
                }
                if (this.request.endTimeText.length() == 13) {
                    params.put(RecordingController.KEY_TIME_TO, this.request.endTimeText.substring(0, this.request.endTimeText.length() - 3));
                } else {
                    params.put(RecordingController.KEY_TIME_TO, this.request.endTimeText);
                }
                // onResult recognises the answer to this call by the message path
                // /localrecording/queryevent.
                this.httpRequest.queryEvent(params, this);
                refreshNotification();
            }
        }

        /**
         * Only clears the flag and refreshes the notification. A request already in flight can
         * still reach onResult.
         */
        public void stop() {
            this.running = false;
            refreshNotification();
        }

        private void saveEvents(List<EventRecord> datalist) {
            if (datalist != null) {
                Logger.debug(GetEventService.this.logTag, "saveEventData", "SaveDataRunnable1");
                // Nothing is written for an empty list or while the database is null.
                if (datalist.size() > 0 && GetEventService.this.eventDatabase != null) {
                    GetEventService.this.eventDatabase.addEventList(datalist, true, false);
                }
            }
        }

        private void saveTimelines(List<IdList> timelines) {
            if (timelines != null) {
                Logger.debug(GetEventService.this.logTag, "saveEventData", "SaveDataRunnable1");
                if (timelines.size() > 0 && GetEventService.this.eventDatabase != null) {
                    List<TimelineEntry> timelineEntries = new ArrayList<>();
                    for (int i = 0; i < timelines.size(); i++) {
                        IdList times = timelines.get(i);
                        // Only groups with at least two times are kept. The first time becomes the
                        // start and the second becomes the end.
                        if (!(times.getTimes() == null || times.getTimes().size() <= 1)) {
                            TimelineEntry entry = new TimelineEntry();
                            entry.setMydlinkId(this.request.mydlinkId);
                            entry.setStartTime(times.getTimes().get(0).longValue());
                            entry.setEndTime(times.getTimes().get(1).longValue());
                            timelineEntries.add(entry);
                        }
                    }
                    GetEventService.this.eventDatabase.addTimelineList(timelineEntries, true, false);
                }
            }
        }

        @Override
        public void onResult(Result result) {
            if (result != null) {
                // Each item is a map whose first key is a time in seconds and whose value is the
                // event type, and only that first key is read. For example, {"1000": 2} gives a
                // record with time 1000000 ms and type 2.
                if (result.message.compareTo("/localrecording/queryevent") == 0) {
                    if (result.success) {
                        Object obj = result.data.get(RecordingController.KEY_DATA);
                        ArrayList<Object> items = new ArrayList<>();
                        // A missing or non-list payload leaves items empty. Nothing is then
                        // written, but the chain still moves on.
                        if (obj instanceof ArrayList) {
                            items = (ArrayList) obj;
                        }
                        List<EventRecord> datalist = new ArrayList<>();
                        for (int i = 0; i < items.size(); i++) {
                            HashMap<String, Object> data = (HashMap) items.get(i);
                            Set<String> set = data.keySet();
                            Iterator<String> itt = set.iterator();
                            EventRecord event = new EventRecord();
                            if (itt.hasNext()) {
                                String key = itt.next();
                                Object object = data.get(key);
                                Integer eventType = GetEventService.this.toNumber(object).intValue();
                                // The key goes through toNumber, so a key outside int range makes
                                // Integer.valueOf throw NumberFormatException.
                                Long time = GetEventService.this.toNumber(key).longValue() * 1000;
                                event.setMydlinkId(this.request.mydlinkId);
                                event.getDevice().setEventType(eventType.intValue());
                                event.getDevice().setTime(time.longValue());
                                Logger.verbose(GetEventService.this.logTag, "OnRecvLocalRecording", "--===---- time=" + key + "  eventType=" + eventType);
                            }
                            // An empty map still adds a record, with the id left unset and default
                            // fields.
                            datalist.add(event);
                        }
                        saveEvents(datalist);
                        // Type 993 goes on to ask for time ranges with the same parameters. Any
                        // other type ends here: 31 is sent and the query stops.
                        if (this.request.eventType == 993) {
                            this.httpRequest.queryTimeRange(this.queryParams, this);
                        } else {
                            GetEventService.this.sendEventMessage(31, this.request.mydlinkId);
                            stop();
                        }
                    } else if (this.request.eventType == 993) {
                        this.httpRequest.queryTimeRange(this.queryParams, this);
                    } else {
                        GetEventService.this.sendEventMessage(31, this.request.mydlinkId);
                        stop();
                    }
                } else if (result.message.compareTo("/localrecording/querytimerange") == 0) {
                    if (result.success) {
                        Object obj = result.data.get(RecordingController.KEY_DATA);
                        ArrayList<Object> items = new ArrayList<>();
                        if (obj instanceof ArrayList) {
                            items = (ArrayList) obj;
                        }
                        List<IdList> timelineList = new ArrayList<>();
                        // Each item's values are read in the HashMap's iteration order, and the
                        // first two become start and end in ms, stored smallest first. For
                        // example, values 20 and 10 give 20000 and 10000, stored as [10000,
                        // 20000]. An item with a single value v is stored as [0, v*1000].
                        for (int i = 0; i < items.size(); i++) {
                            HashMap<String, Object> data = (HashMap) items.get(i);
                            Set<String> set = data.keySet();
                            IdList onetime = new IdList();
                            Long lTimeFrom = 0L;
                            Long lTimeTo = 0L;
                            int index = 0;
                            String logText = "--===---- time=";
                            for (String key : set) {
                                Long time = GetEventService.this.toNumber(data.get(key)).longValue() * 1000;
                                logText = logText + " " + key + "  eventType=" + time;
                                if (index == 0) {
                                    lTimeFrom = time;
                                } else if (index == 1) {
                                    lTimeTo = time;
                                }
                                index++;
                            }
                            Logger.verbose(GetEventService.this.logTag, "OnRecvLocalRecording", logText);
                            if (lTimeFrom.longValue() > lTimeTo.longValue()) {
                                onetime.getTimes().add(lTimeTo);
                                onetime.getTimes().add(lTimeFrom);
                            } else {
                                onetime.getTimes().add(lTimeFrom);
                                onetime.getTimes().add(lTimeTo);
                            }
                            timelineList.add(onetime);
                        }
                        saveTimelines(timelineList);
                    }
                    // 31 is sent and the query stops whether or not the time-range call succeeded.
                    GetEventService.this.sendEventMessage(31, this.request.mydlinkId);
                    stop();
                } else if (result.message.compareTo("/localrecording/preimage") == 0 && result.success) {
                    Object obj = result.data.get("data");
                    boolean bmp = false;
                    if (obj instanceof Bitmap) {
                        bmp = true;
                    }
                }
            }
        }
    }

    /**
     * Finds the first cloud query for the id and returns 992 when isStopped() is true, that is
     * while its stopped flag is clear. It returns 991 when the flag is set, when no query matches,
     * or when the id is null.
     */
    private int getEventStatus(String mydlinkID) {

        if (mydlinkID == null) {
            return 991;
        }
        boolean bControllerIsBusy = false;
        int nEventStatus = 991;
        int nLoop = 0;
        while (true) {
            if (nLoop >= this.eventControllers.size()) {
                break;
            }
            EventQuery getEventCtrl = this.eventControllers.get(nLoop);
            String id = getEventCtrl.getMydlinkId();
            if (id != null && id.compareTo(mydlinkID) == 0) {
                if (getEventCtrl.isStopped()) {
                    nEventStatus = 992;
                }
                bControllerIsBusy = true;
                break;
            } else {
                nLoop++;
            }
        }
        if (bControllerIsBusy) {
            return nEventStatus;
        }
        return 991;
    }

    /**
     * Shows the notification when any cloud query reports isIdle() (its chain is in progress and
     * no snapshot download is running) or any local query is running. Otherwise it cancels the
     * notification. It is called after starts, stops and answers.
     */
    private void refreshNotification() {
        boolean bShoNotification = false;
        if (this.eventControllers != null) {
            int i = 0;
            while (true) {
                if (i >= this.eventControllers.size()) {
                    break;
                } else if (this.eventControllers.get(i).isIdle()) {
                    bShoNotification = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        if (this.localControllers != null) {
            int i = 0;
            while (true) {
                if (i >= this.localControllers.size()) {
                    break;
                } else if (this.localControllers.get(i).isRunning()) {
                    bShoNotification = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        if (bShoNotification) {
            showNotification();
        } else {
            this.notificationManager.cancel(this.notificationId);
        }
    }

    /**
     * Walks the clients from the end, so removing one whose send threw RemoteException does not
     * skip the next. Each client gets its own Message from Message.obtain.
     */
    public void sendStatusToClients(int msgtype, String mydlinkID, int nStatusEvent) {
        for (int i = this.clients.size() - 1; i >= 0; i--) {
            try {
                Message msg = Message.obtain((Handler) null, msgtype);
                Bundle bundle = new Bundle();
                bundle.putString("MydlinkID", mydlinkID);
                bundle.putInt("Status", nStatusEvent);
                msg.setData(bundle);
                this.clients.get(i).send(msg);
            } catch (RemoteException e) {
                Logger.error(this.logTag, "sendMSGtoClients2", e.getMessage());
                this.clients.remove(i);
            }
        }
    }

    /**
     * Starts a cloud query for the request's id and range, reusing or replacing an earlier entry
     * for that id as the loop decides. The helper is built once, but the token and site are pushed
     * to it on every call, so they carry whatever message 18 last stored. Returns false for a null
     * or empty id, and only after the helper has already been set up.
     */
    public boolean startEvent(EventRequest data) {
        EventRequest eventRequest = data;
        this.eventDatabase = new EventDatabase(getApplicationContext());
        this.openApi = new ScheduleRecord();
        this.openApi.setAccessToken(this.userToken);
        this.openApi.setApiSite(this.apiSite);
        if (this.serviceOptions.controller == null) {
            String pkg = getPackageName();
            // The server type is LITE_RETAIL unless the package name matches one of the two names
            // below, compared ignoring case.
            OpenApiHelper.ServerType svrtype = OpenApiHelper.ServerType.LITE_RETAIL;
            if (pkg.compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {
                svrtype = OpenApiHelper.ServerType.PLUS_RETAIL;
            }
            if (pkg.compareToIgnoreCase("com.drarano.mydlinkbaby") == 0) {
                svrtype = OpenApiHelper.ServerType.OBTEVEL_RETAIL;
            }
            this.serviceOptions.controller = new OpenApiHelper(getApplicationContext(), svrtype);
        }
        this.serviceOptions.controller.setUserInfo(this.openApi);
        if (eventRequest.mydlinkId == null || data.mydlinkId.length() == 0) {
            return false;
        }
        // A plan of 0, which is what a bundle without Plan yields, becomes 7. The plan then
        // becomes the query's timeoutSeconds.
        if (eventRequest.plan == 0) {
            eventRequest.plan = 7;
        }
        if (this.eventControllers == null) {
            this.eventControllers = new ArrayList();
        }
        boolean bController = false;
        EventQuery tempCtrl = null;
        int nLoop = 0;
        while (true) {
            if (nLoop >= this.eventControllers.size()) {
                break;
            }
            tempCtrl = this.eventControllers.get(nLoop);
            String id = tempCtrl.getMydlinkId();
            // A query for the same id and range that is in progress with no snapshot work is left
            // running, and 31 is sent; one in progress for another range is passed over, so the asked
            // range gets its own query (not a 31 for what was never fetched). Any other entry for that
            // id is stopped and replaced; stop() leaves its snapshot downloads untouched.
            if (id != null && id.compareTo(eventRequest.mydlinkId) == 0 && (!tempCtrl.isIdle()
                    || (tempCtrl.startTime == eventRequest.getStartTime() && tempCtrl.endTime == eventRequest.getEndTime()))) {
                if (!tempCtrl.isIdle()) {
                    tempCtrl.stop();
                    this.eventControllers.remove(nLoop);
                } else {
                    if (!tempCtrl.isStopped()) {
                        tempCtrl.start();
                    } else {
                        Logger.debug(this.logTag, "TriggerGetEvent", "getEventCtrl.isRunning() ==  false");
                        sendEventMessage(31, eventRequest.mydlinkId);
                    }
                    bController = true;
                }
                break;
            } else {
                nLoop++;
            }
        }
        if (!bController) {
            // Each query gets its own options object but shares the helper. In those options, name
            // holds the id and token holds the snapshot folder path.
            ServiceOptions options = new ServiceOptions();
            options.controller = this.serviceOptions.controller;
            options.name = eventRequest.mydlinkId;
            options.token = this.nvrPath;
            options.timeoutSeconds = eventRequest.plan;
            EventQuery eventCtrl = new EventQuery(options, eventRequest.getStartTime(), eventRequest.getEndTime());
            eventCtrl.start();
            this.eventControllers.add(eventCtrl);
        }
        refreshNotification();
        return true;
    }

    /**
     * Ignores messages without replyTo and messengers that are already listed, so registering
     * twice leaves one entry.
     */
    public void addClient(Message msg) {
        if (msg != null && msg.replyTo != null && !this.clients.contains(msg.replyTo)) {
            this.clients.add(msg.replyTo);
        }
    }

    /**
     * A null id does nothing, and an empty id stops and clears every cloud query. Any other id
     * stops and removes only the first matching query. stopAll, unlike stop, also cancels that
     * query's snapshot downloads. This list holds cloud queries only.
     */
    public void stopEvents(String mydlinkID) {
        int nLoop = 0;
        if (mydlinkID != null) {
            if (mydlinkID.length() == 0) {
                while (nLoop < this.eventControllers.size()) {
                    this.eventControllers.get(nLoop).stopAll();
                    nLoop++;
                }
                this.eventControllers.clear();
                refreshNotification();
                return;
            }
            EventQuery eventCtrl = null;
            int index = 0;
            while (true) {
                if (index >= this.eventControllers.size()) {
                    break;
                }
                eventCtrl = this.eventControllers.get(index);
                String id = eventCtrl.getMydlinkId();
                if (id != null && id.compareTo(mydlinkID) == 0) {
                    eventCtrl.stopAll();
                    break;
                }
                index++;
                eventCtrl = null;
            }
            // When no id matched, index equals the list size and nothing is removed.
            if (index > -1 && index < this.eventControllers.size()) {
                this.eventControllers.remove(index);
            }
            refreshNotification();
        }
    }

    /**
     * Drives one cloud query as a chain in which each answer issues the next request: event pages
     * (1206), then timeline pages (1201), then the quota call (1210). A range that crosses a GMT
     * midnight is asked for in two halves at the event and timeline stages. tasks holds the
     * outstanding handles, and timeoutRunnable ends the chain when a posted deadline passes.
     */
    private class EventQuery implements EventListener2 {
        final int longTimeout = 100000;
        /**
         * Posted with 15000 ms after each follow-up page request and with 100000 ms before the
         * quota answer. It is removed when an accepted answer arrives or when stop runs.
         */
        protected Runnable timeoutRunnable = new TimeoutTask();
        /**
         * One downloader is added per finished query. Downloaders that are no longer running are
         * pruned when the next one is added.
         */
        private List<SnapshotDownloader> snapshots = new ArrayList();
        Handler handler = new Handler();
        /**
         * Its value is set to the id in start and is used by the 31 messages that start and
         * finishQuery send.
         */
        Token info = new Token();
        /**
         * Collects the FileEntry results of every event page and both halves. They are saved at
         * the end, handed to a SnapshotDownloader, and then cleared.
         */
        List<EventRecord> eventInfos = new ArrayList();
        /**
         * Set by splitTimelineRange: nextEndTime is the last ms of the first day and nextStartTime
         * the first ms of the next day. A value of 0 means the range was not split or that half
         * has already been asked for.
         */
        private long nextEndTime = 0;
        private long nextStartTime = 0;
        ServiceOptions request;
        final int timeout = 15000;
        /**
         * Timeline groups from every page, each page appended last-group-first. The list is
         * cleared only when an event page fails.
         */
        List<IdList> timelines = new ArrayList();
        /**
         * Outstanding request handles. onEvent drops any answer whose handle is not listed here,
         * which is how this query ignores answers meant for other listeners of the shared helper.
         */
        public List<Object> tasks = new ArrayList();
        /**
         * Starts true and is cleared by start. isStopped returns its negation.
         */
        boolean stopped = true;
        private long startTime;
        private long endTime;

        class TimeoutTask implements Runnable {
            TimeoutTask() {
            }

            @Override
            public void run() {
                // Sends error 61 as message 33 and stops the query. The data gathered so far is
                // not written to the database.
                Logger.debug(GetEventService.this.logTag, "run", "*************Open API Timeout********************");
                GetEventService.this.sendErrorCode(33, EventQuery.this.request.name, 61);
                EventQuery.this.stop();
            }
        }

        /**
         * Creates the snapshot folder named by request.token if it is missing and stores the
         * range. Nothing is requested until start.
         */
        public EventQuery(ServiceOptions request, long startTime, long endTime) {
            this.request = request;
            File folder = new File(this.request.token);
            if (!folder.exists()) {
                folder.mkdir();
            }
            if (this.request.timeoutSeconds == 0) {
                this.request.timeoutSeconds = 7;
            }
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public String getMydlinkId() {
            return this.request.name;
        }

        /**
         * True while the stopped flag is clear, that is while the chain is in progress.
         */
        public boolean isStopped() {
            return !this.stopped;
        }

        /**
         * True while the chain is in progress and none of this query's snapshot downloaders is
         * running.
         */
        public boolean isIdle() {
            return !this.stopped && !isSnapshotProcessing();
        }

        /**
         * Clears old handles, registers with the shared helper and sends the first event request.
         * For example, a range from 23:00 GMT to 01:00 GMT the next day is split at midnight: this
         * call asks for the start up to midnight minus 1 ms, and onEvent later asks for the rest.
         * Returns false for an invalid request, a reversed range or an exception, and true once a
         * request was issued or the helper returned no task.
         */
        public boolean start() {
            if (!checkTask()) {
                return false;
            }
            if (this.tasks == null) {
                this.tasks = new ArrayList();
            } else {
                this.tasks.clear();
            }
            this.request.controller.addListener(this);
            this.info.value = this.request.name;
            this.stopped = false;
            String eventActionName = "";
            String timelineActionName = "";
            try {
                eventActionName = String.valueOf(this.startTime);
                timelineActionName = String.valueOf(this.endTime);
                if (eventActionName.isEmpty() && timelineActionName.isEmpty()) {
                    timelineActionName = CryptoUtil.getTimestamp() + "000";
                    eventActionName = (Long.parseLong(timelineActionName) - 86400000) + "";
                }
                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                String StartTimeText = dateFormat.format(Long.valueOf(this.startTime));
                String EndTimeText = dateFormat.format(Long.valueOf(this.endTime));
                Logger.debug(GetEventService.this.logTag, "startAction", "startTime = " + StartTimeText + " (" + this.startTime + ")");
                Logger.debug(GetEventService.this.logTag, "startAction", "endTime   = " + EndTimeText + " (" + this.endTime + ")");
                // A reversed range marks the query stopped, so the code below stops it and sends
                // 31 without making any request. Equal start and end times still run.
                if (this.startTime > this.endTime) {
                    this.stopped = true;
                }
                if (!this.stopped) {
                    splitTimelineRange(this.startTime, this.endTime);
                    AsyncTask task = null;
                    // When the range was split, only the first half is asked for here. nextEndTime
                    // is zeroed, while nextStartTime stays set for the second half.
                    if (this.nextEndTime != 0) {
                        task = this.request.controller.queryEventOfDevice(this.request.name, eventActionName, String.valueOf(this.nextEndTime), OpenApiHelper.SortOrder.DESC, Integer.valueOf(1206));
                        this.nextEndTime = 0;
                    } else {
                        task = this.request.controller.queryEventOfDevice(this.request.name, eventActionName, timelineActionName, OpenApiHelper.SortOrder.DESC, Integer.valueOf(1206));
                    }
                    if (task != null) {
                        this.tasks.add(task);
                    } else {
                        // With no task, no answer can come, so the query is only marked stopped
                        // and nothing is sent to clients.
                        this.stopped = true;
                    }
                    return true;
                }
                stop();
                GetEventService.this.sendEventMessage(31, this.info.value);
                return false;
            } catch (Exception e) {
                Logger.error(GetEventService.this.logTag, "startAction", e.getMessage());
                this.stopped = true;
                return false;
            }
        }

        /**
         * Clearing tasks makes onEvent drop any answer still on its way, and removing the listener
         * stops further calls. eventInfos, timelines and snapshot downloads are kept.
         */
        public void stop() {
            Logger.debug(GetEventService.this.logTag, "stopAction", "----stopAction--");
            this.stopped = true;
            GetEventService.this.refreshNotification();
            this.handler.removeCallbacks(this.timeoutRunnable);
            this.tasks.clear();
            this.request.controller.removeListener(this);
        }

        /**
         * Used by stopEvents: stops the chain, then cancels and forgets every snapshot downloader
         * of this query.
         */
        public void stopAll() {
            stop();
            if (this.snapshots != null) {
                for (int i = 0; i < this.snapshots.size(); i++) {
                    this.snapshots.get(i).cancel();
                }
                this.snapshots.clear();
            }
        }

        /**
         * Requires a helper and a non-empty id. The range itself is checked later, in start.
         */
        private boolean checkTask() {
            if (this.request == null || this.request.controller == null || this.request.name == null || this.request.name.length() == 0) {
                return false;
            }
            return true;
        }

        private boolean isSnapshotProcessing() {
            if (this.snapshots == null) {
                return false;
            }
            boolean bAnyTask = false;
            for (int i = 0; i < this.snapshots.size(); i++) {
                if (this.snapshots.get(i).isRunning()) {
                    bAnyTask = true;
                }
            }
            return bAnyTask;
        }

        /**
         * Reads both instants in UTC. For example, 23:00 on the 5th and 01:00 on the 6th give days
         * 5 and 6, so the result is true.
         */
        private boolean isDifferentDate(long start, long end) {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTimeZone(timeZone);
            cal2.setTimeZone(timeZone);
            cal1.setTimeInMillis(start);
            cal2.setTimeInMillis(end);
            // Only the day of month is compared, not month or year.
            if (cal1 == null || cal2 == null || cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)) {
                return false;
            }
            return true;
        }

        // Splits the range at the following midnight (GMT) when it spans two days.
        private void splitTimelineRange(long start, long end) {
            DateFormat mSimpleDateFormat = DateFormat.getDateInstance();
            Log.i(GetEventService.this.logTag, mSimpleDateFormat.format(Long.valueOf(start)));
            this.nextEndTime = 0;
            this.nextStartTime = 0;
            // For example, a start at 23:00 GMT on the 5th moves to 00:00 GMT on the 6th, so
            // nextEndTime is that instant minus 1 and nextStartTime is that instant. Only one cut
            // is made, so the second half of a three-day range still spans two days.
            if (isDifferentDate(start, end)) {
                Calendar crntDate = Calendar.getInstance();
                crntDate.setTimeInMillis(start);
                // setTimeZone after setTimeInMillis keeps the instant and recomputes the fields in
                // GMT, so the day and hour set below are GMT values.
                crntDate.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                if (crntDate != null) {
                    // A lenient Calendar rolls day 31 + 1 into the next month.
                    crntDate.set(Calendar.DAY_OF_MONTH, crntDate.get(Calendar.DAY_OF_MONTH) + 1);
                    crntDate.set(Calendar.HOUR_OF_DAY, 0);
                    crntDate.set(Calendar.MINUTE, 0);
                    crntDate.set(Calendar.SECOND, 0);
                    crntDate.set(Calendar.MILLISECOND, 0);
                    long day2Starttime = crntDate.getTimeInMillis();
                    this.nextEndTime = day2Starttime - 1;
                    this.nextStartTime = day2Starttime;
                }
            }
        }

        /**
         * Compares with equals and removes only the first match. A true result means the answer
         * belongs to this query and was still awaited.
         */
        boolean removeTask(Object task) {
            if (task == null) {
                return false;
            }
            int i = 0;
            while (i < this.tasks.size()) {
                if (this.tasks.get(i).equals(task)) {
                    this.tasks.remove(i);
                    return true;
                }
                i++;
            }
            return false;
        }

        /**
         * Uses the one-argument addEventList, unlike the local query. An empty list writes
         * nothing.
         */
        private void saveEvents(List<EventRecord> datalist) {
            if (datalist != null) {
                Logger.debug(GetEventService.this.logTag, "saveEventData", "SaveDataRunnable1");
                if (datalist.size() > 0) {
                    GetEventService.this.eventDatabase.addEventList(datalist);
                }
            }
        }

        /**
         * Does the same conversion as the local query but passes the flags false and true. Groups
         * with fewer than two times are skipped.
         */
        private void saveTimelines(List<IdList> ranges) {
            if (ranges != null) {
                Logger.debug(GetEventService.this.logTag, "saveTimelineData", "SaveDataRunnable1");
                if (ranges.size() > 0) {
                    List<TimelineEntry> timlines = new ArrayList<>();
                    for (int i = 0; i < ranges.size(); i++) {
                        IdList times = ranges.get(i);
                        if (!(times.getTimes() == null || times.getTimes().size() <= 1)) {
                            TimelineEntry list = new TimelineEntry();
                            list.setMydlinkId(this.request.name);
                            list.setStartTime(times.getTimes().get(0).longValue());
                            list.setEndTime(times.getTimes().get(1).longValue());
                            timlines.add(list);
                        }
                    }
                    GetEventService.this.eventDatabase.addTimelineList(timlines, false, true);
                }
            }
        }

        /**
         * Called only after saveEvents and saveTimelines. Snapshots are queued from eventInfos
         * before that list is cleared, then the chain stops and 31 is sent.
         */
        private void finishQuery() {
            if (this.eventInfos.size() > 0) {
                queueSnapshotTask();
            }
            stop();
            GetEventService.this.sendEventMessage(31, this.info.value);
        }

        @Override
        public void onEvent(int msgtype, Object obj) {
            AsyncTask task;
            Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "-----" + this.request.name);
            boolean refreshNotificationIfNeeded = true;
            if (obj != null) {
                OpenApiUtils.ApiResult result = (OpenApiUtils.ApiResult) obj;
                if (!removeTask(result.getTask())) {
                    return;
                }
                this.handler.removeCallbacks(this.timeoutRunnable);
                if (msgtype == 1206) {
                    // A failed event page ends the whole chain: the timeline groups are dropped,
                    // 31 is sent and the notification is cancelled.
                    if (result.getStatus().intValue() != 200 || result.getData() == null || !(result.getData() instanceof Transfer)) {
                        this.timelines.clear();
                        stop();
                        GetEventService.this.sendEventMessage(31, this.request.name);
                        GetEventService.this.notificationManager.cancel(GetEventService.this.notificationId);
                        Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "-----id_queryEventOfDevice  err=");
                        if (result.getStatus().intValue() != 200) {
                            Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "id_queryEventOfDevice fail: (" + result.getStatus() + ") " + result.getBody());
                        }
                    } else {
                        Transfer alarmRecords = (Transfer) result.getData();
                        List<FileEntry> datalist = alarmRecords.getFiles();
                        // Each query gathers into its own list: the events of a split query's first
                        // half (before midnight GMT) are kept when its second half answers.
                        if (this.eventInfos == null) {
                            this.eventInfos = new ArrayList();
                        }
                        Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "mEventInfos " + this.eventInfos.size());
                        Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "datalist " + (datalist == null ? 0 : datalist.size()));
                        if (datalist != null) {
                            for (int i = 0; i < datalist.size(); i++) {
                                FileEntry event = datalist.get(i);
                                EventRecord eventNew = new EventRecord();
                                eventNew.setMydlinkId(this.request.name);
                                eventNew.setDevice(event);
                                this.eventInfos.add(eventNew);
                            }
                        }
                        // If the query was already marked stopped, the page is still added to
                        // eventInfos, but only 31 is sent and no further request follows.
                        if (this.stopped) {
                            GetEventService.this.sendEventMessage(31, this.request.name);
                            refreshNotificationIfNeeded = true;
                            Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "========  id_queryEventOfDevice: ( mStopFlag == true ) ");
                        } else if (alarmRecords.isActive()) {
                            try {
                                // Results come in descending order, so the next page keeps the
                                // same start and ends one below the last entry's getTime
                                // value. An empty page makes get(-1) throw, which lands in the
                                // catch below.
                                long lastid = datalist.get(datalist.size() - 1).getTime() - 1;
                                String startText = String.valueOf(this.startTime);
                                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                                String StartTimeText = dateFormat.format(Long.valueOf(this.startTime));
                                String EndTimeText = dateFormat.format(Long.valueOf(Long.parseLong("" + lastid)));
                                Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "** QueryEventOfDevice has more");
                                Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "startTime = " + StartTimeText + " (" + this.startTime + ")");
                                Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "endTime   = " + EndTimeText + " (" + lastid + ")");
                                this.tasks.add(this.request.controller.queryEventOfDevice(this.request.name, startText, lastid + "", OpenApiHelper.SortOrder.DESC, Integer.valueOf(1206)));
                                refreshNotificationIfNeeded = false;
                                this.handler.postDelayed(this.timeoutRunnable, 15000);
                            } catch (Exception e) {
                                Logger.error(GetEventService.this.logTag, "onOpenApiRcv", e.getMessage());
                                // Here the flag is set directly instead of calling stop(), and
                                // then error 61 goes out as message 33.
                                this.stopped = true;
                                GetEventService.this.sendErrorCode(33, this.request.name, 61);
                                refreshNotificationIfNeeded = true;
                            }
                        } else {
                            // After the last event page, the second half of a split range
                            // (nextStartTime to endTime) is queried next; otherwise the timeline
                            // stage begins. splitTimelineRange is run again because start zeroed
                            // nextEndTime, so the timeline stage is also split into two halves.
                            if (this.nextStartTime != 0) {
                                String nextStartText = String.valueOf(this.nextStartTime);
                                task = this.request.controller.queryEventOfDevice(this.request.name, nextStartText, String.valueOf(this.endTime), OpenApiHelper.SortOrder.DESC, Integer.valueOf(1206));
                                this.nextStartTime = 0;
                            } else {
                                splitTimelineRange(this.startTime, this.endTime);
                                String startText = String.valueOf(this.startTime);
                                String endText = String.valueOf(this.endTime);
                                if (this.nextEndTime != 0) {
                                    task = this.request.controller.queryTimeline(this.request.name, startText, String.valueOf(this.nextEndTime), 1201);
                                } else {
                                    task = this.request.controller.queryTimeline(this.request.name, startText, endText, 1201);
                                }
                            }
                            this.tasks.add(task);
                            this.handler.postDelayed(this.timeoutRunnable, 15000);
                        }
                    }
                } else if (msgtype != 1201) {
                    if (msgtype == 1210) {
                        // Status 452 ends the chain with what was gathered: it is saved and the
                        // query finishes without quota message 37. Any other failure stops the
                        // query without saving and sends 32 with the status and body.
                        if (result.getStatus().intValue() != 200 || result.getData() == null || !(result.getData() instanceof List)) {
                            if (result.getStatus().intValue() == 452) {
                                GetEventService.this.notificationManager.cancel(GetEventService.this.notificationId);
                                saveEvents(this.eventInfos);
                                saveTimelines(this.timelines);
                                finishQuery();
                            } else {
                                GetEventService.this.notificationManager.cancel(GetEventService.this.notificationId);
                                stop();
                                String body = result.getBody();
                                if (body == null) {
                                    body = "";
                                }
                                GetEventService.this.sendErrorWithText(32, this.request.name, result.getStatus().intValue(), body);
                            }
                        } else {
                            // The quota data is a list of numbers, one per storage, so [1000,
                            // 2000] becomes {1000, 2000}. A bad element, such as one that is not a
                            // Long, makes this send 32 with the exception text instead.
                            refreshNotificationIfNeeded = false;
                            long[] longArrayQuota = null;
                            Exception quotaError = null;
                            try {
                                List<Long> quota_bytes_list = (List) result.getData();
                                int numOfStorages = quota_bytes_list.size();
                                longArrayQuota = new long[numOfStorages];
                                for (int i = 0; i < numOfStorages; i++) {
                                    longArrayQuota[i] = quota_bytes_list.get(i).longValue();
                                }
                            } catch (Exception e2) {
                                quotaError = e2;
                                refreshNotificationIfNeeded = true;
                            }
                            if (quotaError == null) {
                                try {
                                    saveEvents(this.eventInfos);
                                    saveTimelines(this.timelines);
                                    finishQuery();
                                    // Message 37 follows the 31 that finishQuery has already sent,
                                    // and carries the full range and the quota array.
                                    GetEventService.this.sendEventRange(37, this.request.name, this.startTime, this.endTime, longArrayQuota);
                                } catch (Exception e2) {
                                    quotaError = e2;
                                }
                            }
                            if (quotaError != null) {
                                Logger.error(GetEventService.this.logTag, "onOpenApiRcv", "id_queryEventQuota exception:" + quotaError.getMessage());
                                GetEventService.this.notificationManager.cancel(GetEventService.this.notificationId);
                                GetEventService.this.sendErrorWithText(32, this.request.name, result.getStatus().intValue(), quotaError.getMessage());
                            }
                        }
                    }
                } else if (result.getStatus().intValue() != 200 || result.getData() == null || !(result.getData() instanceof Semester)) {
                    if (result.getStatus().intValue() == 452) {
                        GetEventService.this.notificationManager.cancel(GetEventService.this.notificationId);
                        saveEvents(this.eventInfos);
                        saveTimelines(this.timelines);
                        finishQuery();
                    } else {
                        GetEventService.this.notificationManager.cancel(GetEventService.this.notificationId);
                        stop();
                        String body = result.getBody();
                        if (body == null) {
                            body = "";
                        }
                        GetEventService.this.sendErrorWithText(32, this.request.name, result.getStatus().intValue(), body);
                    }
                } else {
                    // When isEnabled reports more, the next page spans startTime up to one below
                    // the first time of the page's first group, which after the reversal is the
                    // last entry of timelines. For example, if that group starts at 5000, the next
                    // page ends at 4999.
                    Semester semester = (Semester) result.getData();
                    List<IdList> times = semester.getGroups();
                    if (times != null) {
                        Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "NvrContinuousRange: (" + times.size());
                        // Store the ranges in reverse order.
                        for (int i = 1; i <= times.size(); i++) {
                            IdList one = times.get(times.size() - i);
                            this.timelines.add(one);
                        }
                        if (semester.isEnabled()) {
                            try {
                                IdList last = this.timelines.get(this.timelines.size() - 1);
                                long lastid = last.getTimes().get(0).longValue() - 1;
                                DateFormat dateFormat = DateFormat.getDateTimeInstance();
                                String StartTimeText = dateFormat.format(Long.valueOf(this.startTime));
                                String EndTimeText = dateFormat.format(Long.valueOf(Long.parseLong("" + lastid)));
                                Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "** QueryTimeline has more");
                                Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "startTime = " + StartTimeText + " (" + this.startTime + ")");
                                Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "endTime   = " + EndTimeText + " (" + lastid + ")");
                                this.tasks.add(this.request.controller.queryTimeline(this.request.name, String.valueOf(this.startTime), lastid + "", 1201));
                                this.handler.postDelayed(this.timeoutRunnable, 15000);
                            } catch (Exception e) {
                                // An empty page or group makes get throw here, which stops the
                                // chain and sends error 61 as message 33.
                                Logger.error(GetEventService.this.logTag, "onOpenApiRcv", e.getMessage());
                                stop();
                                GetEventService.this.sendErrorCode(33, this.request.name, 61);
                            }
                        }
                    }
                    if (times != null && semester.isEnabled()) {
                        // The next timeline page was requested above; its answer carries on from here.
                    } else if (this.nextStartTime != 0) {
                        String nextStartText = String.valueOf(this.nextStartTime);
                        task = this.request.controller.queryTimeline(this.request.name, nextStartText, String.valueOf(this.endTime), 1201);
                        this.nextStartTime = 0;
                        this.tasks.add(task);
                        this.handler.postDelayed(this.timeoutRunnable, 15000);
                    } else {
                        task = this.request.controller.queryEventQuota(this.request.name, this.startTime, this.endTime, 1210);
                        this.tasks.add(task);
                        this.handler.postDelayed(this.timeoutRunnable, 100000);
                    }
                }
                if (refreshNotificationIfNeeded) {
                    GetEventService.this.refreshNotification();
                }
            }
        }

        /**
         * Prunes downloaders that are no longer running, stepping i back after each removal so
         * none is skipped, then starts a new one for the gathered events. startDownload copies
         * them into its own pieces, so clearing eventInfos afterwards leaves that download intact.
         */
        private void queueSnapshotTask() {
            if (this.snapshots == null) {
                this.snapshots = new ArrayList();
            }
            for (int i = 0; i < this.snapshots.size(); i++) {
                SnapshotDownloader task = this.snapshots.get(i);
                if (!task.isRunning()) {
                    task.cancel();
                    try {
                        this.snapshots.remove(i);
                        i--;
                    } catch (Exception e) {
                        Exception e2 = e;
                        Logger.error(GetEventService.this.logTag, "getImage", e2.getMessage());
                    }
                }
            }
            SnapshotDownloader downloader = new SnapshotDownloader(this.request);
            downloader.startDownload(this.eventInfos);
            this.snapshots.add(downloader);
            this.eventInfos.clear();
        }
    }

    /**
     * Asks the shared helper for a snapshot URL for each event, keeping up to 20 requests in
     * flight, and downloads each URL in an AsyncTask. Each image is saved as a JPEG under
     * request.token, and the event's local path is stored. Message 35 tells clients about progress
     * and completion.
     */
    public class SnapshotDownloader implements EventListener2 {
        /**
         * Snapshot answers received, counted even when the status is not 200.
         */
        int downloadCount = 0;
        /**
         * Image tasks that have ended, whether or not they produced a bitmap.
         */
        int finishedCount = 0;
        /**
         * Number of pieces. When downloadCount reaches it, the run ends.
         */
        int needDownload = 0;
        List<Piece> pieces;
        /**
         * pieceSize is the size of the first batch, and pieceStart is the index of the next piece
         * to request.
         */
        int pieceSize = 20;
        int pieceStart = 0;
        boolean running = false;
        public List<Object> tasks = new ArrayList();

        /**
         * With an invalid request the fields stay unset, request stays null, and startDownload
         * then returns false.
         */
        public SnapshotDownloader(ServiceOptions request) {
            if (isValidRequest(request)) {
                this.finishedCount = 0;
                this.request = request;
                this.pieces = new ArrayList();
                Logger.debug(GetEventService.this.logTag, "GetSNAPSHOT", this.request.token);
            }
        }

        private boolean isValidRequest(ServiceOptions request) {
            return request != null && request.controller != null && request.name != null;
        }

        /**
         * Adds the events as pieces and, if there are any, requests the first batch and marks the
         * downloader running. An empty list returns true without making requests and without
         * marking it running.
         */
        public boolean startDownload(List<EventRecord> piece_list) {
            if (isValidRequest(this.request) && piece_list != null) {
                addPieces(piece_list);
                this.request.controller.addListener(this);
                this.pieceStart = 0;
                this.downloadCount = 0;
                this.needDownload = this.pieces.size();
                Logger.debug(GetEventService.this.logTag, "start", "nNeedDownload " + this.needDownload);
                if (this.needDownload > 0) {
                    requestNextPieces();
                    this.running = true;
                }
                return true;
            }
            return false;
        }

        /**
         * Dropping the handles and the listener means later snapshot answers are ignored. Image
         * tasks already started still run to the end.
         */
        public void cancel() {
            if (isValidRequest(this.request)) {
                this.tasks.clear();
                this.running = false;
                this.request.controller.removeListener(this);
                this.finishedCount = 0;
            }
        }

        /**
         * Wraps one event. requested marks that its snapshot has been asked for.
         */
        class Piece {
            EventRecord event = new EventRecord();
            boolean requested = false;

            Piece() {
            }
        }

        /**
         * Each piece holds the caller's EventRecord, which later receives the thumbnail and the
         * local path.
         */
        public boolean addPieces(List<EventRecord> datalist) {
            if (datalist == null) {
                return false;
            }
            if (this.pieces == null) {
                this.pieces = new ArrayList();
            }
            for (int i = 0; i < datalist.size(); i++) {
                Piece p1 = new Piece();
                p1.requested = false;
                p1.event = datalist.get(i);
                this.pieces.add(p1);
            }
            return true;
        }

        /**
         * Sends the first batch: 20 pieces, or fewer when fewer remain. For example, with 45
         * pieces it asks for 0 to 19 and leaves pieceStart at 20. Each request carries 3203 plus
         * the piece index as its code, and the event's getTime value as the snapshot key.
         */
        public void requestNextPieces() {
            if (this.needDownload - this.pieceStart < 20) {
                this.pieceSize = this.needDownload - this.pieceStart;
            } else {
                this.pieceSize = 20;
            }
            for (int i = this.pieceStart; i < this.pieceStart + this.pieceSize; i++) {
                Piece piece = this.pieces.get(i);
                piece.requested = true;
                String fileSizes = piece.event.getDevice().getTime() + "";
                this.tasks.add(this.request.controller.querySnapshot(this.request.name, fileSizes, OpenApiHelper.SnapshotType.SS, Integer.valueOf(i + 3203)));
            }
            this.pieceStart += this.pieceSize;
            Logger.debug(GetEventService.this.logTag, "getImageURL", "nNeedDownload=" + this.needDownload + "  nPiece=" + this.pieceSize + "  nPoint=" + this.pieceStart);
        }

        public boolean isRunning() {
            return this.running;
        }

        boolean removeTask(Object task) {
            if (task == null) {
                return false;
            }
            int i = 0;
            while (i < this.tasks.size()) {
                if (this.tasks.get(i).equals(task)) {
                    this.tasks.remove(i);
                    return true;
                }
                i++;
            }
            return false;
        }

        ServiceOptions request;

        private void downloadPiece(EventRecord imagerecord, int piece) {
            // Runs on the thread pool, so image downloads proceed in parallel instead of queueing
            // behind other serial AsyncTasks.
            new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new EventRecord[]{imagerecord});
        }

        /**
         * Downloads one image off the main thread and saves it. onPostExecute, on the main thread,
         * records the path and reports progress.
         */
        public class DownloadImageTask extends AsyncTask<EventRecord, Void, Bitmap> {
            EventRecord event;
            String fileName = "";
            /**
             * The piece count when the task began, kept because pieces may be cleared before the
             * task ends.
             */
            int totalCount;

            public DownloadImageTask() {
            }

            @Override
            protected Bitmap doInBackground(EventRecord... records) {
                Bitmap bitmap = null;
                this.event = records[0];
                if (this.event != null && this.event.getDevice() != null) {
                    Logger.debug(GetEventService.this.logTag, "DownloadImagesTask", "--imageurl= " + this.event.getThumbnail());
                    bitmap = downloadBitmap(this.event.getThumbnail());
                }
                return bitmap;
            }

            @Override
            protected void onPreExecute() {
                if (SnapshotDownloader.this.pieces != null) {
                    this.totalCount = SnapshotDownloader.this.pieces.size();
                }
                super.onPreExecute();
            }

            /**
             * A null bitmap still counts as finished. For example, with 12 pieces, 35 is sent
             * after the 5th, 10th and 12th finished tasks. The file was already written in the
             * background, so the bitmap is recycled at once.
             */
            @Override
            protected void onPostExecute(Bitmap bmp) {
                List<EventRecord> records;
                try {
                    if (bmp != null) {
                        bmp.recycle();
                        this.event.setLocalPath(SnapshotDownloader.this.request.token + "/" + this.fileName);
                        records = new ArrayList<>();
                        records.add(this.event);
                        GetEventService.this.eventDatabase.addEventList(records);
                    }
                    SnapshotDownloader.this.finishedCount++;
                    if (SnapshotDownloader.this.finishedCount % 5 == 0 || SnapshotDownloader.this.finishedCount >= this.totalCount) {
                        GetEventService.this.sendEventMessage(35, this.event.getMydlinkId());
                    }
                } catch (Exception e) {
                    Logger.error(GetEventService.this.logTag, "onPostExecute", "onPostExecute, msg=" + e.getMessage().toString());
                }
            }

            /**
             * Streams the URL into BitmapFactory, closing the stream and disconnecting in finally
             * blocks. Any failure is logged and returns null. The file is written only when
             * decoding succeeded.
             */
            private Bitmap downloadBitmap(String url) {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        InputStream in = connection.getInputStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (bitmap != null) {
                        // For id "123" and getTime 456, the file is "123_456.jpg" in the
                        // token folder.
                        this.fileName = "" + this.event.getMydlinkId() + "_" + this.event.getDevice().getTime() + ".jpg";
                        saveBitmap(bitmap, this.fileName);
                    }
                } catch (Exception e) {
                    Logger.error(GetEventService.this.logTag, "downloadImage", "get Bitmap execption, msg=" + e.getMessage().toString());
                }
                return bitmap;
            }

            /**
             * Writes a full-quality JPEG into the request.token folder and sets the local path
             * only when compress reports success. The stream is flushed and closed in finally.
             */
            private void saveBitmap(Bitmap bitmap, String fileName) {
                File file = new File(SnapshotDownloader.this.request.token, fileName);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        this.event.setLocalPath(SnapshotDownloader.this.request.token + "/" + fileName);
                    }
                } catch (Exception e) {
                    try {
                        Logger.error(GetEventService.this.logTag, "saveFile", e.getMessage().toString());
                        e.printStackTrace();
                    } catch (Exception e1) {
                        Logger.error(GetEventService.this.logTag, "saveFile", e1.getMessage().toString());
                    }
                } finally {
                    if (out != null) {
                        try {
                            out.flush();
                            out.close();
                        } catch (Exception e2) {
                            Logger.error(GetEventService.this.logTag, "saveFile", e2.getMessage().toString());
                        }
                    }
                }
            }
        }

        @Override
        public void onEvent(int msgid, Object obj) {
            Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", " ");
            if (obj != null) {
                OpenApiUtils.ApiResult result = (OpenApiUtils.ApiResult) obj;
                if (!removeTask(result.getTask())) {
                    return;
                }
                // Snapshot requests carry the piece index offset by 3203.
                if (result.getErrorCode().intValue() >= 3203) {
                    int item = (result.getErrorCode().intValue() - 1203) - 2000;
                    this.downloadCount++;
                    Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "id_querySnapshot: " + item + " (" + result.getStatus() + ") " + result.getBody() + "  --nDownloadCount " + this.downloadCount + "   --nNeedDownload " + this.needDownload);
                    // A 200 answer with an empty URL marks the event noPath. A non-200 answer does
                    // the same and also clears requested.
                    if (item >= 0 && item < this.pieces.size()) {
                        if (result.getStatus().intValue() == 200) {
                            String imageurl = (String) result.getData();
                            Logger.debug(GetEventService.this.logTag, "onOpenApiRcv", "path " + imageurl);
                            Piece current = this.pieces.get(item);
                            this.needDownload = this.pieces.size();
                            if (imageurl == null || imageurl.length() <= 0) {
                                current.event.setThumbnail(EventRecord.noPath);
                            } else {
                                current.event.setThumbnail(imageurl);
                                downloadPiece(current.event, item);
                            }
                        } else {
                            Piece piece = this.pieces.get(item);
                            piece.requested = false;
                            piece.event.setThumbnail(EventRecord.noPath);
                        }
                    }
                    // Done when every requested piece has answered. This 35 may come before the
                    // image tasks end, and they send their own 35.
                    if (this.downloadCount >= this.needDownload) {
                        if (this.pieces != null) {
                            this.pieces.clear();
                        }
                        GetEventService.this.sendEventMessage(35, this.request.name);
                        cancel();
                    } else if (this.pieceStart < this.pieces.size()) {
                        Piece nextPiece = this.pieces.get(this.pieceStart);
                        nextPiece.requested = true;
                        // The next piece's code is also its index plus 3203, so the mapping above
                        // holds for it too.
                        this.tasks.add(this.request.controller.querySnapshot(this.request.name, nextPiece.event.getDevice().getTime() + "", OpenApiHelper.SnapshotType.SS, Integer.valueOf(this.pieceStart + 3203)));
                        this.pieceStart++;
                    }
                }
                GetEventService.this.refreshNotification();
            }
        }
    }

    /**
     * Auto-cancel is off, so tapping the notification does not dismiss it. Reusing notificationId
     * replaces the previous notification instead of adding another.
     */
    private void showNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.stat_sys_download);
        builder.setContentTitle(this.appName);
        builder.setAutoCancel(false);
        builder.setTicker(this.notifyTitle);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(this.notifyText);
        builder.setStyle(style);
        builder.setContentText(this.notifyText);
        Notification notification = builder.build();
        if (this.notificationManager != null) {
            this.notificationManager.notify(this.notificationId, notification);
        }
    }

    /**
     * Dispatches on msg.what: 11 and 12 add and remove a client, 13 starts a query, 14 stops one
     * id and 15 stops all. 16 reports status as message 34, 17 sends the snapshot folder, and 18
     * stores the token and site for later cloud queries.
     */
    class IncomingHandler extends Handler {
        IncomingHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    GetEventService.this.addClient(msg);
                    return;
                case 12:
                    if (!(GetEventService.this.clients == null || msg.replyTo == null)) {
                        GetEventService.this.clients.remove(msg.replyTo);
                        return;
                    }
                    return;
                case 13:
                    Logger.debug(GetEventService.this.logTag, "IncomingHandler", "----MSG_GET_EVENT---");
                    if (msg.getData() != null) {
                        String id = msg.getData().getString("MydlinkID");
                        int plan = msg.getData().getInt("Plan");
                        int nEventType = msg.getData().getInt("EventType");
                        long lStartTime = 0;
                        long lEndTime;
                        String routerIp;
                        int routerPort;
                        String routerUser = "admin";
                        String routerPassword;
                        boolean routerHttps;
                        boolean bRetCode;
                        // A bundle without EventType reads as 0, which becomes a cloud query of
                        // type 995 using StartTime and EndTime.
                        if (nEventType == 0) {
                            nEventType = 995;
                            lStartTime = msg.getData().getLong("StartTime");
                            lEndTime = msg.getData().getLong("EndTime");
                            routerIp = "";
                            routerPassword = "";
                            routerHttps = false;
                            routerPort = 80;
                            bRetCode = true;
                        } else if (nEventType == 993 || nEventType == 994) {
                            lStartTime = msg.getData().getLong("EventFrom");
                            lEndTime = msg.getData().getLong("EventTo");
                            routerIp = msg.getData().getString("RouterIP");
                            routerPort = msg.getData().getInt("RouterPort");
                            String routerId = msg.getData().getString("RouterID");
                            routerPassword = msg.getData().getString("RouterPassword");
                            routerHttps = msg.getData().getBoolean("RouterHTTPS");
                            bRetCode = routerIp != null;
                            if (routerId != null) {
                                routerUser = routerId;
                            }
                        } else {
                            routerIp = "";
                            routerPassword = "";
                            lEndTime = 0;
                            routerHttps = false;
                            routerPort = 80;
                            bRetCode = true;
                        }
                        // A rejected request is answered with 31, using an empty id when none was
                        // given.
                        if (id == null || !bRetCode) {
                            if (id == null) {
                                id = "";
                            }
                            GetEventService.this.sendEventMessage(31, id);
                            return;
                        }
                        EventRequest request = new EventRequest();
                        request.setMydlinkId(id);
                        request.plan = plan;
                        request.routerIp = routerIp;
                        request.routerPort = routerPort;
                        request.routerUser = routerUser;
                        request.routerPassword = routerPassword;
                        request.eventType = nEventType;
                        request.routerHttps = routerHttps;
                        request.setStartTime(lStartTime);
                        request.setEndTime(lEndTime);
                        // Types 993 and 994 go to the local recorder. Type 995 and every other
                        // type go to the cloud.
                        if (nEventType == 993 || nEventType == 994) {
                            GetEventService.this.startLocalEvent(request);
                            return;
                        } else {
                            GetEventService.this.startEvent(request);
                            return;
                        }
                    } else {
                        return;
                    }
                case 14:
                    Logger.debug(GetEventService.this.logTag, "IncomingHandler", "----MSG_STOP---");
                    if (msg.getData() != null) {
                        String stopId = msg.getData().getString("MydlinkID");
                        // An empty or missing id is ignored here, because stopEvents would treat
                        // the empty string as stop all.
                        if (stopId != null && !stopId.isEmpty()) {
                            GetEventService.this.stopEvents(stopId);
                            return;
                        }
                    }
                    return;
                case 15:
                    Logger.debug(GetEventService.this.logTag, "IncomingHandler", "----MSG_STOP---");
                    GetEventService.this.stopEvents("");
                    return;
                case 16:
                    Logger.debug(GetEventService.this.logTag, "IncomingHandler", "----MSG_GET_STATUS---");
                    if (msg.getData() != null) {
                        String MydlinkID = msg.getData().getString("MydlinkID");
                        int eventType = msg.getData().getInt("EventType");
                        if (MydlinkID != null) {
                            int nStatusEvent = 992;
                            // EventType 0 reads the cloud list and 993 the local list. Any other
                            // type, 994 included, reports 992 without looking.
                            if (eventType == 0) {
                                nStatusEvent = GetEventService.this.getEventStatus(MydlinkID);
                            } else if (eventType == 993) {
                                nStatusEvent = GetEventService.this.getLocalStatus(MydlinkID);
                            }
                            GetEventService.this.sendStatusToClients(34, MydlinkID, nStatusEvent);
                        }
                    }
                    GetEventService.this.refreshNotification();
                    return;
                case 17:
                    Logger.debug(GetEventService.this.logTag, "IncomingHandler", "----MSG_GET_IMAGE_PATH---");
                    // Replies with nvrPath, the folder where snapshot JPEG files are written.
                    GetEventService.this.sendImagePathToClients(17, GetEventService.this.nvrPath);
                    return;
                case 18:
                    Logger.debug(GetEventService.this.logTag, "IncomingHandler", "----MSG_SEND_OPENAPI_INFO---");
                    if (msg.getData() != null) {
                        // Only stored here. They reach the helper on the next startEvent, so a
                        // cloud query started earlier keeps the previous values.
                        GetEventService.this.userToken = msg.getData().getString("UserToken");
                        GetEventService.this.apiSite = msg.getData().getString("ApiSite");
                        return;
                    }
                    return;
                default:
                    super.handleMessage(msg);
                    return;
            }
        }
    }

    /**
     * Same reverse walk and removal of failed clients as the other send methods.
     */
    public void sendImagePathToClients(int msgtype, String path) {
        for (int i = this.clients.size() - 1; i >= 0; i--) {
            try {
                Message msg = Message.obtain((Handler) null, msgtype);
                Bundle bundle = new Bundle();
                bundle.putString("ImagePath", path);
                msg.setData(bundle);
                this.clients.get(i).send(msg);
            } catch (RemoteException e) {
                Logger.error(this.logTag, "sendMSGtoClients3", e.getMessage());
                this.clients.remove(i);
            }
        }
    }

    /**
     * Sends zero times and an empty quota array, so clients find all four keys in every event
     * message.
     */
    public void sendEventMessage(int msgtype, String id) {
        sendEventRange(msgtype, id, 0, 0, new long[0]);
    }

    /**
     * Each client gets the id, StartTime, EndTime and EventQuotaFull. A client whose send throws
     * RemoteException is removed, and walking backwards keeps the remaining indexes valid.
     */
    public void sendEventRange(int msgtype, String id, long lStartTime, long lEndTime, long[] listQuota) {
        for (int i = this.clients.size() - 1; i >= 0; i--) {
            try {
                Message msg = Message.obtain((Handler) null, msgtype);
                Bundle bundle = new Bundle();
                bundle.putString("MydlinkID", id);
                bundle.putLong("StartTime", lStartTime);
                bundle.putLong("EndTime", lEndTime);
                bundle.putLongArray("EventQuotaFull", listQuota);
                msg.setData(bundle);
                this.clients.get(i).send(msg);
            } catch (RemoteException e) {
                Logger.error(this.logTag, "sendMSGtoClients", e.getMessage());
                this.clients.remove(i);
            }
        }
    }

    /**
     * Carries both a numeric code and a text. The callers pass an HTTP status with the body, or an
     * exception message.
     */
    public void sendErrorWithText(int msgtype, String id, int nError, String errMsg) {
        for (int i = this.clients.size() - 1; i >= 0; i--) {
            try {
                Message msg = Message.obtain((Handler) null, msgtype);
                Bundle bundle = new Bundle();
                bundle.putString("MydlinkID", id);
                bundle.putString("ErrorMessage", errMsg);
                bundle.putInt("ErrorCode", nError);
                msg.setData(bundle);
                this.clients.get(i).send(msg);
            } catch (RemoteException e) {
                Logger.error(this.logTag, "sendERRtoClients", e.getMessage());
                this.clients.remove(i);
            }
        }
    }

    /**
     * Carries only a numeric code. The shown callers send 61 as message 33 on timeouts and failed
     * page requests.
     */
    public void sendErrorCode(int msgtype, String id, int nError) {
        for (int i = this.clients.size() - 1; i >= 0; i--) {
            try {
                Message msg = Message.obtain((Handler) null, msgtype);
                Bundle bundle = new Bundle();
                bundle.putString("MydlinkID", id);
                bundle.putInt("ErrorCode", nError);
                msg.setData(bundle);
                this.clients.get(i).send(msg);
            } catch (RemoteException e) {
                Logger.error(this.logTag, "sendERRtoClients2", e.getMessage());
                this.clients.remove(i);
            }
        }
    }

    /**
     * Holder filled by IncomingHandler. The setters keep text copies of the times and a numeric
     * device id for the local recorder.
     */
    class EventRequest {
        public int deviceId;
        public String endTimeText;
        public int eventType;
        public String mydlinkId;
        public int plan;
        public String routerIp;
        public String routerPassword;
        public int routerPort;
        public boolean routerHttps;
        public String routerUser;
        public String startTimeText;
        public long startTime = 0;
        public long endTime = 0;

        public long getEndTime() {
            return this.endTime;
        }

        public long getStartTime() {
            return this.startTime;
        }

        EventRequest() {
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
            try {
                this.endTimeText = String.valueOf(endTime);
            } catch (Exception e) {
                Logger.error(GetEventService.this.logTag, "setnEndTime", e.getMessage());
            }
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
            try {
                this.startTimeText = String.valueOf(startTime);
            } catch (Exception e) {
                Logger.error(GetEventService.this.logTag, "setnStartTime", e.getMessage());
            }
        }

        /**
         * A non-numeric id leaves deviceId unchanged (0 for a new request) and is only logged.
         */
        public void setMydlinkId(String mydlinkID) {
            this.mydlinkId = mydlinkID;
            try {
                this.deviceId = Integer.parseInt(mydlinkID);
            } catch (Exception e) {
                Logger.error(GetEventService.this.logTag, "setMydlinkID", e.getMessage());
            }
        }
    }

    /**
     * null and any other type give 0, and Integer and Long pass through unchanged. A String is
     * parsed as an int, so "42" gives 42, while "abc" or a value past int range throws
     * NumberFormatException.
     */
    private Number toNumber(Object val) {
        if (val == null) {
            return 0;
        }
        if (val instanceof Integer) {
            return (Integer) val;
        }
        if (val instanceof Long) {
            return (Long) val;
        }
        if (val instanceof String) {
            return Integer.valueOf((String) val);
        }
        return 0;
    }

    /**
     * Snapshot folder. It is handed to each EventQuery as options.token and sent to clients by
     * message 17.
     */
    String nvrPath;
    String filesPath;
    String cachePath;
    /**
     * Set by message 18 and null until then.
     */
    String userToken;
    String apiSite;

    /**
     * filesPath and cachePath are the app's private files and cache directories. nvrPath ends as
     * filesDir/_cnvr/nvr. This method creates only _cnvr, and onCreate creates the nvr folder.
     */
    public void initPaths(Context context) {
        String FILES_PATH = context.getFilesDir().getPath();
        String CACHE_PATH = context.getCacheDir().getPath();
        this.filesPath = FILES_PATH;
        this.cachePath = CACHE_PATH;

        this.nvrPath = context.getFilesDir().getPath() + "/_cnvr";
        String NVR_PATH = this.nvrPath + "/nvr";
        File folder = new File(this.nvrPath);
        if (!folder.exists() || folder.isFile()) {
            folder.mkdir();
        }

        this.nvrPath = NVR_PATH;
        if (this.nvrPath.isEmpty()) {
            this.nvrPath = Environment.getDownloadCacheDirectory() + "/CNVR/NVR";
        }
    }
}

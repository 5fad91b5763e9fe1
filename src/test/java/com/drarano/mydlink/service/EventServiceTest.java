package com.drarano.mydlink.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.openapi.OpenApiHelper;

import com.drarano.mydlink.cnvr.event.EventDatabase;
import com.drarano.mydlink.lite20.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.CloudServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The event fetcher takes a query over its Messenger, asks the cloud (op 1206) and stores the events. */
@RunWith(RobolectricTestRunner.class)
public class EventServiceTest {
    @Test
    public void cloudEventQueryFillsTheEventStore() throws Exception {
        StartHost.standIns();
        Context context = RuntimeEnvironment.getApplication();
        final List<String> replies = new ArrayList<String>();
        Messenger client = client(replies);
        askCloud(signedInService(context, client), client, 1765690000000L, 1765710000000L);

        assertTrue(StartHost.waitFor(() -> replies.contains("31:30001") || replies.contains("32:30001"), 20000));
        assertTrue(replies.toString(), replies.contains("31:30001"));
        assertTrue(new EventDatabase(context).getEventList("30001", 0, Long.MAX_VALUE).size() >= 2);
    }

    /** A query for another range of a device whose query is still running is fetched too, not answered "done" unasked. */
    @Test
    public void aSecondRangeAskedWhileTheFirstRunsIsFetched() throws Exception {
        StartHost.standIns();
        Context context = RuntimeEnvironment.getApplication();
        Messenger client = client(new ArrayList<String>());
        Messenger service = signedInService(context, client);
        for (long start : new long[] {1765699000000L, 1765703000000L}) // the motion event's hour, then the sound event's
            askCloud(service, client, start, start + 1000000L);

        EventDatabase events = new EventDatabase(context);
        assertTrue(StartHost.waitFor(() -> events.getEventList("30001", 1765703000000L, 1765704000000L).size() == 1, 20000));
    }

    /** A range over midnight GMT is asked in two parts: the first part's events are kept when the second part answers. */
    @Test
    public void aRangeOverMidnightGmtKeepsTheEventsBeforeIt() throws Exception {
        StartHost.standIns();
        StartHost.cloud().stop();
        String seed = new String(Files.readAllBytes(Paths.get("stubs/cloud-seed.json")), "UTF-8");
        File moved = File.createTempFile("seed", ".json");
        // The motion event at 23:00 GMT of the day before the sound event.
        Files.write(moved.toPath(), seed.replace("\"time\": 1765700000000", "\"time\": 1765666800000").getBytes("UTF-8"));
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, new CloudServer(moved.getPath(), 0).url());
        Context context = RuntimeEnvironment.getApplication();
        final List<String> replies = new ArrayList<String>();
        Messenger client = client(replies);
        askCloud(signedInService(context, client), client, 1765620000000L, 1765710000000L);

        assertTrue(StartHost.waitFor(() -> replies.contains("31:30001"), 20000));
        assertEquals(2, new EventDatabase(context).getEventList("30001", 0, Long.MAX_VALUE).size());
    }

    @Test
    public void localRecordingQueryOverTheRouterStoresItsEvents() throws Exception {
        StartHost.standIns();
        Context context = RuntimeEnvironment.getApplication();
        standin.RouterStandIn router = new standin.RouterStandIn("router-pass");
        router.recordings.put("30002", new ArrayList<>(java.util.Arrays.asList(
                new long[] {1765691000L, 1765691060L}, new long[] {1765692000L, 1765692030L, 512})));
        router.start(0);
        try {
            Messenger service = new Messenger(Robolectric.setupService(GetEventService.class).onBind(null));
            final List<String> replies = new ArrayList<String>();
            Messenger client = client(replies);
            send(service, client, 11, new Bundle());
            askRouter(service, client, router);

            assertTrue(StartHost.waitFor(() -> replies.contains("31:30002"), 20000));
            List<com.drarano.mydlink.cnvr.event.EventRecord> events =
                    new EventDatabase(context).getEventList("30002", 0, Long.MAX_VALUE, true);
            assertEquals(2, events.size());
            java.util.Set<Integer> types = new java.util.HashSet<Integer>();
            for (com.drarano.mydlink.cnvr.event.EventRecord event : events) {
                types.add(event.getDevice().getEventType());
            }
            assertEquals(new java.util.HashSet<Integer>(java.util.Arrays.asList(256, 512)), types);
        } finally {
            router.stop();
        }
    }

    /** The app closes (the fetcher goes) while the router's events are on their way: they end the query without a crash. */
    @Test
    public void aRouterAnswerAfterTheFetcherHasGoneEndsTheQuery() throws Exception {
        StartHost.standIns();
        standin.RouterStandIn router = new standin.RouterStandIn("router-pass");
        router.recordings.put("30002", new ArrayList<>(java.util.Arrays.asList(new long[] {1765691000L, 1765691060L})));
        router.start(0);
        try {
            ServiceController<GetEventService> fetcher = Robolectric.buildService(GetEventService.class).create();
            Messenger service = new Messenger(fetcher.get().onBind(null));
            final List<String> replies = new ArrayList<String>();
            Messenger client = client(replies);
            send(service, client, 11, new Bundle());
            askRouter(service, client, router);
            new Handler(Looper.getMainLooper()).post(fetcher::destroy);

            assertTrue(StartHost.waitFor(() -> replies.contains("31:30002"), 20000));
        } finally {
            router.stop();
        }
    }

    /** A local recording query (13, type 994) for camera 30002 over the router stand-in. */
    static void askRouter(Messenger service, Messenger client, standin.RouterStandIn router) throws Exception {
        Bundle query = new Bundle();
        query.putString("MydlinkID", "30002");
        query.putInt("EventType", 994);
        query.putLong("EventFrom", 1765690000000L);
        query.putLong("EventTo", 1765710000000L);
        query.putString("RouterIP", "127.0.0.1");
        query.putInt("RouterPort", router.getPort());
        query.putString("RouterPassword", "router-pass");
        send(service, client, 13, query);
    }

    /** The fetcher, started (11) and handed the signed-in account's token and site (18). */
    static Messenger signedInService(Context context, Messenger client) throws Exception {
        OpenApiHelper api = StartHost.signedIn(context);
        Messenger service = new Messenger(Robolectric.setupService(GetEventService.class).onBind(null));
        send(service, client, 11, new Bundle());
        Bundle token = new Bundle();
        token.putString("UserToken", api.getUserInfo().getAccessToken());
        token.putString("ApiSite", api.getUserInfo().getApiSite());
        send(service, client, 18, token);
        return service;
    }

    /** A cloud event query (13) for camera 30001 over this range. */
    static void askCloud(Messenger service, Messenger client, long start, long end) throws Exception {
        Bundle query = new Bundle();
        query.putString("MydlinkID", "30001");
        query.putInt("Plan", 7);
        query.putInt("EventType", 0);
        query.putLong("StartTime", start);
        query.putLong("EndTime", end);
        send(service, client, 13, query);
    }

    /** The app's side of the fetcher's Messenger: notes each reply as what:MydlinkID. */
    static Messenger client(final List<String> replies) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what + ":" + msg.getData().getString("MydlinkID"));
            }
        });
    }

    static void send(Messenger service, Messenger client, int what, Bundle data) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.replyTo = client;
        msg.setData(data);
        service.send(msg);
    }
}

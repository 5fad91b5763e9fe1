package com.drarano.mydlink.cnvr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.offline.model.Event;
import app.offline.model.Timeline;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.ui.base.BaseScreenTest;

import com.drarano.framework.ui.control.MySectionList;
import com.drarano.mydlink.cloudnvr.SearchEventFragment;
import com.drarano.mydlink.cnvr.event.EventDatabase;
import com.drarano.mydlink.cnvr.event.EventRecord;
import com.drarano.mydlink.cnvr.model.DeviceSession;
import com.drarano.mydlink.cnvr.subscription.OrderDetailFragment;
import com.drarano.mydlink.cnvr.util.CloudRecordingUtil;
import com.drarano.mydlinkplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import standin.CloudServer;

/**
 * Cloud recording screens on the app's frame: the event search of one day reads the local event
 * store and asks the event service for the day; an order of the cloud account in its detail page;
 * the plan names the timeline's window rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordingTest {
    static final String DEVICE = "30001";

    BaseScreenTest.HostActivity activity;
    final List<Message> toService = new ArrayList<Message>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseScreenTest.HostActivity.class).setup().get();
        idle();
        DeviceSession session = new DeviceSession();
        session.setMessenger(new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain(msg);
                toService.add(copy);
            }
        }));
        DeviceSession.ConnectionItem camera = new DeviceSession.ConnectionItem();
        camera.status.setTitle(DEVICE);
        camera.status.setDescription("Front door");
        session.connections.add(camera);
        activity.getDataManager().setValue("CloudNVRDataDef", session);
        activity.getDataManager().setValue("NvrDevices", session.connections);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static EventRecord event(long time, int type) {
        EventRecord r = new EventRecord();
        r.setMydlinkId(DEVICE);
        r.getDevice().setSequence(type);
        r.getDevice().setSizeBytes(time);
        r.getDevice().setMimeType("");
        return r;
    }

    @Test
    public void searchOfADayAsksTheServiceThenListsTheStoredEventsOfThatDay() {
        // A day of the past week: the screen drops stored events older than eight days.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 10);
        SearchEventFragment search = new SearchEventFragment();
        Bundle args = new Bundle();
        args.putInt("Year", day.get(Calendar.YEAR));
        args.putInt("Month", day.get(Calendar.MONTH));
        args.putInt("Day", day.get(Calendar.DAY_OF_MONTH));
        search.setArguments(args);
        activity.addFragment(search, "search");
        idle();

        // Nothing stored yet: only the day header and the no-record row, and the day is asked for.
        MySectionList list = (MySectionList) activity.findViewById(R.id.eventlist);
        assertEquals(2, list.getAdapter().getCount());
        Message ask = null;
        for (Message m : toService)
            if (m.what == 13)
                ask = m;
        assertEquals(DEVICE, ask.getData().getString("MydlinkID"));

        // The service stores the day's events (and one of the day before), then reports done.
        new EventDatabase(activity).addEventList(Arrays.asList(event(day.getTimeInMillis(), 256),
                event(day.getTimeInMillis() + 60000, 512), event(day.getTimeInMillis() - 86400000L, 256)));
        Message done = Message.obtain(null, 38);
        Bundle data = new Bundle();
        data.putString("MydlinkID", DEVICE);
        done.setData(data);
        for (Message m : toService)
            if (m.what == 11)
                try {
                    m.replyTo.send(done);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
        idle();

        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < rows.getCount(); i++)
            names.add(((TextView) rows.getView(i, null, list).findViewById(R.id.textViewName)).getText().toString());
        assertTrue(names.contains(activity.getString(R.string.motion_detected)));
        assertTrue(names.contains(activity.getString(R.string.sound_detection)));
    }

    @Test
    public void aBoughtPlansOrderFromTheCloudShowsInTheOrderDetail() throws Exception {
        CloudServer cloud = new CloudServer("stubs/cloud-seed.json", 0);
        System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
        try {
            // The test's own purchase: the account gets a monthly 7-day plan and its order.
            cloud.setPlan("demo@example.com", DEVICE, "cnvr_event_7_days_monthly");
            OpenApiHelper api = new OpenApiHelper(activity, OpenApiHelper.ServerType.LITE_RETAIL);
            final List<OpenApiUtils.ApiResult> replies = new ArrayList<OpenApiUtils.ApiResult>();
            api.addListener(new EventListener2() {
                public void onEvent(int id, Object data) {
                    replies.add((OpenApiUtils.ApiResult) data);
                }
            });
            api.getUserTokenByUserPass("api.auto.cloud.example", "demo@example.com", "demo1234", 0);
            await(replies, 1);
            api.getOrderHistory(1, "en", 1316);
            await(replies, 2);
            Event order = ((Timeline) replies.get(1).getData()).getEvents().get(0);

            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put("itemdataorder", order);
            row.put("itemdatastatus", activity.getString(R.string.CNVR_MYORDERS_STATUS_SUBSCRIBED));
            activity.getDataManager().setValue("SelOrderInfo", row);
            activity.addFragment(new OrderDetailFragment(), "detail");
            idle();

            assertTrue(((TextView) activity.findViewById(R.id.txtOrderNum)).getText().toString()
                    .endsWith("#cnvr_event_7_days_monthly"));
            assertEquals(activity.getString(R.string.CNVR_MYORDERS_DETAILS_MONTHLY),
                    ((TextView) activity.findViewById(R.id.txtBillingPeriod)).getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.pricelayout).getVisibility());
        } finally {
            System.clearProperty(OpenApiHelper.CLOUD_URL_PROPERTY);
            cloud.stop();
        }
    }

    static void await(List<?> replies, int count) throws InterruptedException {
        for (int i = 0; i < 1000 && replies.size() < count; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(count, replies.size());
    }

    @Test
    public void planNamesGiveTheirCodesAndTheFreeTrialNone() {
        assertEquals(10, CloudRecordingUtil.getPlanCode("cnvr_event_7_days_monthly"));
        assertEquals(11, CloudRecordingUtil.getPlanCode("CNVR_EVENT_30_DAYS_MONTHLY"));
        assertEquals(13, CloudRecordingUtil.getPlanCode("cnvr_event_30_days_yearly"));
        assertEquals(23, CloudRecordingUtil.getPlanCode("cnvr_continuous_30_days_yearly"));
        assertEquals(0, CloudRecordingUtil.getPlanCode("cnvr_free_trial"));
        assertEquals(0, CloudRecordingUtil.getPlanCode(null));
    }
}

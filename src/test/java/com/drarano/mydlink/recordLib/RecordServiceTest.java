package com.drarano.mydlink.recordLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.analytics.RegistryFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The recording muxer takes H.264 over its Messenger and ends with an MP4 and a notification. */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {
    static final byte[] STREAM = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e, (byte) 0x95, (byte) 0xa8, 0x28,
            0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80,
            0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x21, (byte) 0xa0};

    @Test
    public void videoOnlyRecordingBecomesAnMp4() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RegistryFile config = new RegistryFile(context);
        config.setValue("REC", "TIME", "0");
        config.setValue("REC", "SR", "8000");
        config.setValue("REC", "BR", "16000");
        config.setValue("REC", "CH", "1");
        File dir = new File(context.getCacheDir(), "rec");
        dir.mkdirs();

        Messenger service = new Messenger(Robolectric.setupService(RecordService.class).onBind(null));
        final List<String> replies = new ArrayList<String>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what + ":" + msg.getData().getString("msg"));
            }
        });
        send(service, client, 1, new Bundle());
        Bundle data = new Bundle();
        data.putByteArray("recordData", STREAM);
        data.putString("filename", "clip1");
        data.putString("pathrec", dir.getPath() + "/");
        send(service, client, 3, data);
        Bundle stop = new Bundle();
        stop.putInt("type", RecordService.RecordType.H264.ordinal());
        stop.putString("filename", "clip1");
        stop.putString("pathrec", dir.getPath() + "/");
        stop.putInt("record_fw", 320);
        stop.putInt("record_fh", 240);
        send(service, client, 5, stop);
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertTrue(replies.toString(), replies.contains("7:MSG_DONE"));
        assertTrue(new File(dir, "clip1.mp4").exists());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    static void send(Messenger service, Messenger client, int what, Bundle data) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.replyTo = client;
        msg.setData(data);
        service.send(msg);
        ShadowLooper.idleMainLooper();
    }
}

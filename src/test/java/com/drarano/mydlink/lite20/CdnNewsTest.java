package com.drarano.mydlink.lite20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarano.mydlink.lite20.a.LiteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * What the launch fetches from the CDN stand-in through the host setting: the news history it
 * parses, and the urgent news file whose message MainActivity shows as its announcement.
 */
@RunWith(RobolectricTestRunner.class)
public class CdnNewsTest {
    @Test
    public void newsHistoryAndUrgentNewsComeFromTheCdn() throws Exception {
        StartHost.standIns();
        new NewsDownloadTask(RuntimeEnvironment.getApplication()).execute();
        assertTrue(StartHost.waitFor(() -> LiteConfig.getParsedConfig() != null, 10000));
        assertEquals("1", LiteConfig.getConfigValue("N20261201.urgent"));

        final NewsFetchTask.NewsMessage[] loaded = new NewsFetchTask.NewsMessage[1];
        NewsFetchTask task = new NewsFetchTask("urgent_news_20261201.json");
        task.setCallback(new NewsCallback() {
            @Override
            public void onNewsLoaded(NewsFetchTask.NewsMessage message) {
                loaded[0] = message;
            }

            @Override
            public void onFailure() {
            }
        });
        task.execute();
        assertTrue(StartHost.waitFor(() -> loaded[0] != null, 10000));
        assertEquals("Service notice", loaded[0].title);
        assertTrue(loaded[0].timeRange.startsWith("From 2026/"));
    }

    @Test
    public void urgentNewsThatStopsComingIsReportedAsFailure() throws Exception {
        StartHost.standIns();
        // a CDN whose answer stops after its first byte and never ends
        final ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread server = new Thread(() -> {
            try (Socket socket = stalled.accept()) {
                InputStream in = socket.getInputStream();
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n"
                        + "Content-Length: 4096\r\n\r\n{").getBytes("ISO-8859-1"));
                socket.getOutputStream().flush();
                while (in.read() != -1) {
                }
            } catch (Exception e) {
                // the app closed the connection
            }
        });
        server.setDaemon(true);
        server.start();
        System.setProperty(HostSettings.CDN_PROPERTY, "http://127.0.0.1:" + stalled.getLocalPort());
        try {
            final boolean[] failed = new boolean[1];
            NewsFetchTask task = new NewsFetchTask("urgent_news_20261201.json");
            task.setCallback(new NewsCallback() {
                @Override
                public void onNewsLoaded(NewsFetchTask.NewsMessage message) {
                }

                @Override
                public void onFailure() {
                    failed[0] = true;
                }
            });
            task.execute();
            // the task gives up after its 30 s wait
            assertTrue(StartHost.waitFor(() -> failed[0], 45000));
        } finally {
            System.setProperty(HostSettings.CDN_PROPERTY, StartHost.cdn.baseUrl());
            stalled.close();
        }
    }
}

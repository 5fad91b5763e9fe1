package com.drarano.mydlink.lite20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarano.mydlink.lite20.a.LiteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}

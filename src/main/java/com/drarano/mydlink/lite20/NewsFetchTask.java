/*
 * Downloads one news file, named at construction, into the news cache directory and turns its JSON
 * into a NewsMessage. doInBackground opens the request and hands the response stream and an output
 * file to a StreamCopier2 thread. It then polls the volatile finished flag that the copier sets.
 * After a completed copy, parseNewsFile reads the file back, picks a language entry and formats
 * the timestamps. Results and failures go to the NewsCallback, which must be set before execute
 * and is called on the background thread.
 */
package com.drarano.mydlink.lite20;

import android.os.AsyncTask;
import android.util.Log;

import app.http.client.BaseHttpUrlConnection;
import app.http.client.ConnectionConfig;
import app.http.client.JsonConverter;

import com.drarano.mydlink.common.CameraUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class NewsFetchTask extends AsyncTask<String, Integer, Void> {
    /**
     * Must be set through setCallback before the task runs; results and failures are reported
     * through it.
     */
    private NewsCallback callback;
    private final String cacheDir = NewsDownloadTask.NEWS_ROOT;
    private String fileName = "";
    private String url = "";
    /**
     * Written by the StreamCopier2 thread and read by the polling loop, so volatile keeps the
     * write visible across threads.
     */
    volatile boolean finished = false;

    public NewsFetchTask(String fileName) {
        this.fileName = fileName;
        this.url = "https://news-cdn.example/" + this.fileName;
    }

    public void setCallback(NewsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... params) {
        // A null or empty name fails at once, before any request is made.
        if (this.fileName == null || this.fileName.length() <= 0) {
            this.callback.onFailure();
        } else {
            try {
                BaseHttpUrlConnection connManager = new BaseHttpUrlConnection();
                ConnectionConfig config = new ConnectionConfig();
                config.username = "admin";
                config.password = "";
                connManager.setTimeout(5000);
                connManager.setConfig(config);
                // The URL goes through HostSettings.resolve before a GET is opened with the
                // timeout set on the manager.
                HttpURLConnection c = connManager.openConnection2(HostSettings.resolve(this.url), null, null, BaseHttpUrlConnection.GET_METHOD);
                c.connect();
                // Reading the response code waits for the response headers. With
                // HttpURLConnection, an error status then makes getInputStream throw, which the
                // outer catch reports as a failure.
                c.getResponseCode();
                File nextFile = new File(this.cacheDir, this.fileName);
                InputStream is = c.getInputStream();
                FileOutputStream saveFile = new FileOutputStream(nextFile);
                // The copy runs on its own thread so this loop can give up after a bounded wait.
                new Thread(new StreamCopier2(this, is, saveFile, c)).start();
                int waittime = 0;
                // Polls every 10 ms for up to 30000 ms, about 3000 polls. waittime grows only
                // while the copy is unfinished, and the log line appears every tenth poll, that is
                // every 100 ms of waiting.
                while (!this.finished && waittime < 30000) {
                    Thread.sleep(10);
                    if (!this.finished) {
                        waittime += 10;
                        if (waittime % 100 == 0) {
                            Log.i("tag", "wait NewsFileTask");
                        }
                    }
                }
                // The file is parsed only after a completed copy; on timeout the streams are
                // closed here, which makes a still-running copier fail, and failure is reported.
                if (this.finished) {
                    if (nextFile.exists()) {
                        parseNewsFile(nextFile);
                    }
                } else {
                    try {
                        saveFile.close();
                        if (is != null) {
                            is.close();
                        }
                        if (c != null) {
                            c.disconnect();
                        }
                        this.callback.onFailure();
                    } catch (Exception e) {
                        this.callback.onFailure();
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                this.callback.onFailure();
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the whole file into one string and builds the message from it. readLine drops line
     * breaks, so the lines are joined with nothing between them.
     */
    private void parseNewsFile(File newsFile) {
        String iniContent = "";
        try {
            StringBuilder builder = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(newsFile));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            iniContent = builder.toString();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.onFailure();
            return;
        }
        // An empty file ends here without calling either callback method.
        if (!iniContent.isEmpty() && !iniContent.equals("")) {
            try {
                // A top-level value that is not a map throws ClassCastException here, which is
                // caught below as a failure; a null result ends without any callback.
                HashMap<String, Object> parseMap = (HashMap) JsonConverter.parseJson(iniContent);
                if (parseMap != null) {
                    String release_timestamp = String.valueOf(parseMap.get("release_timestamp"));
                    String start_timestamp = String.valueOf(parseMap.get("start_timestamp"));
                    String end_timestamp = String.valueOf(parseMap.get("end_timestamp"));
                    String regional = CameraUtils.getLanguageTag();
                    // Language lookup falls back in three steps: the device tag as is, then
                    // upper-cased, then "en". A tag absent in both forms uses the "en" entry; a
                    // missing "en" entry leaves googleMsg null, so the next get throws and
                    // onFailure is called.
                    HashMap googleLang = (HashMap) parseMap.get("lang");
                    HashMap googleMsg = (HashMap) googleLang.get(regional);
                    if (googleMsg == null) {
                        googleMsg = (HashMap) googleLang.get(regional.toUpperCase());
                    }
                    if (googleMsg == null) {
                        googleMsg = (HashMap) googleLang.get("en");
                    }
                    String title = String.valueOf(googleMsg.get("msg_title"));
                    String msg = String.valueOf(googleMsg.get("msg_body"));
                    String timeRange = String.valueOf(googleMsg.get("time_range"));
                    String releasetime = String.valueOf(googleMsg.get("releasetime"));
                    // A body that is missing (the text "null") or empty in the chosen language
                    // falls back to the "en" entry, replacing all four fields. If that body is
                    // also missing or empty, the task fails.
                    if (msg == null || msg.equalsIgnoreCase("null") || msg.equals("")) {
                        googleMsg = (HashMap) googleLang.get("en");
                        title = String.valueOf(googleMsg.get("msg_title"));
                        msg = String.valueOf(googleMsg.get("msg_body"));
                        timeRange = String.valueOf(googleMsg.get("time_range"));
                        releasetime = String.valueOf(googleMsg.get("releasetime"));
                        if (msg == null || msg.equalsIgnoreCase("null")) {
                            this.callback.onFailure();
                            return;
                        } else if (msg.equals("")) {
                            this.callback.onFailure();
                            return;
                        }
                    }
                    // Timestamps are in seconds; times 1000 gives the milliseconds Date expects,
                    // e.g. 1500000000 becomes 1500000000000. Formatting uses the default time
                    // zone. A missing timestamp arrives as "null", fails to parse and is caught
                    // below and reported through onFailure.
                    String releaseDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(Long.parseLong(release_timestamp) * 1000));
                    String startDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(Long.parseLong(start_timestamp) * 1000));
                    String endDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(Long.parseLong(end_timestamp) * 1000));
                    // placeholders are only filled in when the template carries them, otherwise the text is dropped
                    timeRange = timeRange.contains("start_timestamp") && timeRange.contains("end_timestamp")
                            ? timeRange.replace("start_timestamp", startDate).replace("end_timestamp", endDate) : "";
                    // releasetime needs only its one placeholder. For example, "Released
                    // release_timestamp" becomes "Released " plus the formatted date, while a
                    // template without the placeholder becomes empty.
                    releasetime = releasetime.contains("release_timestamp") ? releasetime.replace("release_timestamp", releaseDate) : "";
                    // The message keeps the raw timestamps in seconds and the device language tag
                    // alongside the formatted texts.
                    this.callback.onNewsLoaded(new NewsMessage(release_timestamp, start_timestamp, end_timestamp, regional, title, msg, timeRange, releasetime));
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.callback.onFailure();
            }
        }
    }

    /**
     * An inner class, so each instance is tied to a NewsFetchTask. language holds the device tag
     * that was looked up, even when the "en" text was used. timeRange and releaseTime may be
     * empty.
     */
    public class NewsMessage {
        public String body;
        public String endTimestamp;
        public String language;
        public String releaseTime;
        public String releaseTimestamp;
        public String startTimestamp;
        public String timeRange;
        public String title;

        public NewsMessage(String release_timestamp, String start_timestamp, String end_timestamp, String language, String title, String body, String timeRange, String releasetime) {
            this.releaseTimestamp = release_timestamp;
            this.startTimestamp = start_timestamp;
            this.endTimestamp = end_timestamp;
            this.language = language;
            this.title = title;
            this.body = body;
            this.timeRange = timeRange;
            this.releaseTime = releasetime;
        }
    }
}

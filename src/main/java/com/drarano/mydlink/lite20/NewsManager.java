package com.drarano.mydlink.lite20;

import app.http.client.BaseHttpUrlConnection;
import app.http.client.ConnectionConfig;
import app.http.client.JsonConverter;
import app.logging.Logger;

import com.drarano.mydlink.common.CameraUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * News list of one account for the news screen. load() reads the news history from the CDN; each
 * entry for android names its message file (".json", the file NewsFetchTask reads) and may name
 * its page (".htm"/".html") on the news CDN. Each item is a map with "newsTitle", "newsDate" and
 * "newsLink" (the page, or "" without one). load() blocks, so it runs off the UI thread.
 */
public class NewsManager {
    private static final String NEWSHISTORY_URL = "https://cdn.example/News_history.json";
    private static final String NEWS_URL = "https://news-cdn.example/";
    private static final HashMap<String, NewsManager> instances = new HashMap<String, NewsManager>();

    private ArrayList<Map<String, String>> newsList = new ArrayList<Map<String, String>>();

    private NewsManager() {
    }

    public static synchronized NewsManager getInstance(String account) {
        NewsManager manager = instances.get(account);
        if (manager == null) {
            manager = new NewsManager();
            instances.put(account, manager);
        }
        return manager;
    }

    public ArrayList<Map<String, String>> getNewsList() {
        return newsList;
    }

    /**
     * Replaces the list with what the CDN holds now, newest entry key first. A failed download
     * leaves an empty list.
     */
    public void load() {
        ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
        try {
            HashMap<String, Object> history = (HashMap) JsonConverter.parseJson(download(NEWSHISTORY_URL));
            List<String> keys = new ArrayList<String>(history.keySet());
            Collections.sort(keys, Collections.reverseOrder());
            for (String key : keys) {
                HashMap record = (HashMap) history.get(key);
                List appTypes = (List) record.get("app_type");
                List files = (List) record.get("files");
                if (appTypes == null || files == null || !containsIgnoreCase(appTypes, "android"))
                    continue;
                String message = null;
                String page = null;
                for (Object file : files) {
                    String name = String.valueOf(file);
                    if (name.endsWith(".json"))
                        message = name;
                    else if (name.endsWith(".htm") || name.endsWith(".html"))
                        page = name;
                }
                if (message == null)
                    continue;
                HashMap msg;
                try {
                    msg = pickLanguage((HashMap) ((HashMap) JsonConverter.parseJson(download(NEWS_URL + message))).get("lang"));
                } catch (Exception e) {
                    Logger.error("NewsManager", "load", String.valueOf(e.getMessage()));
                    continue;
                }
                if (msg == null)
                    continue;
                Map<String, String> item = new HashMap<String, String>();
                item.put("newsTitle", String.valueOf(msg.get("msg_title")));
                item.put("newsDate", String.valueOf(msg.get("releasetime")));
                item.put("newsLink", page == null ? "" : NEWS_URL + page);
                items.add(item);
            }
        } catch (Exception e) {
            Logger.error("NewsManager", "load", String.valueOf(e.getMessage()));
        }
        newsList = items;
    }

    private static boolean containsIgnoreCase(List values, String value) {
        for (Object v : values) {
            if (value.equalsIgnoreCase(String.valueOf(v)))
                return true;
        }
        return false;
    }

    /**
     * Same order as NewsFetchTask: the language tag, its upper-case form, then "en".
     */
    private static HashMap pickLanguage(HashMap lang) {
        if (lang == null)
            return null;
        String regional = CameraUtils.getLanguageTag();
        HashMap msg = (HashMap) lang.get(regional);
        if (msg == null)
            msg = (HashMap) lang.get(regional.toUpperCase());
        if (msg == null)
            msg = (HashMap) lang.get("en");
        return msg;
    }

    private static String download(String url) throws Exception {
        BaseHttpUrlConnection connManager = new BaseHttpUrlConnection();
        ConnectionConfig config = new ConnectionConfig();
        config.username = "admin";
        config.password = "";
        connManager.setTimeout(5000);
        connManager.setConfig(config);
        HttpURLConnection c = connManager.openConnection2(HostSettings.resolve(url), null, null, BaseHttpUrlConnection.GET_METHOD);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                builder.append(line);
            reader.close();
            return builder.toString();
        } finally {
            c.disconnect();
        }
    }
}

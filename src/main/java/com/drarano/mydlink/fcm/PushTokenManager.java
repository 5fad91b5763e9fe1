/*
 * Holds the push token shared by the fetch and delete tasks and starts those tasks. cachedToken
 * and senderId are static, so every instance and task sees the same values.
 */
package com.drarano.mydlink.fcm;

import android.content.Context;

public class PushTokenManager {
    static String senderId = "YOUR_FCM_SENDER_ID";
    static String cachedToken = "";
    private static PushTokenManager instance;

    public static PushTokenManager getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new PushTokenManager();
        }
        return instance;
    }

    public String getToken() {
        return cachedToken;
    }

    public void setToken(String token) {
        cachedToken = token;
    }

    public void fetchToken(Context context, TokenListener listener) {
        // A new task is created on each call, since an AsyncTask can execute only once.
        FetchTokenTask task = new FetchTokenTask(this);
        task.execute(context, listener);
    }

    public void deleteToken(Context context, TokenListener listener) {
        DeleteTokenTask task = new DeleteTokenTask(this);
        task.execute(context, listener);
    }
}

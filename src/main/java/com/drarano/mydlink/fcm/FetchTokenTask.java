/*
 * Fetches the Firebase push token for PushTokenManager.senderId on a background thread and stores
 * it in the shared cached token. It then hands the token to the caller's TokenListener through
 * onToken on the main thread.
 */
package com.drarano.mydlink.fcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

class FetchTokenTask extends AsyncTask {
    final PushTokenManager owner;
    String token = "";
    TokenListener listener;

    FetchTokenTask(PushTokenManager manager) {
        owner = manager;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Context context = (Context) params[0];
        // Parameters arrive in the order fetchToken passes them: context, then listener.
        listener = (TokenListener) params[1];
        String tk = "";
        try {
            // On failure tk stays "" and is passed to the listener; the cached token is left as it was.
            tk = FirebaseInstanceId.getInstance().getToken(PushTokenManager.senderId, "FCM");
            PushTokenManager.cachedToken = tk;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in a field because onPostExecute runs later, on the main thread.
        token = tk;
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (listener != null) {
            listener.onToken(token);
        }
    }
}

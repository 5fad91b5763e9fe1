/*
 * Deletes the Firebase push token on a background thread and clears PushTokenManager's shared
 * cached token if the deletion did not throw. It then reports the outcome to the caller's
 * TokenListener through onResult on the main thread.
 */
package com.drarano.mydlink.fcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

class DeleteTokenTask extends AsyncTask {
    final PushTokenManager owner;
    boolean succeeded = true;
    TokenListener listener;

    DeleteTokenTask(PushTokenManager manager) {
        owner = manager;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Context context = (Context) params[0];
        listener = (TokenListener) params[1];
        try {
            FirebaseInstanceId.getInstance().deleteToken(PushTokenManager.senderId, "FCM");
        } catch (Exception e) {
            // Any exception counts as failure, and the cached token is then left as it was.
            succeeded = false;
        }
        if (succeeded) {
            PushTokenManager.cachedToken = "";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(succeeded);
        }
    }
}

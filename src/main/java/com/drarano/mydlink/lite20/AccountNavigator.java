/*
 * Receives the binding to a remote service, wraps its binder in a Messenger, and publishes that
 * one Messenger on the activity and in its data manager under two keys; disconnecting clears only
 * the activity field.
 */
package com.drarano.mydlink.lite20;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class AccountNavigator implements ServiceConnection {
    final MainActivity activity;

    AccountNavigator(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.fwMessenger = new Messenger(service);
        activity.getDataManager().setValue("id_gemessenger", activity.fwMessenger);
        activity.getDataManager().setValue("id_service_messenger", activity.fwMessenger);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.fwMessenger = null;
    }
}

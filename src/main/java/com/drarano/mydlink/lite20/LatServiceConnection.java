/*
 * Performs the same handshake for the other local service. The binder cast yields the service,
 * which is stored on MainActivity with a bound flag. Only when savedState is null are the
 * controllers initialized and its check started; disconnecting clears both fields.
 */
package com.drarano.mydlink.lite20;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.drarano.mydlink.service.LATService;

class LatServiceConnection implements ServiceConnection {
    final MainActivity activity;

    LatServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        LATService.LATBinder b = (LATService.LATBinder) binder;
        activity.latService = b.getService();
        activity.latBound = true;
        if (activity.savedState == null) {
            activity.initControllers();
            activity.startLATCheck();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.latService = null;
        activity.latBound = false;
    }
}

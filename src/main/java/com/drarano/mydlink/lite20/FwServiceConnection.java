/*
 * Hands a bound local service to MainActivity. The binder is cast to the service's own binder type
 * to reach the service object, and the bound flag is set. When savedState is null, the controllers
 * are set up before the check is started.
 */
package com.drarano.mydlink.lite20;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.logging.Logger;

import com.drarano.mydlink.service.FWService;

class FwServiceConnection implements ServiceConnection {
    final MainActivity activity;

    FwServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        FWService.FWBinder b = (FWService.FWBinder) binder;
        activity.fwService = b.getService();
        activity.fwBound = true;
        Logger.info("MainActivity", "ServiceConnection", "mIsBound=true");
        if (activity.savedState == null) {
            activity.initControllers();
            activity.startFWCheck();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.fwService = null;
        activity.fwBound = false;
    }
}

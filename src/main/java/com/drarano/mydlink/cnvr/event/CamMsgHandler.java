/*
 * Logs each message posted to this handler; msg.obj's text is parsed with Integer.valueOf, so
 * non-numeric text throws, and value 4 is logged twice.
 */
package com.drarano.mydlink.cnvr.event;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class CamMsgHandler extends Handler {

    final TunnelController owner;
    CamMsgHandler(TunnelController activity) {

        this.owner=activity;

    }

    @Override
    public void handleMessage(Message msg) {
        Log.i("Cam", "mMsgHandler "+msg.obj);

    	// msg.obj must be non-null and hold decimal digits, or this throws before any case runs.
    	switch (Integer.valueOf(msg.obj.toString()) ){
        case 4:
            Log.i("Cam", "mMsgHandler "+msg.obj);
            break;

    	}
    }
}

/*
 * Passes FWPollThread status messages to the service's upgradeListener on this handler's looper,
 * with what as the status and obj as the channel.
 */
package com.drarano.mydlink.service;

import android.os.Handler;
import android.os.Message;

class FWUpgradeHandler extends Handler {

    final FWService service;

    FWUpgradeHandler(    FWService service){
        this.service=service;
    }
    @Override
    public void handleMessage(Message msg) {
        // 处理从子线程发送过来的消息
        int status = msg.what;
        int devid = (int) msg.obj;
        if( status == -1 )
            service.upgradeListener.onStatusChanged(devid, -1);
        else
            service.upgradeListener.onStatusChanged( devid, status );
    }
}

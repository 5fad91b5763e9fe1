/*
 * Turns LATService messages into TabListener calls. what -1, sent on poll timeout, calls
 * onTabSelected; any other value, such as the notifier's 0, calls onTabReselected.
 */
package com.drarano.mydlink.service;

import android.os.Handler;
import android.os.Message;

class LATHandler extends Handler {

    final LATService service;

    LATHandler(LATService service){
        this.service=service;
    }
    @Override
    public void handleMessage(Message msg) {
        try {
            // 处理从子线程发送过来的消息
            int status = msg.what;
            int devid = (int) msg.obj;
            if (status == -1)
                service.listener.onTabSelected(devid);
            else
                service.listener.onTabReselected(devid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
};

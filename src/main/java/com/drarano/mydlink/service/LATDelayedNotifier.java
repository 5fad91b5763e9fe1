/*
 * When run, sends what 0 with the session number through LATService's handler, so LATHandler calls
 * onTabReselected for that session.
 */
package com.drarano.mydlink.service;

import android.os.Message;

import app.rentefen.model.SessionInfo;

class LATDelayedNotifier implements  Runnable
{
    final LATService service;
    final SessionInfo device;

    LATDelayedNotifier(LATService service, SessionInfo dev)
    {
        this.service=service;
        device=dev;
    }
    @Override
    public void run()
    {
        Message m = service.handler.obtainMessage(0, device.getSessionNo());
        service.handler.sendMessage(m);
    }

}

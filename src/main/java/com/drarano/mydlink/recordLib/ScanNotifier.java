package com.drarano.mydlink.recordLib;

import android.widget.Toast;

/**
 * Shows the record service's message as a toast; posted to the main looper.
 */
class ScanNotifier implements Runnable {
    final RecordService service;
    final String msg;

    ScanNotifier(RecordService service, String msg) {
        this.service = service;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(service, msg, Toast.LENGTH_SHORT).show();
    }
}

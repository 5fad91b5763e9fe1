/*
 * Counts down a BLE scan for the fragment and publishes its found devices to the list. Data is
 * published early, on the tick where the computed time reaches 15000, if at least one device has
 * been found. Otherwise it is published when the timer finishes. Each publish stores the list,
 * reloads it, rebuilds the list view and schedules a refresh.
 */
package com.drarano.mydlink.litewizard;

import android.os.CountDownTimer;
import android.util.Log;

import app.logging.Logger;

/**
 * 扫描倒计时定时器
 */
class ScanCountdownTimer extends CountDownTimer
{
    private int tickCount;
    final BleSetupFragment owner;

    ScanCountdownTimer(BleSetupFragment fragment, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        tickCount = 0;
        owner = fragment;
    }

    @Override
    public void onFinish()
    {
        Log.i(owner.TAG, "onFinish mBleDevices size=" + owner.scanDevices.size());
        if (owner.scanDevices == null || owner.scanDevices.size() == 0)
            owner.scanDevices.clear();
        owner.setData("BleScanDevices", owner.scanDevices);
        owner.loadScanDevices();
        owner.setupListView();
        owner.scheduleRefresh();
    }

    @Override
    public void onTick(long l)
    {
        // Elapsed time is taken as tickCount seconds, whatever interval was passed in; ms equals
        // 15000 on the sixteenth tick, when tickCount is 15.
        int ms = tickCount * 1000;
        Logger.log(owner.TAG, "startScanBLE", (new StringBuilder()).append("ble_timer=").append(ms).append(" onTick mBleDevices size=").append(owner.scanDevices.size()).toString());
        if (ms == 15000 && owner.scanDevices != null && owner.scanDevices.size() >= 1)
        {
            owner.setData("BleScanDevices", owner.scanDevices);
            owner.loadScanDevices();
            owner.setupListView();
            owner.scheduleRefresh();
        }
        tickCount = tickCount + 1;
    }
}

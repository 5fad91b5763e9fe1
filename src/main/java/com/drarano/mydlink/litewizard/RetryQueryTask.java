/*
 * Posted after a delay; it re-requests the device list under tag 1007 and stores the new task so
 * only that reply is handled.
 */
package com.drarano.mydlink.litewizard;

/**
 * 重试查询设备列表任务
 */
class RetryQueryTask implements Runnable {

    final SetupCompletedFragment owner;

    RetryQueryTask(SetupCompletedFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        owner.pendingTask = owner.service.fetchDeviceList(
                Integer.valueOf(1007));
    }
}

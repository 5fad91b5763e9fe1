/*
 * Tracks firmware upgrades per device channel in a pool that is shared by callers, background poll
 * threads and OpenApiHelper event callbacks. startUpgrade gets the controller from the DataManager
 * given to setRegistry and registers this service as its listener. It then adds a pool entry
 * seeded from a stored tick count and, for truball 0, starts a thread that requests opid 1006
 * every 10 s. onEvent handles 1006 progress and 1008 device info answers, passes them to
 * upgradeListener and removes an entry when it is finished, which is also how its poll thread
 * learns to stop. Timeouts reach the listener as status -1 through FWUpgradeHandler.
 */
package com.drarano.mydlink.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.rentefen.model.EventInfo;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.offline.model.ContentRecord;
import app.offline.model.DownloadTask;
import app.offline.model.Label;
import app.analytics.RegistryFile;
import app.logging.Logger;
import app.ui.base.BaseActivity;
import app.ui.base.DataManager;

import com.drarano.mydlink.lite20.AppBroadcasts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FWService extends Service implements EventListener2 {

    /**
     * Must be set through setRegistry before startUpgrade. The controller is read from it under
     * id_openapi_ctrl, and onEvent reads the device list under id_upfw_devs.
     */
    DataManager registry;
    /**
     * Package-visible because FWUpgradeHandler calls it directly. Poll threads and onEvent skip
     * their callbacks while it is null.
     */
    BaseActivity.ResultListener upgradeListener;
    private OpenApiHelper.ServerType edition = OpenApiHelper.ServerType.LITE_RETAIL;
    private OpenApiHelper controller = null;

    IBinder binder = new FWBinder();
    /**
     * A CopyOnWriteArrayList, so poll threads can iterate while startUpgrade and onEvent add or
     * remove entries. startUpgrade keeps at most one entry per channel.
     */
    private List<FWPoolEntry> pool = new CopyOnWriteArrayList<FWPoolEntry>();
    /**
     * Tracks whether this service is in the controller's listener list, so it is added once and
     * removed once.
     */
    private boolean registered = false;

    /**
     * Built while the service is constructed, so it delivers poll thread messages on that thread's
     * looper.
     */
    private Handler handler = new FWUpgradeHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    public class FWBinder extends Binder {
        public FWService getService() {
            return FWService.this;
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        try {
            // Unbinding drops every tracked device. Running poll threads find their entry gone on
            // their next round and stop.
            pool.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (registered) {
            controller.removeListener(this);
            registered = false;
        }
        Logger.info("FWService", "onUnbind", " FWUpgradePool.clear() ");
        return super.onUnbind(intent);
    }

    public void setRegistry(DataManager reg) {
        registry = reg;
    }


    //pool entry for a device being tracked
    private class FWPoolEntry {
        public FWPoolEntry() {
        }

        /**
         * Holds the device channel, which is compared as a string with ids in API answers.
         */
        int deviceId = 0;
        /**
         * Counts the 10 s rounds already spent. The poll thread resumes from this value and stops
         * at 90.
         */
        int tickCount = 0;
        // a poll thread asks the cloud (1006) for this entry's upgrade
        boolean polled = false;
    }

    /**
     * Each startUpgrade call with truball 0 starts one of these threads. It keeps polling only
     * while its channel is still in the pool.
     */
    private class FWPollThread extends Thread {
        EventInfo device;

        FWPollThread(EventInfo dev) {
            device = dev;
        }

        @Override
        public void run() {
            try {
                int counter = 0;
                boolean find = false;
                // Picks up the entry's tickCount. If the entry is already gone, counter stays 0
                // and the loop exits on its first check.
                for (FWPoolEntry ent : pool) {
                    if (device.getChannel() == ent.deviceId) {
                        find = true;
                        counter = ent.tickCount;
                    }
                }
                // Allows at most 90 rounds of 10 s. From tickCount 0 that is about 15 minutes;
                // from tickCount 60 only 30 rounds remain, about 5 minutes.
                while (counter < 90) {

                    find = false;
                    for (FWPoolEntry ent : pool) {
                        if (device.getChannel() == ent.deviceId) {
                            find = true;

                        }
                    }
                    if (find == false) {
                        //already have result
                        break;
                    }

                    //do check here
                    List<Label> lblList = new ArrayList<Label>();
                    Label lbl = new Label();
                    lbl.setSummary(device.getName());
                    lbl.setSubtitle(device.getUrl());
                    lbl.setTitle(String.valueOf(device.getChannel()));
                    lblList.add(lbl);
                    // Sends the request tagged 1006, the opid that onEvent handles as upgrade
                    // progress, using the device's name and URL.
                    controller.upgradeDeviceFirmware(lbl.getSummary(), lbl.getSubtitle(), 1006);

                    if (upgradeListener != null) {
                        // The value computed as counter * 100 / 15 gives 20 at tick 3 and 100 at
                        // tick 15. Later ticks give values above 100.
                        Message m = handler.obtainMessage((int) (counter * 100.0f / 15.0f), device.getChannel());
                    }
                    counter++;
                    //wait 10s for each loop
                    if (counter != 96)
                        Thread.sleep(10000);
                }

                //timed out without a final status
                find = false;
                // Reached after a break or after the last round, and the search below tells the
                // two apart.
                FWPoolEntry foundentry = null;
                for (FWPoolEntry ent : pool) {
                    if (device.getChannel() == ent.deviceId) {
                        find = true;
                        foundentry = ent;
                    }
                }
                if (find == false) {
                    // The entry was removed elsewhere, so only -1 is stored under FW_COUNTER for
                    // this channel and the listener is not called.
                    AppBroadcasts.getRegistryFile().putValue("FW_COUNTER", String.format("%d", device.getChannel()), String.format("%d", -1));
                    //already have result
                    return;
                }
                if (upgradeListener != null) {
                    // The device is still tracked after every round, so the listener gets -1 on
                    // the handler's thread, -1 is stored and the entry is dropped.
                    Message m = handler.obtainMessage(-1, device.getChannel());
                    handler.sendMessage(m);
                }
                 AppBroadcasts.getRegistryFile().putValue("FW_COUNTER",String.format("%d", device.getChannel()),String.format("%d", -1));
                if (foundentry != null)
                    pool.remove(foundentry);
            } catch (Exception e) {
                // An exception before the removal leaves the entry in the pool. That entry blocks
                // later startUpgrade calls for the channel until onEvent or onUnbind removes it.
                e.printStackTrace();
            }
        }
    }

    private RegistryFile registers;
    /**
     * ctx must be an EventInfo, or the cast throws. Nothing happens if the registry holds no
     * controller, and a channel that is already pooled returns without change. Any truball other
     * than 0 adds the entry without starting a poll thread, so only events will end it.
     */
    public void startUpgrade(int truball, Object ctx) {

        EventInfo dev = (EventInfo) ctx;

        if (controller == null) {
            // registry must already be set, because it is dereferenced here on the first call.
            controller = (OpenApiHelper) registry.getValue("id_openapi_ctrl");
        }

        //check if in pool already
        if (controller != null) {
            if (registered == false) {
                controller.addListener(this);
                registered = true;
            }
            // Returns early if this channel is already in the pool, so each device has one entry
            // and at most one thread.
            for (int i = 0; i < pool.size(); i++)
                if (pool.get(i).deviceId == dev.getChannel())
                    return; //already have one.

            //create new entry and add to pool.
            FWPoolEntry newentry = new FWPoolEntry();
            newentry.deviceId = dev.getChannel();
            // Falls back to a new RegistryFile when the shared one is null.
            registers = AppBroadcasts.getRegistryFile();
            if (registers == null) {
                registers = new RegistryFile(this);
            }
            // A missing FW_TICKCOUNT value for this channel means the count starts at 0.
            String counterString = registers.getValue("FW_TICKCOUNT",  String.format("%d", dev.getChannel()));
            if (counterString == null) {
                newentry.tickCount = 0;
            } else {
                try {
                    // A negative or unparsable value falls back to 0.
                    newentry.tickCount = Integer.valueOf(counterString);
                    if (newentry.tickCount < 0) newentry.tickCount = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                    newentry.tickCount = 0;
                }
                try {
                    //convert the stored timestamp into elapsed 10s ticks
                    Long oldTimer = Long.valueOf(counterString);
                    // A value stored 35000 ms before now gives 35000 / 10000 = 3 by integer
                    // division, which replaces the count parsed above. If parsing fails, the
                    // earlier value is kept.
                    Long newTimer = (System.currentTimeMillis() - oldTimer) / (10 * 1000 );
                    newentry.tickCount=newTimer.intValue();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            System.out.println(String.format("Counter:%d",newentry.tickCount));


            // The entry is added before the thread starts, so the thread's first scan finds it.
            pool.add(newentry);

            if (truball == 0) {
                // Marks the entry so that visible 1008 records leave it alone, as the comment in
                // the 1008 branch explains.
                newentry.polled = true;
                List<Label> lblList = new ArrayList<Label>();
                Label label = new Label();
                label.setSummary(dev.getName());
                label.setSubtitle(dev.getUrl());
                label.setTitle(String.valueOf(dev.getChannel()));
                lblList.add(label);

                FWPollThread  thread=new FWPollThread(dev);
                thread.start();

                Logger.debug("FWService", "TriggerFW_update", " SendGetDeviceInfo ");

            }

        }
    }

    public void setUpgradeListener(BaseActivity.ResultListener l) {
        upgradeListener = l;
    }

    public void clearUpgradeListener() {
        upgradeListener = null;
    }


    /**
     * opid 1006 carries upgrade progress and 1008 a device info list; other opids are ignored. For
     * 1006 the DownloadTask device id is compared with the channel id as a string.
     */
    @Override
    public void onEvent(int opid, Object message) {
        // message is assumed to be an OpenApiUtils.ApiResult, and the cast throws otherwise.
        OpenApiUtils.ApiResult res = (OpenApiUtils.ApiResult) message;


        String deviceId = "";
        ContentRecord cs = null;
        FWPoolEntry foundentry = null;
        EventInfo devInfo = null;
        ArrayList<EventInfo> devlist = null;
        if (opid == 1006) { //firmware upgrade progress
            // Only status 200 is handled. Other 1006 results are ignored.
            if( res.getStatus().intValue() == 200 )
            {
                try {
                    DownloadTask mData = (DownloadTask)res.getData();
                    // The device list for upgrades comes from the registry under id_upfw_devs and
                    // may be null.
                    devlist = (ArrayList<EventInfo>) registry.getValue("id_upfw_devs");
                    Logger.debug("FWService", "OpenApiHelper.id_upgradeFW"
                            , "mydlinkid = " + mData.getDeviceId()
                                    + " status= " + mData.getStatus()
                                    + " step= " + mData.getStep()
                                    + " progress= " + mData.getProgress()
                    );
                    deviceId = mData.getDeviceId();
                    if (devlist != null)

                        for (int j = 0; j < devlist.size(); j++) {
                            // Ids are compared as strings, so channel 42 matches "42" but not
                            // "042".
                            if (String.valueOf(devlist.get(j).getChannel()).equals(deviceId)) {
                                devInfo = devlist.get(j);
                                break;
                            }
                        }

                    //store the progress when the step matches
                    if (mData.getStep().compareToIgnoreCase(DownloadTask.STATUS_TWO) == 0) {
                         AppBroadcasts.getRegistryFile().putValue("FW_COUNTER", mData.getDeviceId(), mData.getProgress());
                    }

                    boolean isEnd = true;

                    // Any status other than STATUS_PROGRESSING counts as finished and ends
                    // tracking of the device.
                    if(mData.getStatus().compareToIgnoreCase(DownloadTask.STATUS_PROGRESSING) != 0){
                        isEnd = true;
                    }else
                        isEnd = false;

                    //update progress
                    for (FWPoolEntry ent : pool) {
                        // For each pool entry with this id, the listener gets the DownloadTask
                        // once for every device-list entry that shares the id.
                        if (String.valueOf(ent.deviceId).equals(deviceId)) {
                            for (EventInfo info : devlist) {
                                if (String.valueOf(info.getChannel()).equals(deviceId)) {
                                    if( upgradeListener != null)
                                    {
                                        upgradeListener.onDataChanged(mData);
                                    }
                                    // This runs before the removal below, so a size of 1 means the
                                    // last tracked device has just finished and the listener can
                                    // be dropped.
                                    if (pool.size() - 1 <= 0 && isEnd) {
                                        registered = false;
                                        controller.removeListener(this);
                                    }
                                }
                            }
                            foundentry = ent;
                        }
                    }

                    // Removing the entry also makes its poll thread stop on the next round.
                    if (foundentry != null && isEnd) {
                        //remove item
                        pool.remove(foundentry);
                    }
                } catch (Exception e) {
                    // Any exception in this branch is printed and the event is dropped.
                    e.printStackTrace();
                }

            }
        } else if (opid == 1008) { //device info list

            if (res.getStatus() == 200) {
                List<ContentRecord> csList = (List<ContentRecord>) res.getData();
                devlist = (ArrayList<EventInfo>) registry.getValue("id_upfw_devs");

                // Stops at the first record whose id is in id_upfw_devs. If nothing matches, cs
                // stays null and the method returns.
                for (int i = 0; i < csList.size() && cs == null; i++) {
                    deviceId = csList.get(i).getDeviceId();
                    if (devlist != null)
                        for (int j = 0; j < devlist.size(); j++) {
                            if (String.valueOf(devlist.get(j).getChannel()).equals(deviceId)) {
                                devInfo = devlist.get(j);
                                cs = csList.get(i);
                                break;
                            }
                        }

                }
                if (cs == null) return;

                // A visible record reports 100 to the listener and ends tracking of that device,
                // unregistering if it was the last one. A polled device's end comes from its 1006
                // answers: another screen's device info shows it visible while it still upgrades.
                if (cs.isVisible()) {
                    for (FWPoolEntry ent : pool) {
                        if (String.valueOf(ent.deviceId).equals(deviceId) && !ent.polled) {

                            if (devlist != null)
                                for (EventInfo info : devlist) {
                                    if (String.valueOf(info.getChannel()).equals(deviceId)) {
                                        if( upgradeListener != null)
                                        {
                                            // devInfo is the matched device, so its channel equals
                                            // deviceId. 100 is reported for a finished device.
                                            upgradeListener.onStatusChanged(devInfo.getChannel(),100);
                                        }

                                        // Checked before the entry is removed, so a size of 1
                                        // means this was the last tracked device.
                                        if (pool.size() - 1 <= 0) {
                                            registered = false;
                                            controller.removeListener(this);
                                        }
                                    }
                                }
                            foundentry = ent;
                        }
                    }
                    // Removing the entry also stops that device's poll thread, if any, on its next
                    // round.
                    if (foundentry != null) {
                        //remove item
                        pool.remove(foundentry);
                    }
                }

            }
        }
    }

}

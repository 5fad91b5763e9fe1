/*
 * Tracks a network check per session number, using a pool, poll threads and an OpenApiHelper
 * listener. setLatListener supplies the DataManager that holds the controller and the
 * id_chlat_devs session list. startLatCheck registers for events, adds an entry seeded from
 * LAT_TICKCOUNT and, for truball 0, starts a thread that sends opid 1008 device info requests.
 * onEvent compares each reviewed record's timestamp with the one cached under LAT_VALUE and, when
 * it differs, schedules a tab notification and ends tracking. Entries also leave the pool on poll
 * timeout or all at once in onUnbind.
 */
package com.drarano.mydlink.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import app.rentefen.model.SessionInfo;
import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.offline.model.ContentRecord;
import app.offline.model.Label;
import app.analytics.RegistryFile;
import app.ui.base.BaseActivity;
import app.ui.base.DataManager;

import com.drarano.mydlink.lite20.AppBroadcasts;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LATService extends Service implements EventListener2 {


    /**
     * Package-visible because LATHandler calls it. The poll thread and onEvent skip notifications
     * while it is null.
     */
    BaseActivity.TabListener listener;
    /**
     * Set through setLatListener, and must be set before startLatCheck or onEvent use it.
     */
    private DataManager registry;
    private OpenApiHelper controller = null;
    /**
     * Assigned in startLatCheck. onEvent reads and writes LAT_VALUE through it.
     */
    private RegistryFile cache;
    private IBinder binder = new LATBinder();
    /**
     * A CopyOnWriteArrayList, so poll threads iterate while startLatCheck, onEvent and onUnbind
     * change it. startLatCheck allows at most one entry per session.
     */
    private  List<LATPoolEntry> pool = new CopyOnWriteArrayList<LATPoolEntry>();
    private boolean registered = false;
    /**
     * Package-visible so LATDelayedNotifier can post through it. It is bound to the looper of the
     * thread that constructs the service.
     */
    Handler handler = new LATHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    public class LATBinder extends Binder {
        public LATService getService() {
            return LATService.this;
        }
    }


    @Override
    public boolean onUnbind(Intent intent) {
        try {
            // Clearing the pool makes every running poll thread stop on its next round.
            pool.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (registered) {
            controller.removeListener(this);
            registered = false;
        }
        return super.onUnbind(intent);
    }

    public void setLatListener(DataManager reg) {
        registry = reg;
    }


    //network checking pool entry
    private class LATPoolEntry {
        /**
         * Holds the session number, which onEvent compares as a string with record device ids.
         */
        int deviceId = 0;
        int tickCount = 0;
        long lastTime = 0;
    }

    /**
     * Each startLatCheck call with truball 0 starts one of these threads, and it polls while its
     * session stays in the pool.
     */
    private class LATPollThread extends Thread {
        SessionInfo device;

        LATPollThread(SessionInfo dev) {
            device = dev;
        }
        @Override
        public void run() {
            try {
                int counter = 0;
                boolean find = false;
                // Resumes from the entry's tickCount. If the entry is gone, counter stays 0 and
                // the loop exits on its first check.
                for (LATPoolEntry ent : pool) {
                    if (device.getSessionNo() == ent.deviceId) {
                        find = true;
                        counter = ent.tickCount;
                    }
                }
                // Allows at most 7 requests. From tickCount 0 the waits are 120 s, then six of 30
                // s, for 300 s in all; a thread resumed from 3 makes four requests with 30 s
                // waits.
                while (counter < 7) {

                    find = false;
                    for (LATPoolEntry ent : pool) {
                        if (device.getSessionNo() == ent.deviceId) {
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
                    lbl.setSummary(device.getToken());
                    lbl.setSubtitle(device.getAddress());
                    lbl.setTitle(String.valueOf(device.getSessionNo()));
                    lblList.add(lbl);
                    // Sends the request tagged 1008, the opid that onEvent handles as a device
                    // info list.
                    controller.getDeviceInfo(lblList, 1008);

                    counter++;
                    //first wait is 2 min, then every 30s
                    if (counter == 1)
                        Thread.sleep(120 * 1000);
                    else
                        Thread.sleep(30 * 1000);
                }

                //timed out without a network status
                find = false;
                // Reached after a break or after the last request, and the search below tells the
                // two apart.
                LATPoolEntry foundentry = null;
                for (LATPoolEntry ent : pool) {
                    if (device.getSessionNo() == ent.deviceId) {
                        find = true;
                        foundentry = ent;
                    }
                }
                if (find == false) {
                    //already have result
                    AppBroadcasts.getRegistryFile().putValue("LAT_COUNTER",String.format("%d", device.getSessionNo()),String.format("%d", -1));
                    // The entry was already removed, so only -1 is stored and the listener is not
                    // called.
                    return;
                }
                if (listener != null) {
                    // Still tracked after every request, so -1 reaches onTabSelected on the
                    // handler's thread before -1 is stored and the entry is dropped.
                    Message m = handler.obtainMessage(-1, device.getSessionNo());
                    handler.sendMessage(m);
                }

                AppBroadcasts.getRegistryFile().putValue("LAT_COUNTER",  String.format("%d", device.getSessionNo()), String.format("%d", -1));
                if (foundentry != null)
                    pool.remove(foundentry);
            } catch (Exception e) {
                // An exception before the removal leaves the entry pooled, which blocks later
                // startLatCheck calls for this session until onEvent or onUnbind removes it.
                e.printStackTrace();
            }
        }
    }

    /**
     * ctx must be a SessionInfo, or the cast throws. Nothing happens without a controller, and a
     * session that is already pooled returns without change. Any truball other than 0 adds the
     * entry without starting a poll thread.
     */
    public void startLatCheck(int truball, Object ctx) {

        SessionInfo dev = (SessionInfo) ctx;

        if( controller== null ) {
            // registry must already be set, because it is dereferenced here on the first call.
            controller = (OpenApiHelper) registry.getValue("id_openapi_ctrl");
        }
        //check if in pool already
        if( controller != null ) {
            if(!registered) {
                controller.addListener(this);
                registered = true;
            }
            for (int i = 0; i < pool.size(); i++)
                if (pool.get(i).deviceId == dev.getSessionNo())
                    return; //already have one.

            //create new entry and add to pool.
            LATPoolEntry newentry = new LATPoolEntry();
            newentry.deviceId = dev.getSessionNo();
            // Assigning the cache here is what makes it available to onEvent, with a new
            // RegistryFile used when the shared one is null.
            cache = AppBroadcasts.getRegistryFile();
            if( cache == null ){
                cache = new RegistryFile(this);
            }

            // A missing LAT_TICKCOUNT value for this session starts the count at 0.
            String counterString = cache.getValue( "LAT_TICKCOUNT",String.format("%d",dev.getSessionNo()) );
            if( counterString == null ) {
                newentry.tickCount = 0;
            }else{
                try{
                    newentry.tickCount = Integer.valueOf(counterString).intValue();
                    if( newentry.tickCount < 0 ) newentry.tickCount = 0;

                }catch(Exception ex){
                    ex.printStackTrace();
                    newentry.tickCount = 0;
                }

                try{
                    //convert the stored timestamp into elapsed 10s ticks
                    Long oldTimer = Long.valueOf(counterString).longValue();
                    // A value stored 120000 ms before now gives 12 ticks by integer division,
                    // which replaces the count parsed above. If parsing fails, that count is kept.
                    Long newTimer = (System.currentTimeMillis() - oldTimer)/( 10 * 1000 );
                    newentry.tickCount= newTimer.intValue();
                }catch(Exception ex ){ex.printStackTrace();}

                System.out.println(String.format("Counter:%d",newentry.tickCount));
            }


                // Reached whether or not a LAT_TICKCOUNT value was stored.
                pool.add(newentry);

                // Only truball 0 starts polling; any other value leaves the entry for onEvent or
                // onUnbind to remove.
                if( truball == 0) {

                    LATPollThread thread =new LATPollThread(dev);
                    thread.start();
                }

        }
    }

    public void setTabListener(BaseActivity.TabListener l) {
        listener = l;
    }


    @Override
    public void onEvent(int opid, Object message) {
        try {
            // Every exception in this method, including a failed cast, is printed and the event is
            // dropped.
            OpenApiUtils.ApiResult res = (OpenApiUtils.ApiResult) message;
            if (opid == 1008) { //device info list
                if (res.getStatus() == 200) {

                    ContentRecord cs = null;
                    List<ContentRecord> csList = (List<ContentRecord>) res.getData();
                    SessionInfo devInfo = null;
                    // The checked sessions come from the registry under id_chlat_devs and may be
                    // null.
                    List<SessionInfo> devlist = (ArrayList<SessionInfo>) registry.getValue("id_chlat_devs");

                    String deviceId = "";
                    // Scans every record, so cs and devInfo end up as the last record whose id is
                    // in the session list.
                    for (int i = 0; i < csList.size(); i++) {
                        deviceId = csList.get(i).getDeviceId();
                        if (devlist != null)
                            for (int j = 0; j < devlist.size(); j++) {
                                if (String.valueOf(devlist.get(j).getSessionNo()).equals(deviceId)) {
                                    devInfo = devlist.get(j);
                                    cs = csList.get(i);

                                    // When LAT_VALUE holds "0", the matched record's timestamp is
                                    // stored as the baseline that later answers are compared
                                    // against.
                                    String value = cache.getValue("LAT_VALUE", deviceId );
                                    if( value.equals( "0" ) )
                                        cache.putValue( "LAT_VALUE", deviceId, String.valueOf(cs.getTimestamp()) );
                                    break;
                                }
                            }

                    }
                    if (cs == null) return;
                    // the matched record's device, not the last record's
                    deviceId = cs.getDeviceId();

                    // Only reviewed records act on the pool. Other matched records just reach the
                    // log line at the end.
                    if (cs.getReviewed()) {
                        LATPoolEntry foundentry = null;
                        for (LATPoolEntry ent : pool) {
                            if (String.valueOf(ent.deviceId).equals(deviceId)) {

                                if (devlist != null)
                                    for (SessionInfo session : devlist) {
                                        if (String.valueOf(session.getSessionNo()).equals(deviceId)) {
                                            String lat_value = cache.getValue( "LAT_VALUE", String.valueOf(session.getSessionNo()) );
                                            // A cached "0" ends tracking right away, without a
                                            // notification.
                                            if(lat_value.equals("0")) {

                                                pool.remove(ent);
                                            }else if(lat_value.equals(String.valueOf(cs.getTimestamp())))
                                            {
                                                // The timestamp equals the baseline, so the entry
                                                // stays and the poll thread keeps asking.
                                                Log.d("tag","frist lat value=" + lat_value + " devInfo.getLat()="+ String.valueOf(cs.getTimestamp()) );
                                            } else
                                            {

                                                try {

                                                    Log.d("tag", "lat value different, wait 10s" );
                                                    //wait 10s and update view
                                                    if (listener != null) {
                                                        // Notifies after 10 s. The no-argument Handler uses
                                                        // the looper of the thread that runs onEvent.
                                                        new Handler().postDelayed(new LATDelayedNotifier(this,devInfo) , 10*1000);

                                                    }


                                                    // Checked before the removal below, so a size of 1
                                                    // means this is the last tracked session.
                                                    if (pool.size() - 1 <= 0) {
                                                        registered = false;
                                                        controller.removeListener(this);
                                                    }

                                                } catch( Exception ex )
                                                {
                                                    ex.printStackTrace();
                                                }
                                                // Only a changed timestamp marks the entry for the
                                                // removal below.
                                                foundentry = ent;
                                            }
                                        }
                                    }

                            }
                        }

                        if (foundentry != null) {
                            //remove item
                            pool.remove(foundentry);
                        }
                    }
                    // Logged for the last matched record whether or not it was reviewed.
                    Log.d("tag",cs.getLanguage()+ " is offline");

                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}

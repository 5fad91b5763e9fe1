/*
 * Mutable holder for one device's state: identity in DeviceInfo, per-connection items,
 * configuration, service and feature lists, the online flag, and the device-type helper, messenger
 * and tunnel manager attached to it. Getters return the stored lists and objects themselves, so
 * callers change the session's state directly. Setters replace references without copying or null
 * checks, so setFeatures(null) makes getFeatures return null.
 */
package com.drarano.mydlink.cnvr.model;

import android.os.Messenger;

import app.openapi.OpenApiHelper;
import app.offline.model.ContentRecord;
import app.offline.model.ErrorInfo;
import app.offline.model.FolderList;
import app.offline.model.ScheduleRoot;
import app.tunnel.TunnelManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceSession {
    /**
     * Starts with an empty name and fresh status and settings objects, so its fields are non-null
     * until they are reassigned.
     */
    public static class ConnectionItem {
        public String name;
        public ContentRecord status;
        public ScheduleRoot settings;

        public ConnectionItem() {
            name = "";
            status = new ContentRecord();
            settings = new ScheduleRoot();
        }
    }
    public static class DeviceInfo {
        public String model;
        public String firmware;
        public String serial;
        public String mac;

        /**
         * All four strings start empty rather than null.
         */
        public DeviceInfo() {
            model = "";
            firmware = "";
            serial = "";
            mac = "";
        }
    }

    public List<Object> pendingRequests = new ArrayList<>();

    public List<ConnectionItem> connections = new ArrayList<>();
    public FolderList config = new FolderList();
    /**
     * Private behind getServices and setServices, unlike the public connections and config fields.
     */
    private List<ErrorInfo> services = new ArrayList<>();
    private List<ContentRecord> features = new ArrayList<>();
    public DeviceInfo deviceInfo = new DeviceInfo();
    public boolean online = false;
    private OpenApiHelper deviceType;
    private Messenger messenger;
    private TunnelManager tunnelClient;

    public List<ContentRecord> getFeatures() {
        return features;
    }
    public List<ErrorInfo> getServices() {
        return services;
    }
    public OpenApiHelper getDeviceType() {
        return deviceType;
    }
    public Messenger getMessenger() {
        return messenger;
    }
    public TunnelManager getTunnelClient() {
        return tunnelClient;
    }
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setFeatures(List<ContentRecord> features) {
        this.features = features;
    }
    public void setServices(List<ErrorInfo> services) {
        this.services = services;
    }
    public void setDeviceType(OpenApiHelper deviceType) {
        this.deviceType = deviceType;
    }
    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }
    public void setTunnelClient(TunnelManager tunnelClient) {
        this.tunnelClient = tunnelClient;
    }
}

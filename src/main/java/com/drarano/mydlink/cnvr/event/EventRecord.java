/*
 * Holds one event's account id, a FileEntry carrying its type, label, mime type, path and time, a
 * thumbnail, a local file path and an availability flag. EventDatabase writes and reads these
 * fields.
 */
package com.drarano.mydlink.cnvr.event;

import app.offline.model.FileEntry;

public class EventRecord {
    String mydlinkId;
    /**
     * Empty-string defaults mean unset paths are stored as "" rather than NULL.
     */
    String localPath = "";
    String thumbnail = "";
    FileEntry device;
    boolean available = false;
    public static String noPath = "NOPATH";

    /**
     * A fresh FileEntry keeps getDevice non-null until setDevice is given null.
     */
    public EventRecord() {
        device = new FileEntry();
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getMydlinkId() {
        return mydlinkId;
    }

    public FileEntry getDevice() {
        return device;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setLocalPath(String path) {
        this.localPath = path;
    }

    public void setThumbnail(String path) {
        this.thumbnail = path;
    }

    public void setMydlinkId(String id) {
        this.mydlinkId = id;
    }

    public void setDevice(FileEntry f) {
        this.device = f;
    }

    public void setAvailable(boolean b) {
        this.available = b;
    }
}

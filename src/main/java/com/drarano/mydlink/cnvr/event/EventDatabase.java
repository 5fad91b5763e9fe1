/*
 * Keeps camera event records and timeline spans in an on-device SQLite database, with each kind
 * split into a remote and a local table chosen by a boolean flag. Writers insert a row for each
 * valid item, or update the first row with the same key. Readers rebuild EventRecord and
 * TimelineEntry objects from cursor positions fixed by eventColumns and timelineColumns. Removers
 * delete by MydlinkID plus a time filter or an age cutoff. Database work goes through dbHelper's
 * writable connection, and most failures come back as false, 0 or an empty list instead of
 * exceptions.
 */
package com.drarano.mydlink.cnvr.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.offline.model.FileEntry;
import app.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EventDatabase {
    /**
     * One helper per instance; every query, insert and delete below gets its connection from it.
     */
    DatabaseHelper dbHelper;
    String separator = "__;__";

    public EventDatabase(Context c) {
        dbHelper = new DatabaseHelper(c);
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Opens the database before a run of queries for one MydlinkID; close() ends the run.
     */
    public void open(String mydlinkid, boolean bRemote) {
        // On the first writable open the helper creates the file and runs onCreate or onUpgrade
        // when needed; neither argument is read here.
        dbHelper.getWritableDatabase();
    }

    /**
     * Upserts timeline spans keyed by MydlinkID plus exact start and end, into TimelineInfo when
     * bRemote is true and LocalTimelineInfo otherwise. status is overwritten for each node, so the
     * return value reflects only the last node that reached the database. For example, [new span,
     * duplicate span] with bOverWrite false gives -1 and false, while the reverse order gives
     * true.
     */
    public boolean addTimelineList(List<TimelineEntry> nodeList, boolean bRemote, boolean bOverWrite) {
        if (nodeList == null) return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return false;
        }

        if (db == null) return false;
        long status = 0;
        String table = timelineTable(bRemote);
        // One ContentValues is reused; clearing it per node keeps an earlier node's columns out of
        // the next row.
        ContentValues initialValues = new ContentValues();

        for (TimelineEntry node : nodeList) {
            // Invalid entries are skipped without touching status, so a list with no valid entries
            // returns true.
            if (!isValidTimeline(node)) continue;
            initialValues.clear();
            initialValues.put("MydlinkID", node.getMydlinkId());
            initialValues.put("StartTimeStamp", node.getStartTime());
            initialValues.put("EndTimeStamp", node.getEndTime());

            //query for old exist records then update, or insert a new record
            String where = "MydlinkID = ? AND StartTimeStamp = '" + node.getStartTime() + "' AND EndTimeStamp = '" + node.getEndTime() + "'";
            // The start and end values are placed inline, while the MydlinkID goes through the
            // bound ? argument.
            try {
                Cursor Cimelines = db.query(table, timelineColumns, where, new String[]{node.getMydlinkId()}, null, null, null);
                // No row has this key, so a new row is inserted; SQLiteDatabase.insert returns the
                // new row ID, or -1 on failure.
                if (Cimelines.getCount() <= 0) //first record
                {
                    Logger.log("DatabaseCtrl", "addTimelineList",String.format ("======Database== Insert === mydlinkid=%s  start=%d end=%d", node.getMydlinkId(), node.getStartTime(), node.getEndTime())) ;
                    status = db.insert(table, null, initialValues);
                } else {
                    if (bOverWrite) {
                        //overwrite
                        try {
                            Logger.log("DatabaseCtrl", "addTimelineList", String.format ("======Database== Overwrite === mydlinkid=%s  start=%d end=%d", node.getMydlinkId(), node.getStartTime(), node.getEndTime())) ;
                            Cimelines.moveToFirst();
                            // Column 0 is _id because timelineColumns lists it first; only the
                            // first matching row is updated.
                            int id = Cimelines.getInt(0);
                            where = "_id = '" + id + "'";
                            status = db.update(table, initialValues, where, null);
                        } catch (Exception ex) {
                            // a failed overwrite counts as a failed write
                            status = -1;
                            Cimelines.close();
                            continue;
                        }
                    } else {
                        // A duplicate key without overwrite is counted as a failed write.
                        status = -1;
                    }
                }
                Cimelines.close();
            } catch (Exception ex) {
                // A failed query skips this node and leaves status as the previous node set it.
                continue;
            }
        }

        // Closing here means the next getWritableDatabase call on the helper opens the database
        // again.
        db.close();

        // update returns the number of rows changed, so an overwrite that matched nothing still
        // counts as success here.
        return (status != -1);

    }

    /**
     * Deletes events for one MydlinkID from EventInfo when bRemoteTable is true and LocalEventInfo
     * otherwise. A null or empty id returns false before anything is deleted.
     */
    public boolean removeEventList(String mydlinkid, long nStartTime, long nEndTime, boolean bRemoteTable) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return false;
        }

        if (db == null || mydlinkid == null || mydlinkid.length() == 0)
            return false;

        String where = "MydlinkID = ?";
        // Equal non-zero bounds match one exact timestamp, and any other non-zero bound gives an
        // inclusive range. Both zero delete every row for the id. For example, (5,5) gives
        // "timestamp = 5", (0,100) gives 0 to 100, and (5,0) matches nothing.
        if (nStartTime != 0 && nStartTime == nEndTime) {
            where += " AND timestamp = " + nStartTime;
        } else if (nStartTime != 0 || nEndTime != 0) {
            where += " AND timestamp >= " + nStartTime;
            where += " AND timestamp <= " + nEndTime;
        }

        Logger.log("DatabaseCtrl", "removeEventList", String.format ("======Database=== removeEventList == where=%s", where)) ;

        long status = 0;
        try {
            status = db.delete(eventTable(bRemoteTable), where, new String[]{mydlinkid});
        } catch (Exception ex) {
            db.close();
            return false;
        }

        db.close();

        // delete returns a row count, never -1, so this is true whenever the delete ran, even if
        // no rows matched.
        return (status != -1);
    }

    /**
     * Same filtering as removeEventList, but only StartTimeStamp is compared, so a span that
     * starts inside the range is removed even if it ends after nEndTime.
     */
    public boolean removeTimelineList(String mydlinkid, long nStartTime, long nEndTime, boolean bRemoteTable) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return false;
        }

        if (db == null || mydlinkid == null || mydlinkid.length() == 0)
            return false;

        String where = "MydlinkID = ?";
        if (nStartTime != 0 && nStartTime == nEndTime) {
            where += " AND StartTimeStamp = " + nStartTime;
        } else if (nStartTime != 0 || nEndTime != 0) {
            where += " AND StartTimeStamp >= " + nStartTime;
            where += " AND StartTimeStamp <= " + nEndTime;
        }

        Logger.log("DatabaseCtrl", "removeTimelineList", String.format ("======Database=== removeTimelineList == where=%s", where)) ;

        long status = 0;
        try {
            status = db.delete(timelineTable(bRemoteTable), where, new String[]{mydlinkid});
        } catch (Exception ex) {
            db.close();
            return false;
        }

        db.close();

        return (status != -1);
    }

    public boolean addEventList(List<EventRecord> nodeList) {
        // Defaults to the local table with overwrite on.
        return addEventList(nodeList, false, true);
    }

    /**
     * Upserts events keyed by MydlinkID plus timestamp, mapping EventRecord and its FileEntry onto
     * the event table's columns. As with addTimelineList, the result reflects only the last node
     * that reached the database.
     */
    public boolean addEventList(List<EventRecord> nodeList, boolean bRemote, boolean bOverWrite) {
        if (nodeList == null) return false;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return false;
        }

        if (db == null) return false;

        long status = 0;
        String table = eventTable(bRemote);
        ContentValues initialValues = new ContentValues();

        for (EventRecord node : nodeList) {
            if (!isValidEvent(node)) continue;
            FileEntry event = node.getDevice();
            initialValues.clear();
            initialValues.put("MydlinkID", node.getMydlinkId());
            try {
                // If getEventType throws, DeviceID is left out, and the NOT NULL DeviceID column
                // then makes the insert return -1.
                initialValues.put("DeviceID", String.valueOf(event.getEventType()));
            } catch (Exception ex) {
            }
            // isValidEvent has already required a non-null label, which the NOT NULL devicename
            // column needs.
            initialValues.put("devicename", event.getLabel());
            // Field-to-column mapping must mirror getEventList: mime type to policy, path to
            // source, label to devicename.
            initialValues.put("policy", event.getMimeType());
            // The timestamp column is filled from getTime and read back through setTime,
            // so FileEntry's size field carries the event time.
            initialValues.put("timestamp", event.getTime());
            initialValues.put("source", event.getPath());
            // Thumbnail and local path default to "" in EventRecord, so unset values are stored as
            // empty text rather than NULL.
            initialValues.put("thumbnail", node.getThumbnail());
            initialValues.put("tlocalpath", node.getLocalPath());

            //query for old exist records then update, or insert a new record
            String where = "MydlinkID = ? AND timestamp = '" + event.getTime() + "'";
            // A match on MydlinkID and timestamp is treated as the same event, whatever the other
            // columns hold.
            try {
                Cursor cEvents = db.query(table, eventColumns, where, new String[]{node.getMydlinkId()}, null, null, null);
                if (cEvents.getCount() <= 0) //first record
                {
                    Logger.log("DatabaseCtrl", "addEventList", String.format("======Database== insert === mydlinkid=%s  time=%d", node.getMydlinkId(), event.getTime())) ;
                    status = db.insert(table, null, initialValues);
                } else {
                    if (bOverWrite) {
                        //overwrite
                        try {
                            Logger.log("DatabaseCtrl", "addEventList", String.format("======Database== Overwrite === mydlinkid=%s  time=%d", node.getMydlinkId(), event.getTime())) ;
                            cEvents.moveToFirst();
                            // Column 0 is _id, the first entry of eventColumns.
                            int id = cEvents.getInt(0);
                            where = "_id = '" + id + "'";
                            status = db.update(table, initialValues, where, null);
                        } catch (Exception ex) {
                            // a failed overwrite counts as a failed write
                            status = -1;
                            cEvents.close();
                            continue;
                        }
                    } else {
                        // A duplicate kept because overwrite is off makes this node count as a
                        // failure.
                        status = -1;
                    }
                }
                cEvents.close();
            } catch (Exception ex) {
                continue;
            }
        }

        db.close();

        return (status != -1);

    }

    /**
     * Latest EndTimeStamp for the id, or 0 when there is none.
     */
    public long getTimelineLastTime(String mydlinkid, boolean bRemote) {
        long nLastTime = getTimelineTime(mydlinkid, false, bRemote);
        Logger.log("DatabaseCtrl", "getTimelineLastTime",String.format ("======Database==getTimelineLastTime=== nLastTime=%d", nLastTime)) ;
        return nLastTime;
    }

    /**
     * With bFirst set, rows are sorted by StartTimeStamp ascending and column 2 gives the earliest
     * start. Otherwise rows are sorted by EndTimeStamp descending and column 3 gives the latest
     * end. For example, rows (100,200) and (150,300) give 100 or 300. A null or empty id, a failed
     * open or a failed query gives 0.
     */
    public long getTimelineTime(String mydlinkid, boolean bFirst, boolean bRemote) {
        if (mydlinkid == null || mydlinkid.length() == 0) return 0;
        long nLastTime = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return 0;
        }

        if (db == null) return 0;

        String sortOrder = null;
        if (bFirst) {
            sortOrder = "StartTimeStamp ASC";
        } else {
            sortOrder = "EndTimeStamp DESC";
        }
        String where = "MydlinkID = ?";

        Logger.log("DatabaseCtrl", "getTimelineTime",String.format ("======Database==getTimelineTime=== where=%s", where)) ;

        Cursor cEvents = null;
        try {
            cEvents = db.query(timelineTable(bRemote), timelineColumns, where, new String[]{mydlinkid}, null, null, sortOrder);
        } catch (Exception ex) {
            db.close();
            return 0;
        }
        // With no rows for the id, the result stays 0.
        if (cEvents.getCount() > 0) {
            cEvents.moveToFirst();
            if (bFirst) {
                nLastTime = cEvents.getLong(2);
            } else {
                nLastTime = cEvents.getLong(3);
            }
        }

        cEvents.close();

        Logger.log("DatabaseCtrl", "getTimelineTime",String.format ("======Database==getTimelineTime=== nLastTime=%d", nLastTime)) ;

        return nLastTime;
    }

    public long getLastTime(String mydlinkid) {
        // Defaults to the local event table.
        return getLastTime(mydlinkid, false);
    }

    /**
     * Newest event timestamp for the id, or 0 when there is none.
     */
    public long getLastTime(String mydlinkid, boolean bRemote) {
        long nLastTime = getEventTime(mydlinkid, false, bRemote);
        Logger.log("DatabaseCtrl", "getLastTime",String.format ("======Database==getlastime=== nLastTime=%d", nLastTime)) ;
        return nLastTime;
    }

    /**
     * Sorts by timestamp ascending for bFirst and descending otherwise, then reads the first row's
     * column 6, which is timestamp in eventColumns. It returns the earliest or latest event time,
     * or 0 when there are no rows or an error.
     */
    public long getEventTime(String mydlinkid, boolean bFirst, boolean bRemote) {
        if (mydlinkid == null || mydlinkid.length() == 0) return 0;
        long nLastTime = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return 0;
        }

        if (db == null) return 0;

        String sortOrder = null;
        if (bFirst) {
            sortOrder = "timestamp ASC";
        } else {
            sortOrder = "timestamp DESC";
        }
        String where = "MydlinkID = ?";

        Logger.log("DatabaseCtrl", "getTime",String.format ("======Database==getlastime=== where=%s", where)) ;

        Cursor cEvents = null;
        try {
            cEvents = db.query(eventTable(bRemote), eventColumns, where, new String[]{mydlinkid}, null, null, sortOrder);
        } catch (Exception ex) {
            db.close();
            return 0;
        }
        if (cEvents.getCount() > 0) {
            cEvents.moveToFirst();
            nLastTime = cEvents.getLong(6);
        }

        cEvents.close();

        return nLastTime;
    }

    /**
     * Lists timeline spans newest start first. A null id returns an empty list, while an empty id
     * drops the MydlinkID condition and searches every id. The time filter follows the same rules
     * as removeTimelineList.
     */
    public List<TimelineEntry> getTimelineList(String mydlinkid, long nStartTime, long nEndTime, boolean bRemote) {

        List<TimelineEntry> nodeList = new ArrayList<TimelineEntry>();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return nodeList;
        }

        if (db == null || mydlinkid == null) return nodeList;

        String sortOrder = "StartTimeStamp DESC";
        String where = "";
        if (mydlinkid.length() > 0) {
            where = "MydlinkID = ?";
        }
        // With no id there is no ? in the selection, so the argument array must be null to match.
        String[] whereArgs = mydlinkid.length() > 0 ? new String[]{mydlinkid} : null;
        // With an empty id and both times zero the selection stays "", and the query applies no
        // filter.
        if (nStartTime != 0 && nStartTime == nEndTime) {
            where += mydlinkid.length() > 0 ? " AND " : ""; //if "" , do not need prefix
            where += "StartTimeStamp = " + nStartTime;
        } else if (nStartTime != 0 || nEndTime != 0) {
            where += mydlinkid.length() > 0 ? " AND " : "";
            where += "StartTimeStamp >= " + nStartTime;
            where += " AND StartTimeStamp <= " + nEndTime;
        }
        Logger.log("DatabaseCtrl", "getTimelineList",String.format ("======Database===== where=%s", where)) ;

        Cursor cEvents = null;
        try {
            cEvents = db.query(timelineTable(bRemote), timelineColumns, where, whereArgs, null, null, sortOrder);
        } catch (Exception ex) {
            db.close();
            return nodeList;
        }

        if (cEvents.getCount() > 0) {
            cEvents.moveToFirst();
            for (int i = 0; i < cEvents.getCount(); i++) {
                TimelineEntry node = new TimelineEntry();
                // If a read fails, the node keeps its defaults ("" id, zero times) but is still
                // added to the list.
                try {
                    node.setMydlinkId(cEvents.getString(1));
                    node.setStartTime(cEvents.getLong(2));
                    node.setEndTime(cEvents.getLong(3));
                } catch (Exception ex) {
                }
                Logger.log("DatabaseCtrl", "getTimelineList",String.format ("======Database==getTimelineList=== mydlinkid=%s  starttime=%d  endtime=%d ", node.getMydlinkId(), node.getStartTime(), node.getEndTime())) ;

                nodeList.add(node);
                cEvents.moveToNext();
            }
        }

        cEvents.close();
        db.close();

        return nodeList;
    }

    public List<EventRecord> getEventList(String mydlinkid, long nStartTime, long nEndTime) {
        return getEventList(mydlinkid, nStartTime, nEndTime, false);
    }

    /**
     * Builds an EventRecord and FileEntry for each row using the column positions in eventColumns.
     * Filtering, ordering (newest timestamp first) and empty-id handling match getTimelineList.
     */
    public List<EventRecord> getEventList(String mydlinkid, long nStartTime, long nEndTime, boolean bRemote) {

        List<EventRecord> nodeList = new ArrayList<EventRecord>();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return nodeList;
        }

        if (db == null || mydlinkid == null) return nodeList;

        String sortOrder = "timestamp DESC";
        String where = "";
        if (mydlinkid.length() > 0) {
            where = "MydlinkID = ?";
        }
        String[] whereArgs = mydlinkid.length() > 0 ? new String[]{mydlinkid} : null;
        if (nStartTime != 0 && nStartTime == nEndTime) {
            where += mydlinkid.length() > 0 ? " AND " : ""; //if "" , do not need prefix
            where += "timestamp = " + nStartTime;
        } else if (nStartTime != 0 || nEndTime != 0) {
            where += mydlinkid.length() > 0 ? " AND " : "";
            where += "timestamp >= " + nStartTime;
            where += " AND timestamp <= " + nEndTime;
        }
        Logger.log("DatabaseCtrl", "getEventList",String.format ("======Database===== where=%s", where)) ;
        Cursor cEvents = null;
        try {
            cEvents = db.query(eventTable(bRemote), eventColumns, where, whereArgs, null, null, sortOrder);
        } catch (Exception ex) {
            db.close();
            return nodeList;
        }
        if (cEvents.getCount() > 0) {
            cEvents.moveToFirst();
            for (int i = 0; i < cEvents.getCount(); i++) {
                EventRecord node = new EventRecord();
                FileEntry event = new FileEntry();
                try {
                    node.setMydlinkId(cEvents.getString(1));
                    // DeviceID text is parsed to an int; non-numeric text throws and skips every
                    // setter after it, so path, label, mime type and time keep their defaults.
                    event.setEventType(Integer.parseInt(cEvents.getString(2)));
                    event.setPath(cEvents.getString(3));
                    event.setLabel(cEvents.getString(4));
                    event.setMimeType(cEvents.getString(5));
                    event.setTime(cEvents.getLong(6));
                } catch (Exception ex) {
                }
                node.setDevice(event);
                node.setThumbnail(cEvents.getString(7));
                // Column 10 is tlocalpath, the last entry of eventColumns.
                node.setLocalPath(cEvents.getString(10));

                Logger.log("DatabaseCtrl", "getEventList",String.format ("======Database==getEventList=== mydlinkid=%s  id=%d  source=%s  name=%s  policy=%s  time=%d  path=%s", node.getMydlinkId(), event.getEventType(), event.getPath(), event.getLabel(), event.getMimeType(), event.getTime(), node.getThumbnail())) ;

                nodeList.add(node);
                cEvents.moveToNext();
            }
        }

        cEvents.close();
        db.close();

        return nodeList;
    }

    /**
     * Deletes timeline spans whose start lies at or before a cutoff of `day` days ago; a null or
     * empty id, or a day of 0, returns false.
     */
    public boolean removeOldTimelineList(String mydlinkid, int day, boolean bRemote) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return false;
        }

        if (db == null || mydlinkid == null || mydlinkid.length() == 0 || day == 0)
            return false;

        long nDeadLine = System.currentTimeMillis();
        int daysAgo = day;
        // 24L makes the product long; 30 days is 2,592,000,000 ms, which would exceed the int
        // maximum of 2,147,483,647. A negative day moves the cutoff into the future.
        nDeadLine = nDeadLine - daysAgo * 24L * 60 * 60 * 1000;
        String where = "MydlinkID = ?";
        where += " AND StartTimeStamp <= " + nDeadLine;

        Logger.log("DatabaseCtrl", "removeOldTimelineList",String.format ("======Database=== removeOldTimelineList == where=%s", where)) ;

        long status = 0;
        try {
            status = db.delete(timelineTable(bRemote), where, new String[]{mydlinkid});
        } catch (Exception ex) {
            db.close();
            return false;
        }

        db.close();

        return (status != -1);
    }

    public boolean removeOldEventList(String mydlinkid, int day) {
        return removeOldEventList(mydlinkid, day, false);
    }

    /**
     * Two passes over the same selection. First it deletes each matched event's local file, then
     * it deletes the rows, because the file paths come only from those rows. Errors in the file
     * pass are ignored, so the row delete still runs.
     */
    public boolean removeOldEventList(String mydlinkid, int day, boolean bRemote) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return false;
        }

        if (db == null || mydlinkid == null || mydlinkid.length() == 0 || day == 0)
            return false;

        long nDeadLine = System.currentTimeMillis();
        int daysAgo = day;
        nDeadLine = nDeadLine - daysAgo * 24L * 60 * 60 * 1000;
        String where = "MydlinkID = ?";
        where += " AND timestamp <= " + nDeadLine;

        Logger.log("DatabaseCtrl", "removeOldEventList",String.format ("======Database=== removeOldEventList == where=%s", where)) ;

        Cursor cEvents = null;
        try {
            cEvents = db.query(eventTable(bRemote), eventColumns, where, new String[]{mydlinkid}, null, null, "timestamp DESC");
            if (cEvents != null && cEvents.getCount() > 0) {
                cEvents.moveToFirst();
                for (int i = 0; i < cEvents.getCount(); i++) {
                    // A null tlocalpath has no file to delete, so that row is skipped here and
                    // cleanup goes on with the rest.
                    String localPath = cEvents.getString(10);
                    File f = localPath == null ? null : new File(localPath);
                    // A path whose file is already gone is skipped, and the result of delete is
                    // not checked.
                    if (f != null && f.exists()) f.delete();
                    cEvents.moveToNext();
                }
            }
        } catch (Exception ex) {
        }

        if (cEvents != null) cEvents.close();

        long status = 0;
        try {
            status = db.delete(eventTable(bRemote), where, new String[]{mydlinkid});
        } catch (Exception ex) {
            db.close();
            return false;
        }

        db.close();

        return (status != -1);
    }

    /**
     * An event is valid with a non-empty MydlinkID, a non-null device with a non-null label, and a
     * time of zero or more.
     */
    private boolean isValidEvent(EventRecord event) {
        boolean bValid = false;
        if (event.getMydlinkId() != null && event.device != null
                && event.device.getLabel() != null
                && event.getMydlinkId().length() > 0
                && event.device.getTime() >= 0) {
            bValid = true;
        }
        return bValid;
    }

    /**
     * A span is valid when it has a non-empty id, positive start and end, and an end strictly
     * after the start; (100,100) is rejected.
     */
    private boolean isValidTimeline(TimelineEntry event) {
        boolean bValid = false;
        if (event != null && event.getMydlinkId() != null && event.getMydlinkId().length() > 0
                && event.getStartTime() > 0
                && event.getEndTime() > 0
                && event.getEndTime() > event.getStartTime()) {
            bValid = true;
        }
        return bValid;
    }

    /**
     * Opens database EventDB1 at schema version 2; the constructor is private, so only the
     * enclosing class creates it.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        private DatabaseHelper(Context context) {
            super(context, "EventDB1", null, 2);
        }

        /**
         * Creates four tables: two event tables with the same schema and two timeline tables with
         * the same schema, one of each for remote and one for local.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            //create remote record
            db.execSQL("CREATE TABLE EventInfo (_id INTEGER primary key autoincrement, MydlinkID text not null, DeviceID text not null, devicename text not null, policy text, source text, snapshots text, timestamp integer, thumbnail text, clip text, tlocalpath text );");

            //create local record
            db.execSQL("CREATE TABLE LocalEventInfo (_id INTEGER primary key autoincrement, MydlinkID text not null, DeviceID text not null, devicename text not null, policy text, source text, snapshots text, timestamp integer, thumbnail text, clip text, tlocalpath text );");

            //create remote record
            db.execSQL("CREATE TABLE TimelineInfo (_id INTEGER primary key autoincrement, MydlinkID text not null, StartTimeStamp integer, EndTimeStamp integer );");

            //create local record
            db.execSQL("CREATE TABLE LocalTimelineInfo (_id INTEGER primary key autoincrement, MydlinkID text not null, StartTimeStamp integer, EndTimeStamp integer );");

        }

        /**
         * Any version change drops all four tables and recreates them, so stored events and spans
         * are lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS EventInfo");
            db.execSQL("DROP TABLE IF EXISTS LocalEventInfo");
            db.execSQL("DROP TABLE IF EXISTS TimelineInfo");
            db.execSQL("DROP TABLE IF EXISTS LocalTimelineInfo");
            onCreate(db);
        }
    }

    /**
     * Cursor positions used by the readers follow this list, not the CREATE TABLE order: 0 _id, 2
     * DeviceID, 3 source, 6 timestamp, 7 thumbnail, 10 tlocalpath. Reordering it breaks
     * getEventList, getEventTime and removeOldEventList.
     */
    final String[] eventColumns = {"_id", "MydlinkID", "DeviceID", "source", "devicename", "policy", "timestamp", "thumbnail", "clip", "snapshots", "tlocalpath"};
    /**
     * Readers use position 2 for the start and 3 for the end.
     */
    final String[] timelineColumns = {"_id", "MydlinkID", "StartTimeStamp", "EndTimeStamp"};

    /**
     * Maps the bRemote flag to the event table name: true gives EventInfo, false gives
     * LocalEventInfo.
     */
    public String eventTable(boolean bRemote) {
        return bRemote ? "EventInfo" : "LocalEventInfo";
    }

    public String timelineTable(boolean bRemote) {
        return bRemote ? "TimelineInfo" : "LocalTimelineInfo";
    }

}

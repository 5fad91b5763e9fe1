/*
 * Holds one timeline span for a MydlinkID as start and end times; each setter also keeps the
 * decimal text of its value in startText or endText.
 */
package com.drarano.mydlink.cnvr.event;

public class TimelineEntry {
    String mydlinkId;
    String startText = "";
    String endText = "";
    long startTime = 0;
    long endTime = 0;

    public TimelineEntry() {
        // An empty default id makes isValidTimeline reject entries whose id was never set.
        mydlinkId = "";
    }

    public void setMydlinkId(String id) {
        this.mydlinkId = id;
    }

    public String getMydlinkId() {
        return mydlinkId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Zero, the default start, fails isValidTimeline, so a start must be set before storing.
     */
    public void setStartTime(long nTime) {
        this.startTime = nTime;
        try {
            startText = startTime + "";
        } catch (Exception ex) {
        }
    }

    /**
     * The end must be set above the start, or isValidTimeline skips the entry.
     */
    public void setEndTime(long nTime) {
        this.endTime = nTime;
        try {
            endText = endTime + "";
        } catch (Exception ex) {
        }
    }
}

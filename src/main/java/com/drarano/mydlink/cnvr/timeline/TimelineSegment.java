/*
 * One recorded span. setData reads startTime and endTime to find the overall range, and onDraw
 * clips barStart and barEnd, which are y pixel positions, to each row.
 */
package com.drarano.mydlink.cnvr.timeline;

public class TimelineSegment {

	long startTime;
	long endTime;
	
	long barStart;
	long barEnd;

	boolean enabled = false;
	
	///////////////////////////////////////////////////////////////////////////
	//===========================================================================
	public TimelineSegment( ) {
	}

    public void setEndTime(long value) {
        this.endTime = value;
    }

    public void setStartTime(long value) {
        this.startTime = value;
    }
}

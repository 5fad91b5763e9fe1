/*
 * Holds one timeline cell: the event's start, end and duration, a weight, row and column indexes
 * and its event records, all in package-private fields set directly.
 */
package com.drarano.mydlink.cnvr.timeline;

import com.drarano.mydlink.cnvr.event.EventRecord;

import java.util.List;

public class TimelineLayoutInfo {

	/** event startTime. */
	long startTime;

	/** event endTime. */
	long endTime;

	/** period of this event. */
	long duration;

	float weight;

	/** row */
	int rowIndex;

	/** column */
	int columnIndex;

	List<EventRecord> items;

	///////////////////////////////////////////////////////////////////////////
	//===========================================================================
	public TimelineLayoutInfo() {

	}

}

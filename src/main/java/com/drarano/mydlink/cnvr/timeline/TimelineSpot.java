/*
 * One event marker. TimelineView centers its icon on center.y and picks the icon from the first
 * record, using a plus icon when items holds several and gray while active; touches are hit-tested
 * against bounds.
 */
package com.drarano.mydlink.cnvr.timeline;

import android.graphics.PointF;
import android.graphics.RectF;

import com.drarano.mydlink.cnvr.event.EventRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimelineSpot {

	public RectF bounds = new RectF();
	public PointF center = new PointF();
	public Date time = new Date();
	public boolean active = false;

	public List<EventRecord> items = new ArrayList<EventRecord>();

	///////////////////////////////////////////////////////////////////////////
	//===========================================================================
	public TimelineSpot() {

	}

}

/*
 * A LinearLayout whose position is set directly from four edges: setBounds passes them to
 * layout(), which places the view and runs its onLayout.
 */
package com.drarano.mydlink.cnvr.timeline;

import android.content.Context;
import android.widget.LinearLayout;

public class TimelineLayout extends LinearLayout {

	///////////////////////////////////////////////////////////////////////////
	//===========================================================================
	public TimelineLayout(Context context) {
		super(context);
	}

	///////////////////////////////////////////////////////////////////////////
	//===========================================================================
	/**
	 * Lays out this view at the given bounds.
	 */
	//---------------------------------------------------------------------------
	public void setBounds(int left, int top, int right, int bottom) {
		// The edges are in the parent's coordinates, as layout() expects.
		layout(left, top, right, bottom);
	}

}

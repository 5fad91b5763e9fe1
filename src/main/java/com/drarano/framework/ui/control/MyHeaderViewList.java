/*
 * ListView that wraps child drawing so that any Exception thrown while drawing is logged and its
 * stack trace printed instead of propagating. Both shorter constructors chain to the
 * three-argument one.
 */
package com.drarano.framework.ui.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;
import app.logging.Logger;

public class MyHeaderViewList extends ListView {

	public MyHeaderViewList(Context context) {
		this(context, null);
	}

	public MyHeaderViewList(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyHeaderViewList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (Exception ex) {
			Logger.error("MyHeaderViewList", "dispatchDraw", ex.getMessage());
			ex.printStackTrace();
		}
	}

}

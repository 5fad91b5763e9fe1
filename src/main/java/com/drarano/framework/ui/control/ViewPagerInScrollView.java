/*
 * Scroll view that lets a child keep horizontal drags. It sums horizontal and vertical movement
 * since touch down and stops intercepting once horizontal movement leads.
 */
package com.drarano.framework.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 内嵌 ViewPager 时不拦截横向滑动的 ScrollView
 */
public class ViewPagerInScrollView extends ScrollView {

	private float lastX, lastY, verticalDistance, horizontalDistance;

	public ViewPagerInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			verticalDistance = horizontalDistance = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float newX = ev.getX();
			float newY = ev.getY();

			// Absolute steps are summed, so a move of (+5,-2) then (-5,+2) counts 10 horizontal
			// and 4 vertical. Back-and-forth wobble still adds up, and a tie falls through to the
			// scroll view.
			horizontalDistance += Math.abs(newX - lastX);
			verticalDistance += Math.abs(newY - lastY);

			lastX = newX;
			lastY = newY;

			if (horizontalDistance > verticalDistance) {// 横向滑动时不拦截，交给子 View 处理
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
}

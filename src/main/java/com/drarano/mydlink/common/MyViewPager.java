package com.drarano.mydlink.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose swiping can be switched off, and whose page scrolls run for a fixed 300 ms when
 * built from XML.
 */
public class MyViewPager extends ViewPager {
	private boolean pagingEnabled = true;
	
	public MyViewPager(Context context) {
		super(context);
	}
	
	public boolean getPagingEnabled() {
		return this.pagingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While paging is disabled the pager neither intercepts nor consumes touches, and the
		// super call is skipped, so events go to child views.
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
	
	
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Interpolator sInterpolator = new AccelerateInterpolator();
            // Replaces the ViewPager's scroller field with a FixedScroller. If the lookup or the
            // set fails, the error is ignored and the default scroller stays. Only this
            // constructor does the swap.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedScroller scroller = new FixedScroller(getContext(), sInterpolator);
            mScroller.set(this, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    
    /**
     * Scroller that ignores every requested duration and always uses 300 ms, with the interpolator
     * passed in.
     */
    private class FixedScroller extends Scroller {
        private int duration = 300;

        public FixedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}

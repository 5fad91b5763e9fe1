/*
 * Shows a list of views in a ViewPager. Each page is the view at its list position: it is added to
 * the pager when the page is created and removed when it is destroyed. The view also serves as the
 * page key, so isViewFromObject is an identity check.
 */
package com.drarano.framework.ui.control;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ListPagerAdapter extends PagerAdapter {
    private List<View> views;
    
    public ListPagerAdapter(List<View> views) {
        super();
        this.views = views;
    }
    
    // Removes the page at the given position from the pager
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(this.views.get(position));
    }
    
    @Override
    public void finishUpdate(View container) {
        super.finishUpdate(container);
    }
    
    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager shows nothing instead of failing.
        return views != null ? views.size() : 0;
    }
    
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        return views.get(position);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
}

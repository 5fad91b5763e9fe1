/*
 * Drives the owning list's sticky section header from scroll callbacks and reports when scrolling
 * stops at the last row. Each callback first forwards to the external scroll listener. It then
 * uses the adapter's view types and the top child's position to either clear the header or show
 * the section that covers the top row. It reads and writes the list's lastVisiblePosition and
 * lastY to decide when the end-of-list notice fires.
 */
package com.drarano.framework.ui.control;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * 分区滚动监听器
 * 集成自AbsListView.OnScrollListener接口，用于监控分区列表滚动
 */
class SectionScrollListener implements AbsListView.OnScrollListener {
    final MySectionList sectionList;
    
    SectionScrollListener(MySectionList sectionList) {
        this.sectionList = sectionList;
    }
    
    /**
     * 滚动事件监听
     * 布局哪些Item是否可见状态发生变化时会执行该回调函数
     * 重写该方法以获取滚动列表滚动状态信息。
     * 
     * @param view
     * @param firstVisible：第一个可见的Item位置
     * @param visibleCount：可见Item的数量
     * @param totalCount：数据源总个数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        // 调用外部传入的滚动监听器
        if (this.sectionList.scrollListener != null) {
            this.sectionList.scrollListener.onScroll(view, firstVisible, visibleCount, totalCount);
        }
        
        // 获取适配器
        ListAdapter adapter = this.sectionList.getAdapter();
        // With no adapter or nothing on screen there is no top row to inspect, so the header is
        // left as it is.
        if (adapter == null || visibleCount == 0)
            return;
        
        // 获取第一个可见Item的类型
        int index = firstVisible;
        boolean isFirstVisibleItemSection = MySectionList.isSectionType(adapter, adapter.getItemViewType(index));
        String tips = isFirstVisibleItemSection ? "true" : "false";
        Log.i(this.sectionList.tag, "onScroll, firstVisible=" + firstVisible + "isFirstVisibleItemSection=" + tips);
        
        // 根据类型分别显示该分区的标签
        if (isFirstVisibleItemSection) {
            // 根据第一个View是否在顶部来决定是否clearStickyHeader
            View firstChildView = this.sectionList.getChildAt(0);
            // The top is compared with getPaddingTop rather than 0, so a section row sitting
            // exactly at the padding edge counts as fully visible.
            if (firstChildView.getTop() == this.sectionList.getPaddingTop()) {
                // 如果顶部为Section,并且其在sectionList的顶部,
                // 则无需显示置顶标签
                this.sectionList.clearStickyHeader();
            } else {
                // 顶部的section已部分移出顶部，更新粘性header
                int sectionPosition = firstVisible;
                int itemPosition = firstVisible;
                this.sectionList.updateStickyHeader(sectionPosition, itemPosition, visibleCount);
            }
        } else {
            // 计算出未在显示区域内的标签是哪个section的
            int curSectionPosition = this.sectionList.findSectionPosition(firstVisible);
            
            // Any result of -1 or below is treated as no owning section.
            if (curSectionPosition > -1) {
                // 直接更新就行了
                this.sectionList.updateStickyHeader(curSectionPosition, firstVisible, visibleCount);
            } else {
                // 没找到对应的section，则清空置顶View
                this.sectionList.clearStickyHeader();
            }
        }
    }
    
    /**
     * 滚动状态改变监听
     * 滚动事件状态改变后会回调这个方法。
     * 列表滚动停止的时候，判断列表是否已滚动到底部
     * 
     * @param view
     * @param scrollState：触发滚动的类型
     *            SCROLL_STATE_FLING：用户之前滑动了一下，现在屏幕可能还在滚动
     *            SCROLL_STATE_IDLE：没在滚动或者慢慢的滚动
     *            SCROLL_STATE_TOUCH_SCROLL：用户手指按在屏幕上并且触摸移动
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 调用外部传入的滚动监听器
        if (this.sectionList.scrollListener != null) {
            this.sectionList.scrollListener.onScrollStateChanged(view, scrollState);
        }
        
        /*
         * 最后可见位置 == view.getCount()-1 以此来判断是否滚动到底部，
         * 并记录上次触发时的最后可见位置，避免在同一位置重复触发
         */
        if (scrollState == SCROLL_STATE_IDLE) {
            // For a list of 20 rows, reaching the end means the last visible position is 19.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                View x = view.getChildAt(view.getChildCount() - 1);
                int[] location = new int[2];
                x.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标,获取的是View自身顶点的坐标
                // This on-screen top y of the last child is saved to lastY together with the
                // position when the notice fires.
                int y = location[1];
                Log.e("x" + location[0], "y" + location[1]);
                // The notice fires only when the last position differs from the stored one. A
                // repeated idle stop at the same last row skips it and falls through to the reset
                // below.
                if (view.getLastVisiblePosition() != this.sectionList.lastVisiblePosition) {
                    this.sectionList.lastVisiblePosition = view.getLastVisiblePosition();
                    this.sectionList.lastY = y;
                    Log.i("Last", "end line");
                    // 通知已滚动到底部
                    if (this.sectionList.endListener != null) {
                        this.sectionList.endListener.onEndReached();
                    }
                    return;
                }
            }
            // Any idle stop that does not fire the notice clears the stored position and y to 0,
            // so the next stop at the end fires again.
            this.sectionList.lastVisiblePosition = 0;
            this.sectionList.lastY = 0;
        }
    }
}

package com.drarano.framework.ui.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows stick to the top while their rows scroll under them. The adapter marks
 * its section rows by view type through SectionRowChecker. Stopping at the last row calls the
 * scroll-to-bottom listener once.
 */
public class MySectionList extends ListView {

    /**
     * Implemented by the adapter: whether rows of the given view type are section rows.
     */
    public interface SectionRowChecker {
        boolean isSectionPosition(int viewType);
    }

    public interface ScrollToBottomListener {
        void onScrollToBottom();

        default void onEndReached() {
            onScrollToBottom();
        }
    }

    String tag = "MySectionList";
    AbsListView.OnScrollListener scrollListener;
    ScrollToBottomListener endListener;
    int lastVisiblePosition = 0;
    int lastY = 0;

    private View stickyHeader;
    private int stickySection = -1;
    private int stickyOffset = 0;
    private final SectionDataObserver dataObserver = new SectionDataObserver(this);
    private ListAdapter observed;
    private boolean observing;

    public MySectionList(Context context) {
        super(context);
        super.setOnScrollListener(new SectionScrollListener(this));
    }

    public MySectionList(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new SectionScrollListener(this));
    }

    static boolean isSectionType(ListAdapter adapter, int viewType) {
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return adapter instanceof SectionRowChecker && ((SectionRowChecker) adapter).isSectionPosition(viewType);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observing)
            observed.unregisterDataSetObserver(dataObserver);
        observed = adapter;
        observing = adapter != null;
        if (observing)
            adapter.registerDataSetObserver(dataObserver);
        super.setAdapter(adapter);
        // The rows are laid out after this call, so the sticky header is worked out afterwards.
        post(new SectionRefreshTask(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (observed != null && !observing) {
            observed.registerDataSetObserver(dataObserver);
            observing = true;
            post(new SectionRefreshTask(this));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (observing) {
            observed.unregisterDataSetObserver(dataObserver);
            observing = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnScrollToBottomListener(ScrollToBottomListener listener) {
        endListener = listener;
    }

    /**
     * Drops the sticky header and works it out again from the rows on screen.
     */
    void refreshSections() {
        clearStickyHeader();
        lastVisiblePosition = 0;
        lastY = 0;
        if (getAdapter() != null && getChildCount() > 0) {
            new SectionScrollListener(this).onScroll(this, getFirstVisiblePosition(), getChildCount(), getCount());
        }
    }

    /**
     * The section a row belongs to: the nearest section row at or above it, or -1.
     */
    int findSectionPosition(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter == null)
            return -1;
        for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; --i) {
            if (isSectionType(adapter, adapter.getItemViewType(i)))
                return i;
        }
        return -1;
    }

    /**
     * Shows the row at sectionPosition pinned to the top. When the next section row comes up
     * under it, the pinned row is pushed up by the overlap.
     */
    void updateStickyHeader(int sectionPosition, int itemPosition, int visibleCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || sectionPosition < 0 || sectionPosition >= adapter.getCount())
            return;
        if (stickyHeader == null || stickySection != sectionPosition) {
            stickyHeader = adapter.getView(sectionPosition, null, this);
            stickySection = sectionPosition;
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            stickyHeader.measure(widthSpec, heightSpec);
            stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
        }
        stickyOffset = 0;
        int first = getFirstVisiblePosition();
        for (int i = itemPosition + 1; i < first + visibleCount && i < adapter.getCount(); ++i) {
            if (isSectionType(adapter, adapter.getItemViewType(i))) {
                View next = getChildAt(i - first);
                if (next != null)
                    stickyOffset = Math.min(0, next.getTop() - getPaddingTop() - stickyHeader.getMeasuredHeight());
                break;
            }
        }
        invalidate();
    }

    void clearStickyHeader() {
        stickyHeader = null;
        stickySection = -1;
        stickyOffset = 0;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (stickyHeader != null) {
            int saved = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + stickyOffset);
            stickyHeader.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}

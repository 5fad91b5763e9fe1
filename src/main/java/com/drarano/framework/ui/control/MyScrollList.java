/*
 * ListView with three optional behaviours: pull-to-refresh through a hidden header, drag-and-drop
 * reordering shown as a floating bitmap in its own window, and a callback when scrolling stops at
 * the last item. In drag-drop mode, onInterceptTouchEvent starts a drag on ACTION_DOWN, and
 * onTouchEvent moves it, auto-scrolls and drops it. Otherwise onTouchEvent runs a header state
 * machine that updateHeader renders. Pull-to-refresh stays off until setOnRefreshListener is
 * called. Header texts are static, so every instance shares them.
 */
package com.drarano.framework.ui.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.drarano.mydlinkplus.R;
import app.resources.id.CompatLayoutIds;
import app.resources.id.ViewIds;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyScrollList extends ListView implements AbsListView.OnScrollListener {

    /**
     * Kept current by onScroll; a pull can start only while this is 0, meaning the list is at its
     * top.
     */
    private int firstVisibleItem = 0;
    /**
     * Set only by setOnRefreshListener; while false the pull-to-refresh branch is skipped.
     */
    private boolean refreshEnabled = false;
    /**
     * True once a pull gesture has recorded touchStartY; cleared on ACTION_UP.
     */
    private boolean pulling = false;
    private boolean armed = false;

    /**
     * Y limits that drag auto-scroll compares the finger against. They start at the touch point
     * widened by touchSlop and are tightened to the list's thirds by adjustDragBounds.
     */
    private int scrollBottomBound;
    private int scrollTopBound;
    private int touchSlop;
    // header text animation while refreshing
    private Animation arrowAnimation;
    /**
     * When true, onTouchEvent hands every event straight to ListView, bypassing both drag and pull
     * handling.
     */
    private Boolean editMode = false;
    // ----header
    // frame----------------------------------------------------------------
    private LayoutInflater inflater;
    private LinearLayout headerView;
    private TextView headerText;
    /**
     * Measured header height. Hiding the header sets its top padding to minus this value.
     */
    private int headerHeight;
    private int headerState;
    /**
     * Shared by all instances and empty until the static setters run.
     */
    private static String pullRefreshText = "";
    private static String refreshingText = "";
    private static String releaseToRefreshText = "";
    // -- touch
    private float pullAngle;
    /**
     * Y where the current pull began; it is a float, so pull ratios are computed in floating
     * point.
     */
    private float touchStartY;
    private int listHeight;
// Header status state define...
    private static final int RELEASE_TO_REFRESH = 0;
    /**
     * DONE hides the header, PULL_TO_REFRESH follows the finger, RELEASE_TO_REFRESH is armed, and
     * REFRESHING pins the header open until resetHeader.
     */
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;

    private OnRefreshListener refreshListener;
    private OnScrollToBottomListener scrollToBottomListener;
    private ItemViewListener dragDropListener;

    private boolean dragDropMode = false;
    /**
     * Id of a sub-view inside each row; when non-zero, only touches within that sub-view's
     * horizontal span start a drag.
     */
    private int dragDropSelectRectId = 0;
    private ImageView dragImageView;
    private boolean dragging = false;
    private WindowManager windowManager;
    private Rect hitRect = new Rect();
    private WindowManager.LayoutParams dragLayoutParams;
    /**
     * Distance from the touch point to the dragged row's top, adjusted by the list's screen offset
     * so that y minus this value places the floating image at the row's screen top.
     */
    private int dragOffset;
    /**
     * Inclusive adapter positions that may be dragged or dropped onto; both are 0 until
     * setDragRange is called.
     */
    private int dragFirstPosition;
    private int dragLastPosition;
    private int touchPosition;
    private int hoverPosition;
    private int dropPosition;

    public interface OnRefreshListener {
        /**
         * onRefresh delegates to onPullRefresh, so an implementer can override either one.
         */
        default void onRefresh() { onPullRefresh(); }
        default void onPullRefresh() { }
    }

    public interface OnScrollToBottomListener {
        public void onScrollToBottom();
    }

    public MyScrollList(Context context) {
        super(context);
        initView(context);
    }

    public MyScrollList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {

        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater
                .inflate(CompatLayoutIds.listview_header, null);
        headerText = (TextView) headerView.findViewById(ViewIds.txtHeader);
        // The header is measured before it is attached, so its height is known for the negative
        // padding that hides it.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
        // Added as a non-selectable header, so it occupies adapter position 0.
        addHeaderView(headerView, null, false);
        setOnScrollListener(this);

        // -- header state
        headerState = DONE;
        refreshEnabled = false;

        arrowAnimation = AnimationUtils.loadAnimation(context,
                R.anim.anim_alpha);

        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }

    /**
     * itemIndex is a child index, not an adapter position. Any earlier floating image is removed
     * first, then the row is snapshotted into a floating window and the real row is hidden.
     */
    private void startDrag(int itemIndex, int y) {

        stopDrag(itemIndex);

        View item = getChildAt(itemIndex);

        if (item == null) {
            return;
        }

        item.setDrawingCacheEnabled(true);

        // Create a copy of the drawing cache so that it does not get recycled
        // by the framework when the list tries to clean up memory
        if (dragDropListener != null) {
            dragDropListener.onViewAttached(item);
        }

        // Copies the drawing cache so the floating image still exists after caching is turned off
        // below.
        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragLayoutParams.x = 0;
        dragLayoutParams.y = y - (dragOffset);
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay window neither takes focus nor receives touches, so the gesture keeps
        // reaching the list.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        Context context = getContext();
        ImageView v = new ImageView(context);
        v.setImageBitmap(bitmap);

        windowManager = (WindowManager) context.getSystemService("window");
        windowManager.addView(v, dragLayoutParams);
        dragImageView = v;

        item.setDrawingCacheEnabled(false);
        item.setVisibility(View.INVISIBLE);
        dragging = true;
    }

    /**
     * Removes the floating image from the window manager and clears its bitmap. dragging is reset
     * even when no image exists.
     */
    private void stopDrag(int itemIndex) {
        if (dragImageView != null) {

            if (dragDropListener != null) {
                dragDropListener.onViewDetached(getChildAt(itemIndex));
            }
            dragImageView.setVisibility(View.GONE);
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            wm.removeView(dragImageView);
            dragImageView.setImageDrawable(null);
            dragImageView = null;
        }

        dragging = false;
    }

    /**
     * Moves the floating image to follow y. While dragging inside the allowed range, it also shows
     * the previously hovered row, hides the row under the finger and reports the position change.
     */
    private void moveDrag(int y) {
        if (dragImageView != null) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) dragImageView
                    .getLayoutParams();
            layoutParams.x = 0;
            layoutParams.y = y - (dragOffset);
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);

            wm.updateViewLayout(dragImageView, layoutParams);
        }

        if (dragging) {
            // Returns -1 off any row; positions outside the drag range are ignored, so
            // hoverPosition keeps its old value.
            int currentPosition = pointToPosition(0, y);
            if (currentPosition == -1) {
                return;
            }

            if ((currentPosition < dragFirstPosition)
                    || (currentPosition > dragLastPosition)) {
                return;
            }

            int offset = getFirstVisiblePosition();
            if (hoverPosition != currentPosition) {
                // callback for different position
                if (dragDropListener != null) {
                    dragDropListener.onPositionChanged(hoverPosition,
                            currentPosition);
                }
                // Converts adapter positions to child indices, e.g. first visible 5 and hover 7
                // give child 2.
                View hoverView = getChildAt(hoverPosition - offset);
                if (hoverView != null) {
                    hoverView.setVisibility(View.VISIBLE);
                }
                getChildAt(currentPosition - offset).setVisibility(
                        View.INVISIBLE);

            }

            hoverPosition = currentPosition;
        }
    }

    /**
     * Narrows the auto-scroll bounds to the thirds once the finger reaches them. With height 900,
     * y 400 sets the top bound to 300 and the bottom bound to 600.
     */
    private void adjustDragBounds(int y) {
        if (y >= getHeight() / 3) {
            scrollTopBound = getHeight() / 3;
        }

        if (y <= (getHeight() * 2 / 3)) {
            scrollBottomBound = getHeight() * 2 / 3;
        }
    }

    /**
     * Hit-tests each visible child at x 0 and returns the adapter position whose rectangle
     * contains y, or -1 if none does.
     */
    private int getPositionAtY(int y) {
        int count = getChildCount();
        for (int k = 0; k < count; k++) {
            getChildAt(k).getHitRect(hitRect);
            if (hitRect.contains(0, y)) {
                return getFirstVisiblePosition() + k;
            }
        }
        return -1;
    }

    /**
     * Sets the floating image's y directly, with no dragOffset, so the caller supplies the final
     * screen coordinate.
     */
    private void updateDragImage(int y) {
        WindowManager.LayoutParams layoutParams = dragLayoutParams;
        layoutParams.y = y;
        windowManager.updateViewLayout(dragImageView, layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always returns ListView's own result, so starting a drag never steals the gesture from
        // the list's touch handling.
        if (dragDropMode == false)
            return super.onInterceptTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            touchPosition = pointToPosition(x, y);

            if (touchPosition == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }
            // Child index of the touched row, found by subtracting the first visible adapter
            // position.
            int item = touchPosition - getFirstVisiblePosition();

            boolean hit = true;

            if (dragDropSelectRectId != 0) {
                View v = getChildAt(item);
                int[] location1 = new int[2];
                View mView = v.findViewById(dragDropSelectRectId);
                // A row without the select view counts as a hit anywhere.
                if (mView == null) {
                    hit = true;
                } else {
                    mView.getLocationOnScreen(location1);
                    int[] listLocation = new int[2];
                    getLocationOnScreen(listLocation);
                    // The select view's left edge relative to the list; the hit rectangle uses
                    // that view's width but the full row height.
                    int left = location1[0] - listLocation[0];
                    Rect selectRect = new Rect(left, v.getTop(),
                            left + mView.getWidth(), v.getTop()
                            + v.getHeight());
                    hit = selectRect.contains(x, y);

                }
            }

            if (hit && ((touchPosition >= dragFirstPosition))
                    && ((touchPosition <= dragLastPosition))) {

                // With height 900, y 200 and slop 16, the top bound becomes 184 and the bottom
                // bound max(216, 600) = 600.
                scrollTopBound = Math.min(y - touchSlop, getHeight() / 3);
                scrollBottomBound = Math.max(y + touchSlop,
                        getHeight() * 2 / 3);

                hoverPosition = pointToPosition(x, y);
                View v = getChildAt(item);

                dragOffset = y - v.getTop();
                // Subtracting the list's screen offset (rawY minus y) makes y minus dragOffset
                // equal the row's top in screen coordinates.
                dragOffset -= ((int) ev.getRawY()) - y;

                startDrag(item, y);
                moveDrag(y);
            }

        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setDragRange(int firstPosition, int lastPosition) {
        dragFirstPosition = firstPosition;
        dragLastPosition = lastPosition;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisiableItem;
    }

    /**
     * Last adapter position seen at the bottom when scrolling stopped; 0 means none is recorded.
     */
    int lastBottomPosition = 0;
    int lastBottomY = 0;

    /**
     * On idle with the last item visible, fires onScrollToBottom only when the last visible
     * position differs from the recorded one and records it. Every other idle clears the record.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // not scrolling
            int totalItemCount = view.getCount();
            if (view.getLastVisiblePosition() == totalItemCount - 1) {
                View lastItemView = view.getChildAt(view.getChildCount() - 1);
                int[] location1 = new int[2];
                lastItemView.getLocationOnScreen(location1);

                int bottomY = location1[1];

                String xStr = "x" + location1[0];
                String yStr = "y" + location1[1];
                Log.e(xStr, yStr);

                if (view.getLastVisiblePosition() != lastBottomPosition) {
                    lastBottomPosition = view.getLastVisiblePosition();
                    lastBottomY = bottomY;
                    Log.i("Last", "end line");
                    if (scrollToBottomListener != null) {
                        scrollToBottomListener.onScrollToBottom();
                    }
                    return;
                }

            }

            lastBottomPosition = 0;
            lastBottomY = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.i("tag", "ACTION_DOWN");
        }
        if (editMode)
            return super.onTouchEvent(event);


        // Drag-drop branch: MOVE drives the floating image and auto-scroll, and every action
        // except DOWN and MOVE counts as the drop.
        if (dragDropMode) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (dragging) {

                        moveDrag(y);
                        // Auto-scroll only happens while a row lies under the centre of the
                        // floating image.
                        if (getPositionAtY(y - dragImageView.getHeight() / 2) >= 0) {
                            updateDragImage((int) event.getRawY()
                                    - dragImageView.getHeight());
                            adjustDragBounds(y);

                            // Scroll step per call: below the bottom bound it is 8, or 20 past the
                            // midpoint between that bound and the list's bottom, or 1 at the end
                            // of the list. Above the top bound it is -8, or -20 in its upper half.
                            int speed = 4;
                            if (y > scrollBottomBound) {
                                if (getLastVisiblePosition() < getCount() - 1) {
                                    // With height 900 and bottom bound 600 the midpoint is 750, so
                                    // y 800 scrolls 20 px per 30 ms.
                                    int offset = y > (getHeight() + scrollBottomBound) / 2 ? 16
                                            : 4;
                                    speed += offset;
                                } else
                                    speed = 1;

                            } else if (y < scrollTopBound) {
                                if (y < scrollTopBound / 2) {
                                    speed = -20;
                                } else {
                                    speed = -8;
                                }

                                // Stops upward scrolling once the first row is fully shown.
                                if (getFirstVisiblePosition() == 0
                                        && getChildAt(0).getTop() >= getPaddingTop()) {
                                    speed = 0;
                                }

                            } else {
                                speed = 0;
                            }

                            if (speed != 0) {
                                smoothScrollBy(speed, 30);
                            }

                        }
                        // Consumes the move so ListView does not scroll on its own while dragging.
                        return true;

                    }
                    break;
                }
                default: {
                    if (dragging) {
                        dropPosition = pointToPosition(x, y);
                        // touchPosition minus the first visible position gives the child index of
                        // the originally touched row for the detach callback.
                        stopDrag(touchPosition - getFirstVisiblePosition());

                        // Reports the whole move as original position to drop position; rows
                        // outside any row (-1) report nothing.
                        if (dragDropListener != null && touchPosition != -1
                                && dropPosition != -1) {
                            dragDropListener.onPositionChanged(touchPosition,
                                    dropPosition);
                        }
                        // Makes every child visible again, undoing the rows hidden while hovering.
                        if (hoverPosition != -1) {
                            for (int k = 0; k < getChildCount(); k++) {
                                getChildAt(k).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                }
            }
            return super.onTouchEvent(event);
        } else {

            if (refreshEnabled == false) {
                return super.onTouchEvent(event);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    headerText.setRotationX(0);
                    // On release, an unarmed pull collapses to DONE and an armed one becomes
                    // REFRESHING and notifies the listener. A refresh already in progress is left
                    // untouched.
                    if (headerState != REFRESHING && headerState != LOADING) {

                        if (headerState == PULL_TO_REFRESH) {
                            headerState = DONE;
                            updateHeader();
                        }

                        if (headerState == RELEASE_TO_REFRESH) {
                            headerState = REFRESHING;
                            updateHeader();
                            notifyRefresh();

                        }

                    }

                    pulling = false;
                    armed = false;
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    // Stores the list height as the reference for the text rotation on later
                    // moves.
                    listHeight = getMeasuredHeight();

                    if (firstVisibleItem == 0 && !pulling) {
                        pulling = true;
                        touchStartY = (int) event.getY();

                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    int tempY = (int) event.getY();
                    // Also starts a pull when the list reaches the top mid-gesture, using the
                    // current y as the origin.
                    if (!pulling && firstVisibleItem == 0) {
                        pulling = true;
                        touchStartY = tempY;
                    }

                    if (headerState != REFRESHING && pulling
                            && headerState != LOADING) {

                        // Rotation falls linearly from 120 degrees to 0 over half the list height,
                        // e.g. height 1000 and a 250 px drag give 120 − 60 = 60 degrees.
                        pullAngle = ((tempY - touchStartY) / listHeight) * 120 * 2;
                        pullAngle = 120 - pullAngle;
                        if (pullAngle <= 0) {
                            pullAngle = 0;
                        }

                        headerText.setRotationX(pullAngle);
                        if (headerState == RELEASE_TO_REFRESH) {
                            setSelection(0);
                            // The header moves at a third of the finger distance, so with a 60 px
                            // header the pull arms only after 180 px of drag.
                            if ((tempY - touchStartY) / 3 < headerHeight
                                    && (tempY - touchStartY) > 0) {
                                headerState = PULL_TO_REFRESH;
                                updateHeader();
                            } else if (tempY - touchStartY <= 0) {

                                headerState = DONE;
                                updateHeader();

                            }
                        }

                        if (headerState == PULL_TO_REFRESH) {
                            setSelection(0);
                            if ((tempY - touchStartY) / 3 >= headerHeight) {
                                headerState = RELEASE_TO_REFRESH;
                                armed = true;

                                updateHeader();
                            } else if (tempY - touchStartY <= 0) {
                                headerState = DONE;
                                updateHeader();

                            }

                        }

                        // A downward move from DONE starts a new pull; the transitions then fall
                        // through within the same event.
                        if (headerState == DONE) {
                            if (tempY - touchStartY > 0) {
                                headerState = PULL_TO_REFRESH;
                                updateHeader();
                            }
                        }

                        if (headerState == PULL_TO_REFRESH) {

                            // Reveals the header gradually, e.g. height 60 and a 90 px drag give
                            // padding −60 + 30 = −30.
                            headerView.setPadding(0,
                                    -1 * headerHeight
                                            + (int) ((tempY - touchStartY) / 3), 0,
                                    0);
                        }

                        if (headerState == RELEASE_TO_REFRESH) {
                            headerView.setPadding(0,
                                    (int) ((tempY - touchStartY) / 3)
                                            - headerHeight, 0, 0);
                        }

                    }
                    break;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Applies the current header state: text, visibility and padding, plus the blinking animation
     * while refreshing. Entering PULL_TO_REFRESH also clears armed.
     */
    private void updateHeader() {
        switch (headerState) {
            case PULL_TO_REFRESH:
                headerText.clearAnimation();
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(MyScrollList.pullRefreshText);

                if (armed) {
                    armed = false;
                }
                break;
            case RELEASE_TO_REFRESH:
                headerText.clearAnimation();
                headerText.setVisibility(View.VISIBLE);
                headerText.setText(MyScrollList.releaseToRefreshText);
                break;
            case REFRESHING:
                // Zero padding shows the whole header for as long as the refresh lasts.
                headerView.setPadding(0, 0, 0, 0);
                headerText.setText(MyScrollList.refreshingText);
                headerText.startAnimation(arrowAnimation);
                break;
            case DONE:
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                headerText.setText(MyScrollList.pullRefreshText);
                headerText.clearAnimation();
                break;
        }
    }

    public void setDragDropListener(ItemViewListener listener) {
        this.dragDropListener = listener;
    }

    public void setDragDropMode(boolean mode) {
        this.dragDropMode = mode;
    }

    public void setDragDropSelectRectbyId(int id) {
        this.dragDropSelectRectId = id;
    }

    public void setEditMode(Boolean isEdit) {
        editMode = isEdit;
    }

    /**
     * Setting a listener is the only way to turn on pull-to-refresh.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {

        this.refreshListener = refreshListener;
        refreshEnabled = true;

    }

    public void setOnScrollToBottomListener(
            OnScrollToBottomListener scrollToBottomListener) {
        this.scrollToBottomListener = scrollToBottomListener;
    }

    /**
     * Measures a detached view. A positive layout height is measured exactly; anything else is
     * measured unspecified, so the view reports its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(childWidthSpec, childHeightSpec);

    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Returns the header to DONE and hides it. Until this is called after a refresh, the state
     * stays REFRESHING and further pulls are ignored.
     */
    public void resetHeader() {
        headerState = DONE;
        updateHeader();

    }

    /**
     * Static setters, so every list instance uses the same header texts.
     */
    public static void setPullRefreshText(String txtPullRefreshText) {
        pullRefreshText = txtPullRefreshText;
    }

    public static void setRefreshingText(String txtRefreshingText) {
        refreshingText = txtRefreshingText;
    }

    public static void setReleaseToRefreshText(
            String txtReleaseToRefreshText) {
        releaseToRefreshText = txtReleaseToRefreshText;
    }

}

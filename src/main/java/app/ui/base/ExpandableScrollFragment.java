package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import app.logging.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * Base class to create a scrollable view with expandable sections and collapsed
 * sections. The rows of each expandable section come from an associated
 * {@link BaseAdapter}.
 */
public abstract class ExpandableScrollFragment extends BottomBarFragment {
    /**
     * Pair of header view and list adapter for an expandable section.
     */
    public static class ExpandItem {
        /**
         * Header view that expands or collapses the section when clicked.
         * Required for the section to be shown.
         */
        public View headerView;
        /**
         * Optional view added below the header view.
         */
        public View contentView;
        /**
         * Adapter whose rows fill the expandable part of the section.
         * Required for the section to be shown.
         */
        public BaseAdapter adapter;
        /**
         * Id of the expandable layout, also used as the header view's tag.
         */
        public int id;
        /**
         * Id of the {@link ScrollView} in the content view that holds the sections.
         */
        public int scrollViewId;
    }

    /**
     * Result of the last loadSections() call. May be null.
     */
    List<ExpandItem> sections;
    ScrollView scrollView;
    /**
     * Maps a section id to its expandable layout. Cleared on every build.
     */
    HashMap<Integer, LinearLayout> expandedViews = new HashMap<>();
    String logTag = "FragmentBaseExpandableScroll";

    /**
     * Load the UI sections that should be displayed by this fragment. Each
     * section consists of a {@link ExpandItem} that has an optional header
     * view, optional content view and list adapter.
     *
     * This method is called when the view is created and on {@link #refresh()}.
     *
     * When events happen that removes or adds UI sections, then it is the
     * caller's responsibility to call {@link #refresh()} to render all updated
     * UI sections.
     *
     * If any of the UI items have no header view or no list adapter, then it
     * could not be shown in the UI.
     *
     * @return List of UI sections to show.
     */
    public abstract List<ExpandItem> loadSections();

    /**
     * When implementing, define whether the UI sections parts should be shown
     * extended by default.
     *
     * @return Whether UI sections are show extended by default.
     */
    public abstract boolean isExpandedByDefault();

    /**
     * Called after a section header was clicked and its section was expanded
     * or collapsed.
     */
    public abstract void onSectionToggled(int id, boolean expanded);


    @Override
    protected void onLeftBarClick() {

    }

    @Override
    protected void onRightBarClick() {

    }

    /**
     * Null hides the bottom bar.
     */
    @Override
    protected BottomBarConfig getBottomBarConfig() {
        return null;
    }

    @Override
    protected boolean isHeaderVisible() {
        return false;
    }

    @Override
    protected void onLeftClicked() {

    }

    @Override
    protected void onOkClicked() {

    }

    @Override
    protected void onRightClicked() {

    }


    /**
     * Build the UI {@link View} hierarchy, add content views, header views, and
     * create content adapter.
     */
    private void buildSections() {
        // Called from onCreateView and refresh. scrollView must be null on entry so that ll gets
        // created, and refresh clears it first.
        sections = loadSections();
        expandedViews.clear();
        // With a null list nothing is built and expandedViews stays empty.
        if (sections == null) {
            return;
        }
        LinearLayout ll = null;
        for (ExpandItem es : sections) {
            // Only the first section's scrollViewId is used, even if that section is invalid.
            if(scrollView == null){
                scrollView = (ScrollView) getContentView().findViewById(es.scrollViewId);
                ll = new LinearLayout(getActivity());
                ll.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(ll);
            }

            if (!isItemValid(es)) {
                continue;
            }
            ll.addView(es.headerView);
            // The tag carries the id back to ExpandClickListener.
            es.headerView.setTag(es.id);
            // One listener per header keeps the expanded state per section.
            es.headerView.setOnClickListener(new ExpandClickListener());
            if(es.contentView != null)
                ll.addView(es.contentView);

            LinearLayout expandView = new LinearLayout(getActivity());
            expandView.setOrientation(LinearLayout.VERTICAL);
            // Lets findSectionView find the section by the same id. A duplicate id overwrites the
            // map entry.
            expandView.setId(es.id);
            expandView.setTag(es.adapter);

            BaseAdapter adapter = es.adapter;
            fillLayout(expandView, adapter);
            ll.addView(expandView);

            // Both the listener's flag and this initial visibility come from
            // isExpandedByDefault().
            if (!isExpandedByDefault()) {
                expandView.setVisibility(View.GONE);
            }

            expandedViews.put(es.id, expandView);
        }
    }

    /**
     * Adds one row per adapter item, tagged with its position. Rows are not updated when the
     * adapter changes; refresh rebuilds them.
     */
    protected void fillLayout(LinearLayout expandView, BaseAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            row.setTag(i);
            expandView.addView(row);
        }
    }

    /**
     * Animates from 0 to the measured height. A ListView uses the sum of its row heights instead.
     */
    public void expand(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int targetHeight = v.getMeasuredHeight();
        if(v != null && v instanceof ListView)
            targetHeight = measureListHeight((ListView) v);
        Logger.debug(logTag, "expand", "Expand height="+targetHeight);

        // Height is set to 0 before VISIBLE so the view starts from nothing.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new ExpandAnimation(this, v, targetHeight);

        // Duration is the height in dp as milliseconds. For example, 480 px at density 2.0 gives
        // 240 ms, and a zero height gives 0 ms.
        int duration = (int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density);
        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * Returns null until sections have been built.
     */
    public View findSectionView(int id)
    {
        if(scrollView != null)
            return scrollView.findViewById(id);

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        scrollView = null;
        buildSections();
        return rootView;
    }


    /**
     * Does nothing before the first build. Rebuilding gives headers new listeners, so every
     * section returns to its default expanded state.
     */
    public void refresh() {
        if (scrollView != null) {
            scrollView.removeAllViews();
            scrollView = null;

            buildSections();
            onSectionsBuilt();
        }
    }

    /**
     * Is called when {@link #refresh()} has rebuilt the UI sections. This is
     * the time when {@link #findSectionView(int)} may be called to access
     * section views.
     */
    protected abstract void onSectionsBuilt();

    private boolean isItemValid(ExpandItem expandItem) {
        if (expandItem.headerView == null || expandItem.adapter == null) {
            return false;
        }
        return true;
    }

    /**
     * Starts from the last measured height. A view never measured gives 0, so it is hidden at
     * once.
     */
    public void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Logger.debug(logTag, "collapse", "collapse height="+initialHeight);

        Animation a = new CollapseAnimation(this, v, initialHeight);
        int duration = (int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density);
        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * UNSPECIFIED specs give each row its natural height. Dividers and padding are not counted.
     * The list must have an adapter.
     */
    public int measureListHeight(ListView listView) {

        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);

            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();

        }
        return totalHeight;
    }


    class ExpandClickListener implements View.OnClickListener {
        /**
         * Set when the listener is created, so it does not follow visibility changes made
         * elsewhere.
         */
        boolean expanded = isExpandedByDefault();

        @Override
        public void onClick(View v) {
            Integer i = (Integer) v.getTag();
            if (expandedViews == null) {
                return;
            }
            final View ev = expandedViews.get(i);
            // A click with an unknown id is ignored.
            if (ev == null) {
                return;
            }
            if (!expanded) {
                expand(ev);
                expanded = true;
            } else {
                collapse(ev);
                expanded = false;
            }
            // Receives the state after the toggle.
            onSectionToggled(i, expanded);
        }
    }

}

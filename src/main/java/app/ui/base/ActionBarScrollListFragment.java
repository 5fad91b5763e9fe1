package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import app.logging.Logger;
import app.resources.id.CompatLayoutIds;
import app.resources.id.ViewIds;

import com.drarano.framework.ui.control.MyScrollList;

/**
 * Base class for fragment showing a single table of data.
 */
public abstract class ActionBarScrollListFragment extends ActionBarFragment implements MyScrollList.OnRefreshListener {
    /**
     * Same shape as ScrollListFragment but built on ActionBarFragment, so the title bar has the
     * plus item.
     */
    private MyScrollList listView;
    private View rootView;

    /**
     * Stops refreshing data which was previously triggered by the user pulling
     * the list view down.
     */
    protected void stopListRefresh() {
        if (listView != null) {
            listView.resetHeader();
        }
    }

    /**
     * The content layout must hold a MyScrollList with id myListView.
     */
    @Override
    protected int getLayoutId() {
        return CompatLayoutIds.fragment_base_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super also builds the title bar, and its errors propagate. setTabListener runs there and
        // again at the end.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        listView = (MyScrollList) rootView.findViewById(ViewIds.myListView);

        // Null leaves the list's own texts.
        ListRefreshTexts refreshTexts = getRefreshTexts();
        if (refreshTexts != null) {
            listView.setReleaseToRefreshText(refreshTexts.releaseText);
            listView.setPullRefreshText(refreshTexts.pullText);
            listView.setRefreshingText(refreshTexts.refreshingText);
        }

        listView.setAdapter(getListAdapter());
        // The refresh listener is registered only when this returns true.
        if (hasPullRefresh()) {
            listView.setOnRefreshListener(this);
        }
        setTabListener(getBottomBarConfig());
        return rootView;
    }

    /**
     * Ends any running pull refresh. Failures are logged and ignored so super.onStop always runs.
     */
    @Override
    public void onStop() {
        try {
            stopListRefresh();
        } catch (Exception ex) {
            Logger.error("FragmentBaseList", "onStop", ex.getMessage());
            ex.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Null before onCreateView.
     */
    public MyScrollList getListView() {
        return listView;
    }

    /**
     * Whether pull-to-refresh is enabled. If so,
     * {@link #stopListRefresh()} stops a running refresh.
     *
     * @return Whether pull-to-refresh is enabled.
     */
    protected abstract boolean hasPullRefresh();

    /**
     * @return Adapter for the list view
     */
    protected abstract ListAdapter getListAdapter();

    /**
     * @return Text drawn on the list view
     */
    protected abstract ListRefreshTexts getRefreshTexts();

    /**
     * Text items displayed on the top part of a pull-down-refresh list. Return
     * null from {@link #getRefreshTexts()} to not set any of these texts.
     */
    public static class ListRefreshTexts {
        /**
         * Text drawn when pulling down
         */
        public String pullText;
        /**
         * Text drawn when refreshing
         */
        public String refreshingText;
        /**
         * Text drawn when the list may be released to refresh.
         */
        public String releaseText;
    }
}

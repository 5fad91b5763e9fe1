package com.drarano.framework.ui.control;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The event lists' rules: a row belongs to the nearest section row above it, and stopping at the
 * last row asks for older events once until the list moves away from the bottom.
 */
@RunWith(RobolectricTestRunner.class)
public class MySectionListTest {

    static class Rows extends BaseAdapter implements MySectionList.SectionRowChecker {
        final int[] types = {1, 0, 0, 1, 0};

        @Override
        public boolean isSectionPosition(int viewType) {
            return viewType == 1;
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return types[position];
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText("row " + position);
            view.setMinHeight(40);
            return view;
        }
    }

    @Test
    public void rowsFindTheirSectionAndTheBottomIsReportedOnce() {
        MySectionList list = new MySectionList(RuntimeEnvironment.getApplication());
        list.setAdapter(new Rows());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        assertEquals(0, list.findSectionPosition(2));
        assertEquals(3, list.findSectionPosition(4));
        assertEquals(3, list.findSectionPosition(3));

        final int[] bottoms = {0};
        list.setOnScrollToBottomListener(new MySectionList.ScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                bottoms[0]++;
            }
        });
        SectionScrollListener scroll = new SectionScrollListener(list);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, bottoms[0]);
    }
}

/*
 * Keeps all order-detail binding and swaps in the tablet layout, which must carry the same view
 * IDs.
 */
package com.drarano.mydlink.cnvr.subscription;

import app.resources.LayoutIds;

public class OrderDetailTabletFragment extends OrderDetailFragment {
    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_order_detail_tablet;
    }
}

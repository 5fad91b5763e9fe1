/*
 * Passes both data-change and invalidation notices from an adapter to the owning section list,
 * which rebuilds its sections in either case.
 */
package com.drarano.framework.ui.control;

import android.database.DataSetObserver;

/**
 * 分区数据观察者
 * 集成自DataSetObserver类，负责监控数据源更新状态
 */
class SectionDataObserver extends DataSetObserver {
    final MySectionList sectionList;
    
    SectionDataObserver(MySectionList sectionList) {
        this.sectionList = sectionList;
    }
    
    @Override
    public void onChanged() {
        this.sectionList.refreshSections();
    }
    
    @Override
    public void onInvalidated() {
        this.sectionList.refreshSections();
    }
}

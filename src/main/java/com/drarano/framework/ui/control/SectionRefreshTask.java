/*
 * Wraps the owning section list's section rebuild as a Runnable, so it can be posted or run later.
 */
package com.drarano.framework.ui.control;

/**
 * 分区刷新任务
 * 集成自Runnable接口，用于刷新Section
 */
class SectionRefreshTask implements Runnable {
    final MySectionList sectionList;
    
    SectionRefreshTask(MySectionList sectionList) {
        this.sectionList = sectionList;
    }
    
    @Override
    public void run() {
        this.sectionList.refreshSections();
    }
}

/*
 * Moves the owner's pager one page forward after storing the current page in the owner. On the
 * last page, for example index 4 when pageIconIds holds 5 entries, nothing happens.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final SetupStepFragment owner;
    NextPageClickListener(SetupStepFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onClick(View v) {
        owner.currentPage = owner.viewPager.getCurrentItem();
        if ((owner.currentPage >= 0) && (owner.currentPage < owner.pageIconIds.size())) {
            if ((owner.currentPage + 1) < owner.pageIconIds.size()) {
                owner.viewPager.setCurrentItem(owner.currentPage + 1);
            }
        }
    }
}

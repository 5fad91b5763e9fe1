/*
 * Moves the owner's pager one page back after storing the current page in the owner. On the first
 * page, index 0, nothing happens, because index -1 fails the check.
 */
package com.drarano.mydlink.litewizard;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
    final SetupStepFragment owner;
    PrevPageClickListener(SetupStepFragment _owner) {
        owner = _owner;
    }
    @Override
    public void onClick(View v) {
        owner.currentPage = owner.viewPager.getCurrentItem();
        if ((owner.currentPage >= 0) && (owner.currentPage < owner.pageIconIds.size())) {
            if ((owner.currentPage - 1) >= 0) {
                owner.viewPager.setCurrentItem(owner.currentPage - 1);
            }
        }
    }
}

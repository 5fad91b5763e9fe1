/*
 * Click listener that calls the owning WAN fragment's showPortDialog on every click.
 */
package app.router.status;

import android.view.View;

class SectionRefreshListener implements View.OnClickListener {
    final RouterWanFragment owner;
    SectionRefreshListener(RouterWanFragment tgt) {
        owner = tgt;
    }

    @Override
    public void onClick(View v) {
        owner.showPortDialog();

    }
}

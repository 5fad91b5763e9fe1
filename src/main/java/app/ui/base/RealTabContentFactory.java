/*
 * Supplies tab content for BaseTabFragment: every tab gets the same shared container view, looked
 * up in the owner's root view.
 */
package app.ui.base;

import android.view.View;
import android.widget.TabHost;

import app.resources.id.ViewIds;

class RealTabContentFactory implements TabHost.TabContentFactory {
    final BaseTabFragment owner;

    RealTabContentFactory(BaseTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public View createTabContent(String tag) {
        // This reads rootView when the tab is added, so onCreateView must have set it by then.
        return owner.rootView.findViewById(ViewIds.realtabcontent);
    }
}

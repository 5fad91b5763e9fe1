/*
 * On click, has the owning status fragment swap in a new router settings fragment under a fixed
 * tag.
 */
package app.router.status;

import android.view.View;

class RtSettingClickListener implements View.OnClickListener {

    final RouterStatusFragment owner;

    RtSettingClickListener(RouterStatusFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.replaceFragment(new RouterSettingFragment(), "RTSettingFgmtLand");
    }
}

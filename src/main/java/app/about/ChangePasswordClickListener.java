/*
 * Click handler for the change-password row: each tap asks the owning profile fragment to replace
 * itself with a new ChangePasswordFragment named ChangePassword.
 */
package app.about;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {

    final MyProfileFragment owner;

    ChangePasswordClickListener(MyProfileFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.replaceFragment(new ChangePasswordFragment(), "ChangePassword");
    }
}

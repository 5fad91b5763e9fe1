/*
 * Click handler for the change-email row: each tap asks the owning profile fragment to replace
 * itself with a new ChangeEmailFragment named ChangeEmail.
 */
package app.about;

import android.view.View;

class ChangeEmailClickListener implements View.OnClickListener {

    final MyProfileFragment owner;

    ChangeEmailClickListener(MyProfileFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.replaceFragment(new ChangeEmailFragment(), "ChangeEmail");
    }
}

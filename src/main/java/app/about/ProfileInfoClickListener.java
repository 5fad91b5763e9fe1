/*
 * Click handler for the profile-info row: each tap asks the owning profile fragment to replace
 * itself with a new MyProfileInfoFragment named MyProfileInfo.
 */
package app.about;

import android.view.View;

class ProfileInfoClickListener implements View.OnClickListener {

    final MyProfileFragment owner;

    ProfileInfoClickListener(MyProfileFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.replaceFragment(new MyProfileInfoFragment(), "MyProfileInfo");
    }
}

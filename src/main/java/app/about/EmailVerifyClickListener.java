/*
 * Tapping the e-mail row opens the verify-email dialog, but only after a profile has loaded and
 * its getPinned() is false, which is the case loadProfile marks with the warning icon.
 */
package app.about;

import android.view.View;

class EmailVerifyClickListener implements View.OnClickListener {

    final MyProfileFragment owner;

    EmailVerifyClickListener(MyProfileFragment owner)
    {
        this.owner = owner;
    }


    @Override
    public void onClick(View view) {
        if(owner.profileData!=null && !owner.profileData.getPinned()) {
            owner.verifyEmailDialog.show();
        }
    }
}

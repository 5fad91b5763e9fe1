/*
 * Click handler for the delete-account row: each tap asks the owning profile fragment to replace
 * itself with a new DeleteAccountFragment named DeleteAccountDesc.
 */
package app.about;

import android.view.View;

class DeleteAccountClickListener implements View.OnClickListener {

    final MyProfileFragment owner;

    DeleteAccountClickListener(MyProfileFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.replaceFragment(new DeleteAccountFragment(), "DeleteAccountDesc");
    }
}

package app.about;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * Opens country selection, seeded with the stored getCountry() value rather than the displayed
 * text.
 */
class SelectCountryClickListener implements View.OnClickListener {

    final MyProfileInfoFragment owner;

    SelectCountryClickListener(MyProfileInfoFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        Bundle args = new Bundle();
        // Needs a loaded profile; a null profileData throws here.
        args.putString("key_name", owner.profileData.getCountry());


        Fragment fragment = new SelectCountryFragment();
        fragment.setArguments(args);
        owner.replaceFragment(fragment, "SelectCountry");
    }
}

package app.about;

import android.view.View;

import com.drarano.mydlinkplus.R;

/**
 * Click handler for the news row: each tap flips the owner's newsEnabled and redraws the switch
 * image to match.
 */
class ToggleNewsClickListener implements View.OnClickListener {

    final MyProfileInfoFragment owner;

    ToggleNewsClickListener(MyProfileInfoFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The change stays local until the apply button runs saveProfile, which sends the current
        // value.
        owner.newsEnabled = !owner.newsEnabled;
        if(owner.newsEnabled)
            owner.newsSwitch.setImageResource(R.drawable.switch_on);
        else
            owner.newsSwitch.setImageResource(R.drawable.switch_off);
    }
}

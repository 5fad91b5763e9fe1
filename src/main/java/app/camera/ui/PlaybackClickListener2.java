/*
 * Opens the landscape playback main page from the firmware fragment. It pops back to the existing
 * "PlaybackMainpageLand" entry if the back stack holds one; otherwise it replaces the current
 * fragment with a new PlaybackMainLandFragment.
 */
package app.camera.ui;

import android.view.View;

import app.ui.base.BaseActivity;

import com.drarano.mydlink.playback.PlaybackMainLandFragment;

class PlaybackClickListener2 implements View.OnClickListener {
   final FirmwareFragment owner;

   PlaybackClickListener2(FirmwareFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      if(((BaseActivity)this.owner.getActivity()).findFragmentInStack("PlaybackMainpageLand") != null) {
         this.owner.popToFragment("PlaybackMainpageLand");
      } else {
         this.owner.replaceFragment(new PlaybackMainLandFragment(), "PlaybackMainpageLand");
      }

   }
}

/*
 * Click handler that first asks the login fragment to validate its input. If that passes, it
 * clears stored user data, resets MainActivity's library type, pending action and broadcast state,
 * then requests a new login.
 */
package app.camera.ui;

import android.view.View;

import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LibType;
import com.drarano.mydlink.lite20.MainActivity;

class DisconnectClickListener implements View.OnClickListener {
    final LoginFragment owner;

    DisconnectClickListener(LoginFragment loginFragment) {
        this.owner = loginFragment;
    }

    @Override
    public void onClick(View view) {
        // When validation fails, nothing is reset and no login is requested.
        if (this.owner.validateInput()) {
            this.owner.clearUserData();
            MainActivity.setLibType(LibType.Lib_None);
            MainActivity.setPendingAction("");
            AppBroadcasts.setState(-1);
            this.owner.requestLogin();
        }
    }
}

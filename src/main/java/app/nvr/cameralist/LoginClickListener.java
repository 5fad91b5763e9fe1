/*
 * Forwards clicks on the login button to LoginFragment.login.
 */
package app.nvr.cameralist;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final LoginFragment login;

    LoginClickListener(LoginFragment login) {
        this.login = login;
    }

    @Override
    public void onClick(View v) {
        login.login();

    }

}

/*
 * Enables the login button only while the password field holds text; LoginFragment attaches this
 * watcher in setupViews.
 */
package app.nvr.cameralist;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

class PasswordWatcher implements TextWatcher {
    final LoginFragment login;

    PasswordWatcher(LoginFragment login) {
        this.login = login;
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Log only the length, never the password itself
        Log.d("KEY", String.valueOf(s.length()));
        // When ERROR_PWD handling clears the field, length 0 takes the else branch and disables
        // the button until something is typed.
        if (s.toString().length() > 0) {

            login.loginButton.setEnabled(true);

        } else {
            login.loginButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}

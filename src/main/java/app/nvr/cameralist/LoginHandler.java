/*
 * Handles LoginError messages posted by LoginFragment on the handler's thread. Each one first
 * dismisses the loading dialog and then shows the matching dialog. Messages of any other kind are
 * ignored.
 */
package app.nvr.cameralist;

import android.os.Handler;
import android.os.Message;

import java.io.Serializable;

class LoginHandler extends Handler {
    final LoginFragment login;

    LoginHandler(LoginFragment login) {
        this.login = login;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof LoginFragment.LoginError) {
            login.loadingDialog.dismiss();
            switch ((LoginFragment.LoginError) msg.obj) {
                case ERROR_PWD:
                    login.loginFailedDialog.show();
                    // The stored password is cleared in both the session and the field, and the
                    // list is saved, so auto login will not retry a wrong password.
                    login.session.setPassword("");
                    login.passwordField.setText("");
                    login.loginStore.getNetworkInfo().saveLogins(login.getActivity(), login.loginStore.getHost(),
                            (Serializable) login.savedLogins);
                    break;
                case ERROR_NETWORK:
                    login.networkDialog.show();
                    break;
                case ERROR_DISCONNECT:
                    login.timeoutDialog.show();
                    break;
                default:
                    break;
            }
        }
    }
}

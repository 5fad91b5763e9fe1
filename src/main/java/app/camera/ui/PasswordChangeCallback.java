/*
 * Applies the result of a camera password change. A non-empty map counts as success: a saved
 * password is replaced, the camera's session and player are dropped, a success message is shown
 * and the colon-formatted MAC is sent to the activity. A null or empty map shows a failure message
 * and leaves the screen. The progress indicator is hidden in both cases.
 */
package app.camera.ui;

import app.ui.base.BaseActivity;

import android.text.TextUtils;

import java.util.Map;

import app.camera.stream.PlayerRegistry;
import app.camera.stream.SessionRegistry;
import app.obtevel.control.DeviceInfoController;
import app.prefs.DevicePrefs;
import app.res.drawable.StringResources;

class PasswordChangeCallback implements DeviceInfoController.PasswordCallback {

    final ChangePasswordFragment owner;

    PasswordChangeCallback(ChangePasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Map<String, String> map) {
        if (map != null && map.size() > 0) {
            String mac = owner.camera.getMac();
            // Builds a colon-separated MAC from pairs of characters, so that "001122AABBCC"
            // becomes "00:11:22:AA:BB:CC". The MAC must have an even length, or the last substring
            // runs past its end.
            String encryptedMac = mac.substring(0, 2);
            for (int i = 2; i < mac.length(); i += 2) {
                encryptedMac += ":" + mac.substring(i, i + 2);
            }
            // Only a password already saved for this MAC is overwritten, and a camera with no
            // saved password gets none stored.
            if (!TextUtils.isEmpty(DevicePrefs.loadLocalPassword(owner.getActivity(), encryptedMac))) {
                DevicePrefs.saveEncodedPassword(owner.getActivity(), encryptedMac, owner.newPasswordField.getText().toString());
            }
            // The camera's session and player, kept for its live view, sign in with the old password: they go,
            // so the camera opened from the list again starts with the password the list gives.
            SessionRegistry.getInstance().removeSession(owner.camera.getSessionKey());
            PlayerRegistry.getInstance().unregister(owner.camera.getSessionKey());
            String message = owner.getString(StringResources.CHANGE_PASSWORD) + " " + owner.getString(StringResources.successfully);
            owner.showPasswordChangeResult(message);
            ((BaseActivity) owner.getActivity()).sendData("id_change_camera_password", encryptedMac);
        } else {
            owner.showPasswordChangeResult(owner.getString(StringResources.password_setting_failed));
            owner.goBack();
        }
        owner.setProgressVisible(false);
    }
}

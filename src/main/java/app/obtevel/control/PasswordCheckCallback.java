/*
 * Callback wrapper that sits between the password update thread and the caller, filtering the
 * camera's reply before it reaches the caller's callback.
 */
package app.obtevel.control;

import java.util.Map;

class PasswordCheckCallback implements DeviceInfoController.PasswordCallback {
    final String password;
    final DeviceInfoController.PasswordCallback callback;
    String storedPassword = null;
    final DeviceInfoController owner;

    PasswordCheckCallback(DeviceInfoController owner, DeviceInfoController.PasswordCallback callback, String password) {
        this.owner = owner;
        this.callback = callback;
        this.password = password;
    }

    // Passes the result on only when the camera reports back the password that was sent
    @Override
    public void onResult(Map<String, String> data) {
        if (this.callback != null) {
            // A null or empty reply counts as failure, so the caller gets null.
            if (data == null || data.size() <= 0) {
                this.callback.onResult(null);
                return;
            }
            this.storedPassword = data.get("password");
            // The value sent was the encrypted string, so the camera must echo that exact string.
            // Sending X and receiving X passes the map through, while a missing password key gives
            // null and fails.
            if (this.password.equals(this.storedPassword)) {
                this.callback.onResult(data);
            } else {
                this.callback.onResult(null);
            }
        }
    }
}

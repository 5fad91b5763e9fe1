/*
 * Callback wrapper that turns the camera's reply to a rename into the single name string the
 * caller expects, or null on failure.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.Map;

class RenameCallback implements DeviceInfoController.MapCallback {
    final DeviceInfoController owner;
    final DeviceInfoController.NameCallback callback;
    final String name;

    RenameCallback(DeviceInfoController owner, DeviceInfoController.NameCallback callback, String name) {
        this.owner = owner;
        this.callback = callback;
        this.name = name;
    }

    @Override
    public void onResult(Map<String, String> data) {
        String detail;
        if (this.callback != null) {
            // For DCS940L the requested name is reported back without looking at the reply, even
            // when the reply is null.
            if (this.owner.mode == CameraModel.DCS940L) {
                this.callback.onResult(name);
            } else if (data == null || data.size() <= 0) {
                this.callback.onResult(null);
            } else {
                // Other models echo the name under the key used in the request, CameraName for
                // ALPHA and name otherwise. A missing key gives null.
                detail = this.owner.mode == CameraModel.ALPHA ? data.get("CameraName") : data.get("name");
                this.callback.onResult(detail);
            }
        }
    }
}

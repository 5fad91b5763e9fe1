/*
 * Singleton front for camera identity settings: reading and changing camera info and the name,
 * updating the admin password and reading the notification stream settings. Each request runs on a
 * new worker thread that builds a CGI path from the fields here, appends parameters and parses the
 * key-value reply. Rename and password calls wrap the caller's callback in RenameCallback or
 * PasswordCheckCallback, which check the camera's reply before the caller sees it.
 */
package app.obtevel.control;

import app.http.engine.CryptoUtil;
import app.rentefen.model.CameraModel;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoController extends DeviceHttpClient {
    private static DeviceInfoController instance = null;
    String cameraInfoCgi = "/config/camera_info.cgi";
    private String infoCgi = "/common/info.cgi";
    String notifyStreamCgi = "/config/notify_stream.cgi";
    String setNameCgi = "/SetName.cgi";
    String systemCgi = "/system.cgi";
    String userModCgi = "/config/user_mod.cgi";

    public interface MapCallback {
        void onResult(Map<String, String> data);
    }

    public interface NameCallback {
        void onResult(String name);
    }

    public interface PasswordCallback {
        void onResult(Map<String, String> data);
    }

    private DeviceInfoController() {
        this.TAG = "DeviceInfoController";
    }

    public static DeviceInfoController getInstance() {
        if (instance == null) {
            instance = new DeviceInfoController();
        }
        return instance;
    }

    public void getCameraInfo(Map<String, Object> params, MapCallback callback) {
        new GetCameraInfoThread(this, params, callback).start();
    }

    public void updateCameraPassword(Map<String, Object> params, PasswordCallback callback) {
        new SetCameraPasswordThread(this, params, callback).start();
    }

    public void setCameraName(String name, NameCallback callback) {
        try {
            Map<String, Object> params = new HashMap();
            // The parameter key depends on the model: ALPHA takes CameraName and every other model
            // takes name. GetCameraInfoThread chooses the matching CGI by the same mode.
            if (this.mode == CameraModel.ALPHA) {
                params.put("CameraName", name);
            } else if (this.mode == CameraModel.DCS940L) {
                params.put("name", name);
            } else {
                params.put("name", name);
            }
            getCameraInfo(params, new RenameCallback(this, callback, name));
        } catch (Exception e) {
            // Reached only if building the request throws on this calling thread, so in that case
            // the callback runs here, synchronously, with null.
            callback.onResult(null);
            logError("setRename", e);
        }
    }

    public void setCameraPassword(String oldPassword, PasswordCallback callback) {
        try {
            Map<String, Object> params = new HashMap();
            // The account name is fixed as admin.
            params.put("name", "admin");
            // The password is encrypted before sending, and PasswordCheckCallback keeps the same
            // encrypted string to compare against the camera's reply.
            String password = CryptoUtil.encrypt(oldPassword);
            params.put("password", password);
            updateCameraPassword(params, new PasswordCheckCallback(this, callback, password));
        } catch (Exception e) {
            callback.onResult(null);
            logError("setCameraPassword", e);
        }
    }

    public void getNotificationStream(MapCallback callback) {
        new GetNotificationStreamThread(this, callback).start();
    }
}

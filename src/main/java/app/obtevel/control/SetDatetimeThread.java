/*
 * Switches the camera's clock to NTP mode on its own thread, adding the time zone when one is
 * given, and reports the reply lines. The request goes through the socket first and through
 * setBody when that yields nothing; errors are logged and end up reported as null. The callback is
 * called without a null check, so it must not be null.
 */
package app.obtevel.control;

import android.text.TextUtils;

import app.rentefen.model.CameraModel;

import java.util.List;
import java.util.TimeZone;

class SetDatetimeThread extends Thread {
    private List<String> results;
    final DateTimeController controller;
    final String timeZoneName;
    final DateTimeController.ListCallback callback;

    SetDatetimeThread(DateTimeController controller, String timezone, DateTimeController.ListCallback listener) {
        super();
        this.controller = controller;
        this.timeZoneName = timezone;
        this.callback = listener;
    }

    @Override
    public void run() {
        TimeZone timeZone = TimeZone.getDefault();
        timeZone.getID();
        String _time_zone = this.timeZoneName;
        StringBuilder url = new StringBuilder();
        // ALPHA uses DateTimeMode=0, TimeZoneIndex and ConfigReboot=No; other models use method=1
        // and timezone. TextUtils.isEmpty treats null and "" alike, so either leaves the zone out;
        // a non-ALPHA zone of "21" ends the URL with &timezone=21.
        if (this.controller.mode == CameraModel.ALPHA) {
            if (!TextUtils.isEmpty(_time_zone)) {
                url.append("/datetime.cgi").append("?").append("DateTimeMode=0").append("&").append("TimeServerIPAddress=" + "ntp1.vendor.example").append("&").append("TimeZoneIndex=" + _time_zone).append("&").append("ConfigReboot=No");
            } else {
                url.append("/datetime.cgi").append("?").append("DateTimeMode=0").append("&").append("TimeServerIPAddress=" + "ntp1.vendor.example").append("&").append("ConfigReboot=No");
            }
        } else {
            url.append("/config/datetime.cgi").append("?").append("method=1").append("&").append("timeserver=" + "ntp1.vendor.example");
            if (!TextUtils.isEmpty(_time_zone)) {
                url.append("&").append("timezone=" + _time_zone);
            }
        }
        try {
            this.controller.config.timeoutMillis = this.controller.randomNonce(this.controller.port2);
            this.results = this.controller.requestViaSocket(url.toString(), this.controller.randomNonce(this.controller.port2));
            if (this.results == null || this.results.size() == 0) {
                this.results = this.controller.setBody(url.toString());
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            this.controller.logError("setCameraDatetime", e2);
        }
        // An empty list counts as failure, the same as null.
        if (this.results == null || this.results.size() <= 0) {
            this.callback.onResult(null);
        } else {
            this.callback.onResult(this.results);
        }
    }
}

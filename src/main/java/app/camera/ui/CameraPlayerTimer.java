/*
 * Counts down a live-view time limit for a LiveViewFragment. Each tick stores the remaining time
 * in the fragment's static timeoutMillis, updates its countdown label, and posts a
 * ShowViewRunnable when under a minute remains and the timer layout is hidden. On finish it stops
 * any recording and clears the fragment's timeoutTimer. It then stops the stream for a camera or
 * pauses live view for an NVR, calls handleTimeout and shows a time-limit error dialog.
 */
package app.camera.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import app.res.drawable.StringResources;
import app.rentefen.model.DeviceInfo;

class CameraPlayerTimer extends CountDownTimer {
    final LiveViewFragment fragment;

    CameraPlayerTimer(LiveViewFragment theAudioRecord, long totalMs, long intervalMs) {
        super(totalMs, intervalMs);
        fragment = theAudioRecord;
    }

    @Override
    public void onFinish() {

        if(fragment.isRecording){
            fragment.stopRecord();
        }
        fragment.timeoutTimer.cancel();
        fragment.timeoutTimer = null;
        fragment.countDownText.setText(": 0");
        if (fragment.device.getKind() == DeviceInfo.DeviceKind.CAMERA_DEVICE) {
            if(fragment.camPlayer!= null)
                fragment.camPlayer.stopStream(false);
        } else if (fragment.device.getKind() == DeviceInfo.DeviceKind.NVR_DEVICE) {
            if(fragment.camPlayer!= null)
                fragment.camPlayer.pauseLiveview();
        }

        fragment.handleTimeout();

        fragment.showErrorDialog(
                fragment.getString(StringResources.connection_timeout_info),
                fragment.getString(StringResources.time_limit_errmsg));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LiveViewFragment.timeoutMillis = millisUntilFinished;
        fragment.countDownText.setText(": " + millisUntilFinished / 1000);
        // Example: 59999 ms left shows ": 59" and passes this check, while 60000 ms shows ": 60"
        // and does not.
        if ((millisUntilFinished < 60000)) {
            if (fragment.timerLayout.getVisibility() != View.VISIBLE) {
                new Handler().post(new ShowViewRunnable(this));
            }

        }
    }
}

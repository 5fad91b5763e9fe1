/*
 * Drives the on-screen recording clock. Each tick writes the elapsed seconds into the owner,
 * disables its controls and shows the time as minutes and seconds. When the countdown ends,
 * recording is stopped and an over-time alert is shown.
 */
package app.camera.ui;

import android.os.CountDownTimer;

class CountdownTickTimer extends CountDownTimer {

    final LiveViewFragment owner;
    private int elapsedSeconds;

    CountdownTickTimer(LiveViewFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.elapsedSeconds = 0;
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.stopRecord();
        owner.showOverRecordingAlert();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        final long longValue = (long) elapsedSeconds;
        this.owner.recordedMillis = longValue;
        // Example: with elapsedSeconds at 3725 the seconds part is 5 and the minutes 62, wrapped
        // to 2, so the label reads 02:05 and the hour is dropped.
        final int secondsPortion = (int) (longValue % 60L);
        int minutesPortion = elapsedSeconds / 60;
        if (minutesPortion < 1) {
            minutesPortion = 0;
        }
        else if (minutesPortion > 1 && minutesPortion < 60) {
            minutesPortion %= 60;
        }
        else if (minutesPortion >= 60) {
            minutesPortion %= 60;
        }
        this.owner.setControlsEnabled(false);
        this.owner.videoRecTime.setText(String.format("  %02d:%02d", minutesPortion, secondsPortion));
        // The counter is incremented after the label is set, so the first tick shows 00:00.
        ++elapsedSeconds;
    }
}

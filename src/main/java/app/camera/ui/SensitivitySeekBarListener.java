/*
 * Seek bar listener for the motion panel's sensitivity slider. Every progress change is written
 * straight to settings.batteryLevel and shown as a percent, for example 45 as "45%". The panel's
 * onDestroy compares that field with the value saved at open.
 */
package app.camera.ui;

import android.widget.SeekBar;

class SensitivitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MotionDetectionPanel outer;

    SensitivitySeekBarListener(MotionDetectionPanel motionDetectionPanel) {
        this.outer = motionDetectionPanel;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.outer.settings.batteryLevel = progress;
        this.outer.percentageText.setText(this.outer.settings.batteryLevel + "%");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

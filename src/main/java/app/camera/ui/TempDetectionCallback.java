/*
 * Receives thermal detection results for TemperatureDetectionFragment, copies the thresholds and
 * unit both into the owner's settings object and into its own fields, and then posts TEMPMODE to
 * the owner's handler.
 */
package app.camera.ui;

import app.obtevel.control.ThermalController;
import app.logging.Logger;
import app.camera.model.PlayerEvent;

import java.util.Map;

class TempDetectionCallback implements ThermalController.ThermalResultListener {
    final TemperatureDetectionFragment owner;

    TempDetectionCallback(TemperatureDetectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onThermalResult(Map<String, String> result) {
        // A null result still posts TEMPMODE but leaves all values and resumed unchanged.
        if (result == null) {
            Logger.debug(TemperatureDetectionFragment.TAG, "getTempDetection", "return null");
            owner.handler.sendMessage(owner.handler.obtainMessage(0, PlayerEvent.TEMPMODE));
        } else {
            Logger.debug(TemperatureDetectionFragment.TAG, "getTempDetection", "return " + result);
            // Each key is optional, and a missing key keeps the earlier value. Integer.valueOf
            // turns "30" into 30 but throws NumberFormatException on text that is not a number.
            // The high threshold goes into settings.recordingMode and the low one into
            // settings.storageStatus.
            String highThreshold = result.get("high_threshold");
            if (highThreshold != null) {
                owner.settings.recordingMode = Integer.valueOf(highThreshold);
                owner.highThreshold = Integer.valueOf(highThreshold);
            }
            String lowThreshold = result.get("low_threshold");
            if (lowThreshold != null) {
                owner.settings.storageStatus = Integer.valueOf(lowThreshold);
                owner.lowThreshold = Integer.valueOf(lowThreshold) ;
            }
            String unit = result.get("unit");
            if (unit != null) {
                // Only exactly "C" gives true; any other unit, including "c", gives false.
                owner.settings.notificationsEnabled = unit.equals("C");
                owner.celsius = unit.equals("C");
            }

            owner.handler.sendMessage(owner.handler.obtainMessage(0, PlayerEvent.TEMPMODE));
            // Set only on a non-null result, after TEMPMODE has been queued.
            owner.resumed = true;
        }
    }
}

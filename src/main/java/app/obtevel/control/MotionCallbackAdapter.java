/*
 * Adapts a MotionSettingCallback to a MotionValueCallback by reducing the returned map to one
 * integer with parseEnabled.
 */
package app.obtevel.control;

import java.util.Map;

class MotionCallbackAdapter implements MotionDetectionController.MotionSettingCallback {
    final MotionDetectionController controller;
    final MotionDetectionController.MotionValueCallback listener;

    MotionCallbackAdapter(MotionDetectionController controller, MotionDetectionController.MotionValueCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onResult(boolean result, Map<String, String> map) {
        // The success flag is ignored; after an exception, MotionSetThread passes a null map here.
        if (listener != null) {
            int value = controller.parseEnabled(map);
            listener.onValue(value);
        }
    }
}

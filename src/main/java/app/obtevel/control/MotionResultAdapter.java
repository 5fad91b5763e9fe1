/*
 * Adapts a MotionMapCallback to a MotionValueCallback through parseEnabled; a null map from a
 * failed query is passed on unchanged.
 */
package app.obtevel.control;

import java.util.Map;

class MotionResultAdapter implements MotionDetectionController.MotionMapCallback {
    final MotionDetectionController controller;
    final MotionDetectionController.MotionValueCallback listener;

    MotionResultAdapter(MotionDetectionController controller, MotionDetectionController.MotionValueCallback listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onMap(Map<String, String> map) {
        if (listener != null) {
            int value = controller.parseEnabled(map);
            listener.onValue(value);
        }
    }
}

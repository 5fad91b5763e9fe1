/*
 * Continues a motion update once the current settings arrive. It reads the mask, replaces it in
 * params with a full mask when countZeros reports a positive count, then posts params. A null map,
 * a negative count or an exception reaches the listener as -1.
 */
package app.obtevel.control;

import app.rentefen.model.CameraModel;

import java.util.Map;

class MotionMaskCallbackAdapter implements MotionDetectionController.MotionMapCallback {
    final MotionDetectionController controller;
    final MotionDetectionController.MotionValueCallback listener;
    final Map params;

    MotionMaskCallbackAdapter(MotionDetectionController controller, MotionDetectionController.MotionValueCallback listener, Map params) {
        this.controller = controller;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void onMap(Map<String, String> map) {
        try {
            if (map == null) {
                if (listener != null) listener.onValue(-1);
                return;
            }
            // ALPHA cameras keep the mask under KEY_MOTION_BLOCK_SET and other models under
            // KEY_MBMASK; the same key is written back.
            String mBMask = map.get(controller.mode == CameraModel.ALPHA
                    ? MotionDetectionController.KEY_MOTION_BLOCK_SET
                    : MotionDetectionController.KEY_MBMASK);
            int diff = controller.countZeros(mBMask);
            // A count of 3 builds "111" on ALPHA and "FFF" otherwise. The caller's params map is
            // changed in place.
            if (diff > 0) {
                StringBuilder maskBuilder = new StringBuilder();
                while (diff != 0) {
                    if (controller.mode == CameraModel.ALPHA) {
                        maskBuilder.append("1");
                    } else {
                        maskBuilder.append("F");
                    }
                    diff--;
                }
                if (controller.mode == CameraModel.ALPHA) {
                    params.put(MotionDetectionController.KEY_MOTION_BLOCK_SET, maskBuilder.toString());
                } else {
                    params.put(MotionDetectionController.KEY_MBMASK, maskBuilder.toString());
                }
                controller.postMotionSettings(params, listener);
            } else if (diff == 0) {
                controller.postMotionSettings(params, listener);
            } else if (diff < 0) {
                if (listener != null) {
                    listener.onValue(-1);
                }
            }
        } catch (Exception e) {
            // Failures in reading the mask or in posting both end as -1 and are logged.
            e.printStackTrace();
            if (listener != null) {
                listener.onValue(-1);
            }
            controller.logError("getMotionDetectionMask", e);
        }
    }
}

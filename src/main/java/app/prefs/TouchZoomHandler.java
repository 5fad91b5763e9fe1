/*
 * Turns touch events into one-finger panning and pinch zooming on a MediaView, and stores the zoom
 * on the PlaybackState. setDevice and setMediaView must be called before init, and init before
 * onTouch, since each uses the earlier objects. touchMode links the gesture callbacks to onTouch:
 * 0 is idle, 1 is drag and 2 is pinch. Scale always stays between minScale and maxScale.
 */
package app.prefs;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.camera.model.PlaybackState;

import com.drarano.media.ui.MediaView;

//--------------------------------------------------------
//--------------------------------------------------------
public class TouchZoomHandler {
    private PlaybackState device;
    private ScaleGestureDetector scaleDetector;
    private int touchMode = 0;
    private float minScale = 1.0f;
    private float maxScale = 4.0f;
    private MediaView mediaView;
    private PointF lastTouch = new PointF();

    public void setDevice(PlaybackState device) {
        this.device = device;
    }//setDevice

    public void setMediaView(MediaView root) {
        mediaView = root;
    }//setMediaView
//----------------------------------------------
    public void init(Context context) {
        //--init scaling--
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Starts each session fully zoomed out, with the device and view agreeing on minScale.
        device.setZoomScale(minScale);
        mediaView.translateView(minScale, maxScale);
        mediaView.resetScale();
    }//init

    //----------------------------------------------
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Events whose span did not change are skipped, so the scale only changes when the
            // fingers actually move apart or together.
            float distanceDiff = detector.getCurrentSpan() - detector.getPreviousSpan();
            if (distanceDiff != 0) {
                float mScale = mediaView.getMatrixScale() * detector.getScaleFactor();
                // Clamped to the allowed range. For example, 3.0 × 1.5 = 4.5 becomes 4.0, and 0.8
                // × 1.0 becomes 1.0.
                mScale = Math.min(maxScale, Math.max(mScale, minScale));
                mediaView.zoomView(mScale, detector.getFocusX(), detector.getFocusY());
                device.setZoomScale((double)mScale);
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = 2;
            return true;
        }

    }//ScaleListener

    //----------------------------------------------
    public boolean onTouch(MotionEvent event) {
        try {
            // The detector sees every event before the switch, so onScaleBegin can switch
            // touchMode to pinch first.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                //----------------------------------------------
                case MotionEvent.ACTION_DOWN:
                    lastTouch.set(event.getX(), event.getY());
                    touchMode = 1;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // During a pinch at or below minScale, the view snaps back to minScale at the
                    // origin, so a fully zoomed-out view is reset.
                    if (touchMode == 2) {
                        float mScale = mediaView.getMatrixScale();
                        if (mScale <= minScale) {
                            mediaView.zoomView(minScale, 0.0f, 0.0f);
                            device.setZoomScale(minScale);
                        }
                    }
                    else if (touchMode == 1) {
                        // Moves by the change since the last event. For example, (100,200) to
                        // (110,195) moves by (10,-5). The anchor is then updated so the deltas do
                        // not add up.
                        float dx = event.getX() - lastTouch.x;
                        float dy = event.getY() - lastTouch.y;
                        lastTouch.set(event.getX(), event.getY());
                        mediaView.moveView(dx, dy);
                    }
                    break;

                //----------------------------------------------
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastTouch.set(event.getX(), event.getY());
                    touchMode = 2;
                    break;

                //----------------------------------------------
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture. A finger left down after a pinch does
                    // not pan until the next ACTION_DOWN.
                    touchMode = 0;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Every event is reported as consumed, including ones whose handling threw and was only
        // printed.
        return true;
    }//onTouch

}//TouchZoomHandler

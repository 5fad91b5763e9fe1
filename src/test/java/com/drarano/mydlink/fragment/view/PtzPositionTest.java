package com.drarano.mydlink.fragment.view;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The PTZ position viewer: a pan/tilt position inside the camera's range becomes the
 * marker's place in the hint frame (tilt up moves it up); positions beyond the range are clamped.
 */
@RunWith(RobolectricTestRunner.class)
public class PtzPositionTest {

    @Test
    public void positionsMapIntoTheFrameAndClamp() {
        PtzPositionViewer viewer = new PtzPositionViewer(RuntimeEnvironment.getApplication(), null);
        viewer.setRange(180, -180, 90, -90);

        viewer.placeViewAtPosition(0, 0, viewer.getRedView());
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) viewer.getRedView().getLayoutParams();
        assertEquals(50, p.leftMargin);
        assertEquals(50, p.topMargin);

        viewer.placeViewAtPosition(500, 90, viewer.getRedView());
        p = (FrameLayout.LayoutParams) viewer.getRedView().getLayoutParams();
        assertEquals(180, viewer.getPanPosition());
        assertEquals(90, p.leftMargin);
        assertEquals(10, p.topMargin);
    }
}

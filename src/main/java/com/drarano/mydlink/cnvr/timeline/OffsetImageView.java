/*
 * moveBy places this image view's top-left corner at (deltaX, deltaY) inside its parent, keeps its
 * current width and height, and then invalidates it so it redraws.
 */
package com.drarano.mydlink.cnvr.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OffsetImageView extends ImageView {
    public OffsetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveBy(int deltaX, int deltaY) {
        layout(deltaX, deltaY, deltaX + getWidth(), deltaY + getHeight());
        invalidate();
    }
}

/*
 * A view that decodes the up and down arrow drawables when it is constructed and otherwise keeps
 * View's default drawing and touch handling. place lays it out at the given edges and gives it a
 * fully transparent background.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import app.resources.DrawableRes;

public class ArrowView extends View {

    public ArrowView(Context context) {
        super(context);
        loadBitmaps(context);
    }

    void loadBitmaps(Context context) {
        final Resources res = context.getResources();
        BitmapFactory.decodeResource(res, DrawableRes.up);
        BitmapFactory.decodeResource(res, DrawableRes.down);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Takes the left, top, right and bottom edges in the parent, not a width and height.
     */
    public void place(int x, int y, int right, int bottom) {
        layout(x,y,right,bottom);
        setBackgroundColor(Color.argb(0, 0, 0, 0));
    }
}

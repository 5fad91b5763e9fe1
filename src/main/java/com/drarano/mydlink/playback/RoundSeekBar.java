/*
 * SeekBar subclass whose onDraw only calls the standard drawing, so it looks like a plain SeekBar.
 * Its three constructors match the usual View forms, for creating it in code or inflating it from
 * a layout.
 */
package com.drarano.mydlink.playback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RoundSeekBar extends SeekBar
{
    private Paint paint = new Paint();
    private RectF bounds = new RectF();
    
    public RoundSeekBar(Context context) {
        super(context);
    }

    public RoundSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
       super.onDraw(canvas);
    }
}

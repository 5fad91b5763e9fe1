package com.drarano.mydlink.litewizard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under the setup step pages; the dot of the page shown is drawn brighter.
 */
public class PageIndicator extends View {
    private int totalDots = 0;
    private int activeDot = 0;
    private int dotSpacing = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalNoOfDots(int total) {
        totalDots = total;
        invalidate();
    }

    public void setActiveDot(int index) {
        activeDot = index;
        invalidate();
    }

    public void setDotSpacing(int spacing) {
        dotSpacing = spacing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4f;
        float step = radius * 2 + dotSpacing;
        float x = (getWidth() - step * totalDots + dotSpacing) / 2f + radius;
        for (int i = 0; i < totalDots; i++) {
            paint.setColor(i == activeDot ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}

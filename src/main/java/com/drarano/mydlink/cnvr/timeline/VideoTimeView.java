/*
 * Shows a recording preview: a background frame, the video thumbnail scaled into an inset
 * rectangle, a play overlay, a time label centered below, and optionally a wrapped over-quota
 * alert. setVideoTime builds the label as Today, Yesterday or a full date by comparing with the
 * device clock, and setVideoImage swaps the thumbnail and redraws. The inset rectangle is computed
 * while drawing and then serves as the touch target: lifting a single finger inside it posts
 * message 104 to the handler.
 */
package com.drarano.mydlink.cnvr.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import app.resources.DrawableRes;
import app.resources.StringResources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VideoTimeView extends View {

    /**
     * Full date and time for videos older than yesterday; timeFormat gives only the time for the
     * Today and Yesterday labels.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault());
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    public VideoTimeView(Context context) {
        super(context);
        this.initResources(context);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    /**
     * Allocates resources.
     * @param   context the context.
     */
    //---------------------------------------------------------------------------
    private void initResources(Context context) {
        // With no context nothing is set up, so the paints, bounds and bitmaps stay null.
        if (context == null) {
            return;
        }

        // Starts as a single space. onDraw draws any non-null label, so this one is measured and
        // drawn before setVideoTime runs.
        this.timeLabel = " ";
        this.labelPaint = new Paint( );
        this.labelPaint.setColor(Color.WHITE);
        this.labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.labelPaint.setTextSize(45f);

        this.overQuotaText = context.getResources( ).getString(StringResources.CNVR_TIMELINE_ALERT_OVERQUOTA);
        this.alertPaint = new TextPaint( );
        this.alertPaint.setColor(Color.GRAY);
        this.alertPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.alertPaint.setTextSize(45f);

        // Stays empty until the first draw fills it from the background size; until then isInside
        // matches only the point 0,0.
        this.bounds = new Rect( );
        this.context = context;

        Resources resources = this.context.getResources( );
        // setVideoImage reloads the same default thumbnail when it is given null.
        this.backgroundBitmap = BitmapFactory.decodeResource(resources, DrawableRes.timeline_view);
        this.playBitmap = BitmapFactory.decodeResource(resources, DrawableRes.timeline_view_play);
        this.videoImage = BitmapFactory.decodeResource(resources, DrawableRes.timeline_view_default);
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    Bitmap backgroundBitmap;
    Bitmap playBitmap;
    Bitmap videoImage;

    boolean pressed = false;

    /**
     * Returns the view's own bitmap, not a copy.
     */
    public Bitmap getBackgroundBitmap( ) {
        return this.backgroundBitmap;
    }

    /**
     * The size used once the label must shrink and the base for the alert size; it keeps its value
     * across draws.
     */
    float textSize = 80f;

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    @Override
    protected void onDraw(Canvas chv) {
        super.onDraw(chv);

        if (this.backgroundBitmap != null) {
            chv.drawBitmap(this.backgroundBitmap, 0, 0, null);
        }

        if (this.videoImage != null) {
            // The inset rectangle comes from the background size: a 4% margin on the left, top and
            // bottom, with the right edge at 88% of the width. A 500 x 300 background gives 20,
            // 20, 440, 280. Because this reads backgroundBitmap whenever a thumbnail exists, a
            // background must be loaded too.
            this.bounds.left = (int) (this.backgroundBitmap.getWidth( ) * 0.04);
            this.bounds.top = this.bounds.left;
            this.bounds.right = (int) (this.backgroundBitmap.getWidth( ) * 0.88);
            this.bounds.bottom = this.backgroundBitmap.getHeight( ) - this.bounds.top;

            // The thumbnail is scaled to fill the rectangle whatever its own size or aspect ratio.
            chv.drawBitmap(this.videoImage, null, this.bounds, null);
        }

        if (this.playBitmap != null) {
            // The play overlay is drawn after the thumbnail so it sits above it.
            chv.drawBitmap(this.playBitmap, 0, 0, null);
        }

        if (this.timeLabel != null) {
            String timeString = this.timeLabel;
            float labelLength = this.labelPaint.measureText(timeString);
            // Shrinks the label until it fits the thumbnail width, with each pass lowering
            // textSize by 5 and applying it. The paint starts at 45 while textSize starts at 80,
            // so the first pass sets 75 and later passes keep going down; the reduced size then
            // stays for later labels.
            while (labelLength > this.bounds.width( )) {
                this.textSize -= 5;
                this.labelPaint.setTextSize(this.textSize);
                labelLength = this.labelPaint.measureText(timeString);
            }

            // Centered over the thumbnail: a width of 420 and a label length of 300 give x = 20 +
            // 60 = 80. The baseline is 80 pixels below the thumbnail.
            float posX = this.bounds.left + (this.bounds.width( ) - labelLength) / 2f;

            chv.drawText(this.timeLabel, posX, this.bounds.bottom + 80, this.labelPaint);

            if (this.overRecording) {
                // The alert is 3 larger than textSize, which makes it 83 if the label never had to
                // shrink.
                this.alertPaint.setTextSize(this.textSize + 3);
                // The wrap width is the thumbnail width minus the label's left gap, e.g. 420 - 60
                // = 360, so the alert starts under the label and reaches exactly the thumbnail's
                // right edge.
                int textWidth = this.bounds.width( ) - (int) (this.bounds.width( ) - labelLength) / 2;
                StaticLayout staticLayout = new StaticLayout( this.overQuotaText,
                                                              this.alertPaint,
                                                              textWidth,
                                                              Layout.Alignment.ALIGN_NORMAL,
                                                              1.0f,
                                                              0.0f,
                                                              true );
                // StaticLayout draws from the canvas origin, so the canvas is first moved to the
                // alert's top-left corner, 100 pixels below the thumbnail.
                chv.translate(posX, this.bounds.bottom + 100);
                staticLayout.draw(chv);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionIndex = event.getActionIndex( );
        int action = event.getActionMasked( );
        int pointerCount = event.getPointerCount( );

        boolean handled = false;

        // Multi-touch events are not consumed.
        if (pointerCount != 1) {
            return handled;
        }

        float x = event.getX(actionIndex);
        float y = event.getY(actionIndex);

        if (action == MotionEvent.ACTION_DOWN) {
            handled = true;
            this.pressed = true;
        } else if (action == MotionEvent.ACTION_UP) {
            handled = true;

            if (this.pressed) {
                this.pressed = false;
                this.performClick( );
            }

            // A lift inside the thumbnail rectangle posts message 104 after 10 ms, whether or not
            // the press began there. With no handler, the tap only counts as a click.
            boolean touchPlay = this.isInside(x, y);
            if (touchPlay && this.handler != null) {
                Message playMsg = new Message( );
                playMsg.what = 104;
                this.handler.sendMessageDelayed(playMsg, 10);
            }
        }

        return handled;
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    @Override
    public boolean performClick( ) {
        super.performClick( );
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    String overQuotaText;
    boolean overRecording = false;

    public void setOverRecording(boolean value) {
        // Read on the next draw, because this setter does not invalidate.
        this.overRecording = value;
    }


    public void setVideoImage(Bitmap imageBitmap) {
        // The previous thumbnail is recycled before being replaced, so a bitmap passed in belongs
        // to the view and must not be used by the caller once another image is set. Passing null
        // restores the default image.
        if (this.videoImage != null) {
            this.videoImage.recycle( );
        }

        if (imageBitmap == null) {
            this.videoImage = BitmapFactory.decodeResource(this.context.getResources( ), DrawableRes.timeline_view_default);
        } else {
            this.videoImage = imageBitmap;
        }

        this.invalidate( );
    }

    long videoTime;

    public void setVideoTime(long value) {
        // Day offset 0 gives Today with the time, 1 gives Yesterday with the time, and anything
        // else gives the full date and time. Any exception leaves an empty label. The view is not
        // invalidated, so the new label appears at the next draw.
        this.videoTime = value;
        try {
            int dayOffset = this.getDayOffset( );
            if (dayOffset == 0) {
                String strTime = this.timeFormat.format(this.videoTime);
                this.timeLabel = "      " + context.getString(StringResources.TODAY) + ",    " + strTime;
            } else if (dayOffset == 1) {
                String strTime = this.timeFormat.format(this.videoTime);
                this.timeLabel = context.getString(StringResources.YESTERDAY) + ",    " + strTime;
            } else {
                this.timeLabel = this.dateTimeFormat.format(this.videoTime);
            }
        } catch (Exception ex) {
            this.timeLabel = "";
        }
    }

    /**
     * Returns whether the point lies inside the video image bounds.
     */
    public boolean isInside(float posX, float posY) {
        // Points on the edges count as inside.
        return posX >= this.bounds.left && posX <= this.bounds.right &&
                posY >= this.bounds.top && posY <= this.bounds.bottom;
    }
    
    
    String timeLabel;
    Paint labelPaint;
    TextPaint alertPaint;

    Context context;

    Rect bounds;

    /**
     * Counts the day difference between now and the video only within the same year and month, and
     * returns 2 for any other pair, which selects the full date. A video from the last day of the
     * previous month, viewed on the 1st, therefore shows a full date, and a later day in the
     * current month gives a negative offset, which also shows a full date.
     */
    private int getDayOffset( ) {
        Calendar today = Calendar.getInstance( );
        Calendar date = Calendar.getInstance( );

        today.setTimeInMillis(System.currentTimeMillis( ));
        date.setTimeInMillis(this.videoTime);

        if (today.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == date.get(Calendar.MONTH)) {
            return today.get(Calendar.DAY_OF_MONTH) - date.get(Calendar.DAY_OF_MONTH);
        }

        return 2;
    }

}

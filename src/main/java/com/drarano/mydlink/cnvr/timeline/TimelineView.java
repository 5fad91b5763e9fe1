/*
 * Draws a vertical timeline: a column of fixed-height rows along a line at 20% of the view width,
 * with recorded segments painted over the data rows, time labels counting back from the end time,
 * and an icon for each event spot. Callers size the view with setViewport, set the end time and
 * label step with setTimeRange, and supply content with setData, and then the view draws. Each
 * draw posts message 201 to the handler, and a tap on a spot posts message 101 carrying that spot.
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
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import app.logging.Logger;
import app.resources.DrawableRes;
import com.drarano.mydlink.cnvr.event.EventRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimelineView extends View {

    /**
     * setViewport sets scale to the view width divided by this, so a 616-pixel-wide view doubles
     * line widths and text sizes.
     */
    final int baseWidth = 308;
    final int baseHeight = 1539;
    float scale = 1.0f;

    /**
     * onDraw draws startIndex + 11 rows, which is 31 with the default startIndex of 20.
     */
    final int rowStep = 11;
    final int markerStep = 12;
    final int labelStep = 13;
    final int tickStep = 14;
    final int minorStep = 3;

    public int topPadding = 5;
    public int rowHeight = 145;
    /**
     * Row pitch is 145 + 5 = 150. It is computed once at construction, so later changes to
     * rowHeight or topPadding change neither this nor maxScroll.
     */
    public int rowStride = this.rowHeight + this.topPadding;

    /**
     * Set by onDraw to the x position of the timeline line, which is 20% of the bounds width.
     */
    public float leftX;

    int offset;

    final float lineWidth = 15;
    final float smallTextSize = 35f;
    final float largeTextSize = 50f;
    public float labelOffset = 37f;

    int gridColor;
    int primaryColor;
    int timeTextColor;
    int labelColor;

    Paint primaryPaint = new Paint( );
    Paint gridPaint = new Paint( );
    TextPaint timePaint = new TextPaint( );
    Paint titlePaint = new Paint( );
    Paint dayPaint = new Paint( );

    Paint axisPaint = new Paint( );

    public Rect bounds;

    Bitmap motionIcon;
    Bitmap soundIcon;
    Bitmap motionPlusIcon;
    Bitmap soundPlusIcon;

    Bitmap motionGrayIcon;
    Bitmap motionPlusGrayIcon;
    Bitmap soundGrayIcon;
    Bitmap soundPlusGrayIcon;

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, so performClick runs only for an up that
     * follows a down.
     */
    boolean pressed = false;

    /**
     * dayFormat gives the date line of a label and timeFormat gives the time line; both use the
     * device locale.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("MMM dd", Locale.getDefault( ));
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault( ));
    SimpleDateFormat dayTimeFormat = new SimpleDateFormat("MMM dd\r\nHH:mm:ss", Locale.getDefault( ));

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    public TimelineView(Context context) {
        super(context);
        this.initResources(context);
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    private void initResources(Context context) {
        this.gridColor = Color.rgb(204, 204, 204);
        this.primaryColor = Color.rgb(0, 176, 208);
        this.timeTextColor = Color.rgb(146, 146, 146);
        this.labelColor = Color.rgb(70, 175, 206);

        Resources resources = context.getResources( );

        this.motionIcon = BitmapFactory.decodeResource(resources, DrawableRes.timeline_motion);
        this.motionPlusIcon = BitmapFactory.decodeResource(resources, DrawableRes.timeline_motion_plus);

        this.soundIcon = BitmapFactory.decodeResource(resources, DrawableRes.timeline_sound);
        this.soundPlusIcon = BitmapFactory.decodeResource(resources, DrawableRes.timeline_sound_plus);

        this.motionGrayIcon = BitmapFactory.decodeResource(resources, DrawableRes.timeline_motion_gray);
        this.motionPlusGrayIcon = BitmapFactory.decodeResource(resources, DrawableRes.timeline_motion_plus_gray);

        this.soundGrayIcon = BitmapFactory.decodeResource(resources, DrawableRes.timeline_sound_gray);
        this.soundPlusGrayIcon = BitmapFactory.decodeResource(resources, DrawableRes.timeline_sound_plus_gray);

        this.offset = 500;

        this.startCalendar = Calendar.getInstance( );
        this.endCalendar = Calendar.getInstance( );
        this.cursorCalendar = Calendar.getInstance( );
        // Rows 5 to startIndex + 4 are data rows, so 20 gives rows 5 to 24.
        this.startIndex = 20L;

        this.bounds = new Rect( 0, 0, 400, 2500 );

        this.segments = new ArrayList<TimelineSegment>( );
        this.spots = new ArrayList<TimelineSpot>( );

        // onDraw picks the label step from timeScale: 31 is daily, 32 hourly, 33 every 10 minutes
        // and 34 every 10 seconds. 13 matches none of these, so the cursor never moves and every
        // label repeats the end time.
        this.timeScale = 13;

        this.primaryPaint.setColor(this.primaryColor);
        this.primaryPaint.setAntiAlias(true);
        this.primaryPaint.setStrokeWidth(lineWidth);

        this.gridPaint.setColor(this.gridColor);
        this.gridPaint.setAntiAlias(true);
        this.gridPaint.setStrokeWidth(lineWidth);

        this.timePaint.setColor(this.timeTextColor);
        this.timePaint.setTextSize(smallTextSize);

        this.titlePaint.setColor(Color.WHITE);
        this.titlePaint.setTextSize(largeTextSize);

        this.dayPaint.setColor(this.labelColor);
        this.dayPaint.setTextSize(smallTextSize);

        this.axisPaint.setColor(Color.GRAY);
        this.axisPaint.setAntiAlias(true);
        this.axisPaint.setStrokeWidth(10f);
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    @Override
    protected void onDraw(Canvas chv) {
        super.onDraw(chv);

        // Icons are shifted by 46% and 39% of the motion icon's size so that they straddle the
        // line and center.y. Text starts 55 scaled pixels to the right of the line.
        float leftTo = this.bounds.width( ) * 0.2f;
        int iconWidth = this.motionIcon.getWidth( );
        int iconHeight = this.motionIcon.getHeight( );
        float iconX = iconWidth * 0.46f;
        float iconY = iconHeight * 0.39f;
        float xTextStart = this.scale * 55f;

        // This local paint shadows the axisPaint field, so the separator ticks between rows are
        // drawn white at the scaled line width.
        Paint axisPaint = new Paint( );
        axisPaint.setStrokeWidth(lineWidth * scale);
        axisPaint.setColor(Color.WHITE);

        this.leftX = leftTo;

        // Labels count backward from the end time on cursorCalendar, which leaves endCalendar
        // itself unchanged. year, month and day hold the previous label's date, starting with the
        // end date, and decide whether a label needs its date line.
        this.cursorCalendar.setTime(this.endCalendar.getTime( ));

        long year = this.cursorCalendar.get(Calendar.YEAR);
        long month = this.cursorCalendar.get(Calendar.MONTH);
        long day = this.cursorCalendar.get(Calendar.DAY_OF_MONTH);

        if (this.startIndex == null) {
            return;
        }

        // upTo is the top y of the current row. Each row covers upTo to upTo + rowHeight and is
        // followed by a topPadding tick, then upTo advances by rowStride; row 5 spans y 750 to
        // 895.
        int upTo = 0;
        for (int h = 0; h < this.startIndex + rowStep; h++) {
            int downTo = upTo + this.rowHeight;

            // Only data rows carry segments; rows 0 to 4 and the rows after the data range are
            // plain grid.
            if (h >= 5 && h < (this.startIndex + 5)) { // rows of the data range

                chv.drawLine(leftTo, upTo, leftTo, downTo, this.gridPaint);
                chv.drawLine(leftTo, downTo, leftTo, downTo + this.topPadding, axisPaint);

                if (this.segments != null && this.segments.size( ) > 0)
                {
                    // downTo1 equals upTo, and y1 and x1 are the clipped top and bottom y. A
                    // segment spanning 800 to 1000 is drawn from 800 to 895 in row 5 and from 900
                    // to 1000 in row 6, while segments wholly outside a row are skipped.
                    int downTo1 = downTo - this.rowHeight;
                    for (int i = 0; i < this.segments.size( ); i++) {
                        TimelineSegment xy = this.segments.get(i);
                        if (xy.barEnd < downTo1 || xy.barStart > downTo) {
                            continue;
                        }

                        int x1 = downTo;
                        int y1 = downTo1;
                        if (xy.barStart > downTo1) {
                            y1 = (int) xy.barStart;
                        }

                        if (xy.barEnd > downTo) {
                            x1 = downTo;
                        } else {
                            x1 = (int) xy.barEnd;
                        }

                        chv.drawLine(leftTo, y1, leftTo, x1, this.primaryPaint);
                        // The separator tick is drawn again after each segment so it stays above
                        // the segment color.
                        chv.drawLine(leftTo, downTo, leftTo, downTo + this.topPadding, axisPaint);
                    }
                }
            } else {
                chv.drawLine(leftTo, upTo, leftTo, downTo, this.gridPaint);
                chv.drawLine(leftTo, downTo, leftTo, downTo + this.topPadding, axisPaint);

                // Outside the data range only the first row after it gets a label.
                if (h != (this.startIndex + 5)) {
                    upTo += this.rowStride;
                    continue;
                }
            }

            // Each label's baseline sits 5 pixels below its row's top. There is one label per data
            // row plus one for the row just after the range, 21 in all with startIndex 20.
            float labelWeight = 5f;
            if (h == 0) {
                labelWeight += this.scale * 30f;
            }
            // On the day scale each row shows only the date, and the cursor moves back one day
            // here; the hour, minute and second steps below do not apply.
            if (this.timeScale == 31) {
                String dateText = this.dayFormat.format(this.cursorCalendar.getTime( ));
                chv.drawText(dateText, leftTo + xTextStart, downTo - this.rowHeight + labelWeight, this.timePaint);

                this.cursorCalendar.add(Calendar.DAY_OF_MONTH, -1); // Previous day

            } else if (year == this.cursorCalendar.get(Calendar.YEAR) &&
                    month == this.cursorCalendar.get(Calendar.MONTH) &&
                    day == this.cursorCalendar.get(Calendar.DAY_OF_MONTH)) {
                // The cursor is still on the previous label's date, so only the time is shown.
                String timeText = this.timeFormat.format(this.cursorCalendar.getTime( ));
                chv.drawText(timeText, leftTo + xTextStart, downTo - this.rowHeight + labelWeight, this.timePaint);
                // Same date

            } else {
                // Different date
                String MMDD = this.dayFormat.format(this.cursorCalendar.getTime( ));
                // The date line is drawn 30 scaled pixels above the usual offset and the time 10
                // below it. With hourly steps from an end of 00:30, the first label reads
                // 00:30:00, the next shows the previous day's date above 23:30:00, and the one
                // after that is time only again.
                String HHmmss = this.timeFormat.format(this.cursorCalendar.getTime( ));

                chv.drawText(MMDD, leftTo + xTextStart, (downTo - this.rowHeight + labelWeight - this.scale * 30f), this.dayPaint);
                chv.drawText(HHmmss, leftTo + xTextStart, (downTo - this.rowHeight + labelWeight + this.scale * 10f), this.timePaint);

                // Prepare for next label.
            }

            // This label's date is stored before stepping, so the next row compares its date
            // against it.
            year = this.cursorCalendar.get(Calendar.YEAR);
            month = this.cursorCalendar.get(Calendar.MONTH);
            day = this.cursorCalendar.get(Calendar.DAY_OF_MONTH);

            // The step comes after drawing, so the first label always shows the end time or date
            // itself.
            if (this.timeScale == 32) {
                this.cursorCalendar.add(Calendar.HOUR_OF_DAY, -1); // Go to previous hour
            } else if (this.timeScale == 33) {
                this.cursorCalendar.add(Calendar.MINUTE, -10);
            } else if (this.timeScale == 34) {
                this.cursorCalendar.add(Calendar.SECOND, -10);
            }

            upTo += this.rowStride;
        }

        // Spot icons are drawn after the grid so they sit on top of the line and the segments.
        if (this.spots != null) {
            for (int ind = 0; ind < this.spots.size( ); ind++) {
                TimelineSpot xy = this.spots.get(ind);

                // type stays 0 when the spot has no records or any call in the lookup throws, and
                // 0 falls to the default motion icons.
                int type = 0;
                try {
                    EventRecord record = xy.items.get(0);
                    type = record.getDevice().getEventType();
                } catch (Exception e) {
                }

                // Active spots are drawn with the gray icons.
                if (xy.items.size( ) > 1) {
                    // Several records select the plus icons. Types 256 and 257 take the motion
                    // icons, 512 and 513 take the sound icons, and any other type takes the motion
                    // icons.
                    if (type == 256 || type == 257) {
                        Bitmap eventTypeImage = xy.active ? this.motionPlusGrayIcon : this.motionPlusIcon;
                        chv.drawBitmap(eventTypeImage, (leftTo - iconX), xy.center.y - iconY, null);
                    } else if (type == 512 || type == 513) {
                        Bitmap eventTypeImage = xy.active ? this.soundPlusGrayIcon : this.soundPlusIcon;
                        chv.drawBitmap(eventTypeImage, (leftTo - iconX), xy.center.y - iconY, null);
                    } else {
                        Bitmap eventTypeImage = xy.active ? this.motionPlusGrayIcon : this.motionPlusIcon;
                        chv.drawBitmap(eventTypeImage, (leftTo - iconX), xy.center.y - iconY, null);
                    }
                } else {
                    if (type == 256 || type == 257) {
                        Bitmap eventTypeImage = xy.active ? this.motionGrayIcon : this.motionIcon;
                        chv.drawBitmap(eventTypeImage, (leftTo - iconX), xy.center.y - iconY, null);
                    } else if (type == 512 || type == 513) {
                        Bitmap eventTypeImage = xy.active ? this.soundGrayIcon : this.soundIcon;
                        chv.drawBitmap(eventTypeImage, (leftTo - iconX), xy.center.y - iconY, null);
                    } else {
                        Bitmap eventTypeImage = xy.active ? this.motionGrayIcon : this.motionIcon;
                        chv.drawBitmap(eventTypeImage, (leftTo - iconX), xy.center.y - iconY, null);
                    }
                }
            }
        }

        // Every draw posts message 201 to the handler 100 ms later. handler is used here without a
        // null check, so setHandler must run before the view is first drawn.
        Message msg = new Message();
        msg.what = 201;
        handler.sendMessageDelayed(msg, 100);
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    //===========================================================================
    //---------------------------------------------------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single-pointer gestures are handled; with two or more pointers the event is left
        // unconsumed.
        int actionIndex = event.getActionIndex( );
        int action = event.getActionMasked( );
        int pointerCount = event.getPointerCount( );

        boolean handled = false;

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

            // performClick runs once for each down and up pair.
            if (this.pressed) {
                this.pressed = false;
                this.performClick( );
            }

            // The spot is found from where the finger lifts, not where it went down. On a hit, the
            // spot goes to the handler as message 101 after 100 ms.
            int ind = this.findSpotAt(x, y);
            if (ind > -1 && this.handler != null) {
                TimelineSpot spot1 = this.spots.get(ind);

                Message spotMsg = new Message( );
                spotMsg.what = 101;
                spotMsg.obj = spot1;
                this.handler.sendMessageDelayed(spotMsg, 100);
            }
        }

        return handled;
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    @Override
    public boolean performClick( ) {
        // View.performClick notifies a click listener if one is set, and this method always
        // reports the click as handled.
        super.performClick( );
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    Calendar startCalendar;
    Calendar endCalendar;
    Calendar cursorCalendar;

    /**
     * If this is null, onDraw returns before drawing any rows; within this class it is only ever
     * set to 20.
     */
    Long startIndex;

    /**
     * The new scale takes effect on the next draw, because nothing is invalidated here.
     */
    public void setTimeScale(int timeScale) {
        this.timeScale = timeScale;
    }

    int timeScale;

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    public void setViewport(int left, int top, int right, int bottom, int offset) {
        // Replaces the bounds, rescales stroke widths and the small text sizes, and positions the
        // view with layout().
        this.bounds.left = left;
        this.bounds.top = top;
        this.bounds.right = right;
        this.bounds.bottom = bottom;

        // Example: a width of 616 gives scale 616 / 308 = 2, so lines become 30 pixels wide and
        // small text 70.
        this.scale = this.bounds.width( ) / (float) baseWidth;
        this.primaryPaint.setStrokeWidth(lineWidth * scale);
        this.gridPaint.setStrokeWidth(lineWidth * scale);
        this.timePaint.setTextSize(smallTextSize * this.scale);
        this.dayPaint.setTextSize(smallTextSize * this.scale);

        this.offset = offset;

        this.layout(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    public void setTimeRange(Calendar start, Calendar end, int timeScale) {
        this.setTimeScale(timeScale);

        // The calendars are kept by reference, so later changes to the caller's end calendar show
        // up in the next draw.
        this.startCalendar = start;
        this.endCalendar = end;
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    List<TimelineSegment> segments;
    List<TimelineSpot> spots;

    public void setData(List<TimelineSpot> mySpots, List<TimelineSegment> myUnits) {
        // If either list is null the call changes nothing and the previous data stays.
        if (mySpots == null || myUnits == null) {
            return;
        }

        // The view's own lists are refilled rather than replaced, so later changes to the caller's
        // lists do not reach the view, though the spot and segment objects themselves are shared.
        if (this.spots != null) {
            this.spots.clear( );
        } else {
            this.spots = new ArrayList<TimelineSpot>( );
        }

        if (this.segments != null) {
            this.segments.clear( );
        } else {
            this.segments = new ArrayList<TimelineSegment>( );
        }


        // Null entries are dropped.
        for (int i = 0; i < mySpots.size( ); i++) {
            TimelineSpot spot = mySpots.get(i);
            if (spot != null) {
                this.spots.add(spot);
            }
        }

        // minTime and maxTime end up as the earliest start and latest end, with 0 meaning not yet
        // set. Starts 300 and 100 with ends 500 and 400 give 100 and 500, and an empty list leaves
        // both at 0.
        this.minTime = 0;
        this.maxTime = 0;

        for (int threadIndex = 0; threadIndex < myUnits.size( ); threadIndex++) {
            TimelineSegment segment = myUnits.get(threadIndex);

            if (segment != null) {
                this.segments.add(segment);

                if (this.minTime == 0 || this.minTime > segment.startTime) {
                    this.minTime = segment.startTime;
                }

                if (this.maxTime == 0 || this.maxTime < segment.endTime) {
                    this.maxTime = segment.endTime;
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    long minTime;
    long maxTime;
    /**
     * Five row pitches, 5 × 150 = 750; rowStride is already set here because field initializers
     * run in declaration order.
     */
    float maxScroll = this.rowStride * 5;

    /**
     * Returns the index of the first spot whose bounds contain the point, edges included, or -1
     * when none does or there are no spots. Where bounds overlap, the earlier spot in the list
     * wins.
     */
    public int findSpotAt(float x, float y) {
        int index;

        if (this.spots != null) {

            for (index = 0; index < this.spots.size( ); index++) {
                TimelineSpot spot = this.spots.get(index);
                RectF bounds = spot.bounds;
                if (x <= bounds.right && x >= bounds.left &&
                        y <= bounds.bottom && y >= bounds.top) {

                    String message = String.format("checkSpotTouchArea   spot n = %d ", index);
                    Logger.log("TimelineView", "checkSpotTouchArea", message);
                    return index;
                }
            }
        }

        return -1;
    }



}

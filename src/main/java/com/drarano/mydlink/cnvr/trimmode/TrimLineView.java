/*
 * Draws a vertical time ruler: a gray track at x = 60, blue bars for recorded spans, white ticks,
 * time labels and event icons, with later times higher up. updateBounds must run before the first
 * draw, because it sizes the ticks from the view height and builds the nine-entry label list that
 * onDraw reads. setWindow or setTime places loadTime on each side of a time, and refresh then
 * loads spans and events for that window from EventDatabase and groups nearby events. timeToPixel
 * and pixelToTime convert between times and y positions on the same tick grid, and pixelToTime can
 * report its result to a TimeLinePosListener.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import app.logging.Logger;
import com.drarano.mydlink.cnvr.event.EventDatabase;
import com.drarano.mydlink.cnvr.event.EventRecord;
import com.drarano.mydlink.cnvr.event.TimelineEntry;
import com.drarano.mydlink.cnvr.timeline.TimelineSegment;
import com.drarano.mydlink.cnvr.timeline.TimelineSpot;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrimLineView extends View {

    final String tag = "TrimLineView";

    /**
     * Icons for single motion or sound events; the Plus icons are for groups of more than one
     * event, and onDraw picks the Alt set for a group whose active flag is set.
     */
    Bitmap motionBitmap;
    Bitmap soundBitmap;
    Bitmap motionPlusBitmap;
    Bitmap soundPlusBitmap;

    Bitmap motionBitmapAlt;
    Bitmap soundBitmapAlt;
    Bitmap motionPlusBitmapAlt;
    Bitmap soundPlusBitmapAlt;

    public Rect bounds;

    // length of a sub-section on the timing line
    float sectionSize = 100;
    /**
     * Stroke width at scale 1; updateBounds and onDraw multiply it by scale.
     */
    final float lineWidth = 15;
    /**
     * Length of each white tick. One tick interval, the pitch, is sectionSize + gap, and the
     * labels and both time mappings use it.
     */
    final float gap = 5;
    final float timeTextSize = 35;
    final float labelOffset = 50;
    /**
     * Number of tick intervals in viewHeight. updateBounds sets sectionSize to viewHeight / 8, and
     * (int)(8 / 2 - 1) gives the 3 intervals on each side of centerTime.
     */
    final float defaultSection  = 8;

    List<TimelineSegment> entries;
    long time;

    Paint dashPaint = new Paint();
    Paint timelinePaint = new Paint();
    Paint eventPaint = new Paint();
    Paint headerPaint = new Paint();
    Paint markerPaint = new Paint();
    TextPaint textPaint = new TextPaint();

    /**
     * View width divided by 308, set in updateBounds; a 616-pixel-wide view gives 2, doubling
     * strokes and text.
     */
    float scale = 1.f;

    int grayColor  = Color.rgb(204, 204, 204);
    int blueColor  = Color.rgb(0, 176, 208);
    int darkGrayColor  = Color.rgb(146, 146, 146);
    int accentColor = Color.rgb(70, 175, 206);

    // Timing points
    long windowStart = 0;
    long windowEnd  = 0;
    long centerTime = 0;
    /**
     * Half-width of the window: windowStart and windowEnd sit this far on each side of the center,
     * so the ruler spans 20 minutes.
     */
    long loadTime   = 10 * 60 * 1000; // default 10 minutes
    /**
     * Times of the outermost labelled ticks. They equal windowStart and windowEnd unless a
     * half-window isn't divisible by 3, in which case integer division puts them up to 2 ms
     * inside.
     */
    long lineStartTime = 0;
    long lineEndTime   = 0;

    // Mark counter
    final int markCount = 60;
    /**
     * Rebuilt by updateBounds as 9 entries: a header entry, the tick times from windowEnd down to
     * windowStart, and a footer entry. onDraw shows entries 1 to 7.
     */
    List<String> labels = new ArrayList<>();
    String dateLabel = "";
    /**
     * One more than the index of the label where the day of the month changes, or -1 when every
     * tick falls on one day; onDraw prints dateLabel above that tick.
     */
    int dateMarkerIndex = -1;

    // World size
    int viewHeight = 0;
    int viewWidth  = 0;
    /**
     * Extra height beyond viewHeight: the track is drawn viewHeight + visibleSpan long, and both
     * mappings shift positions by half of it.
     */
    int visibleSpan = 0;
    /**
     * Recorded spans drawn as blue bars; refresh points segments and segmentsCopy at the same
     * list.
     */
    List<TimelineEntry> segments = new ArrayList<>();
    List<TimelineEntry> segmentsCopy = new ArrayList<>();
    /**
     * Events in the padded window; refresh groups them into blocks for the icons.
     */
    List<EventRecord> records = new ArrayList<>();
    List<EventRecord> recordsCopy = new ArrayList<>();
    EventDatabase dataStore;
    String deviceId = "";

    public TrimLineView(Context context, int span, long _centerTime) {
        super(context);
        visibleSpan = span;
        centerTime = _centerTime;
        initPaints(context);
    }

    /**
     * With the default loadTime, a center of 1,000,000 ms gives a window of 400,000 to 1,600,000.
     * The device id selects the rows refresh loads, and the labels change only when updateBounds
     * runs again.
     */
    public void setWindow(long centerTime, String cameraCloudId) {
        this.centerTime = centerTime;
        long half = loadTime;
        windowStart = this.centerTime - half;
        windowEnd   = this.centerTime + half;
        this.deviceId = cameraCloudId;
    }

    public long getLineEndTime() {
        return lineEndTime;
    }

    /**
     * Pixel distance between ticks, the same unit both mappings use.
     */
    public float getLineSectionLength() {
        return sectionSize + gap;
    }


    /**
     * Event groups from groupRecords; each group is drawn as one icon.
     */
    List<TimelineSpot> blocks = new ArrayList<>();

    public long getLineStartTime() {
        return lineStartTime;
    }

    public float getLineWidth() {
        return lineWidth * scale;
    }

    public long getLoadTime() {
        return loadTime;
    }

    /**
     * Returns the width-derived scale factor, not a position.
     */
    public float getOffset() {
        return scale;
    }

    public float getDefSection(){
        return defaultSection;
    }

    /**
     * Receives the time pixelToTime computes whenever its callback flag is true.
     */
    TimeLinePosListener timeLinePosListener;
    public interface TimeLinePosListener {
        void onPositionChanged(Long time);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The icon's left and top are pulled back by 46% and 39% of the motion icon's size, so
        // that point of each icon sits on the track at the event's y.
        float hw = motionBitmap.getWidth()  * 0.46f;
        float hh = motionBitmap.getHeight() * 0.39f;

        // Draw the main line
        Path bgLine = new Path();
        // The track runs at a fixed x = 60 from the top down to viewHeight + visibleSpan; labels
        // are drawn 40 pixels to its right.
        float x = 60;
        float y = 0;
        bgLine.moveTo(x, y);

        // To Y Position
        y = viewHeight + visibleSpan;
        bgLine.lineTo(x, y);

        // Draw
        canvas.drawPath(bgLine, timelinePaint);

        for (int i=0; i< segments.size(); ++i) {
            Path line = new Path();
            // From => To Y position
            int fy = timeToPixel(segments.get(i).getEndTime());
            int ty = timeToPixel(segments.get(i).getStartTime());

            // Only the ends that can leave the track are clamped: the top to 0 and the bottom to
            // the track length.
            if (fy < 0) fy = 0;
            if (ty > viewHeight + visibleSpan) ty = viewHeight + visibleSpan;

            line.moveTo(x, fy);
            line.lineTo(x, ty);

            // Start draw loop
            canvas.drawPath(line, eventPaint);
        }

        dashPaint.setStrokeWidth(lineWidth * scale);
        // The intervals alternate a gap-long white dash with a sectionSize space, so a tick lands
        // every sectionSize + gap pixels over the gray track; a phase of 1 shifts the pattern by
        // one pixel.
        DashPathEffect dash = new DashPathEffect(new float[] { gap, sectionSize, gap, sectionSize }, 1);
        dashPaint.setPathEffect(dash);
        canvas.drawPath(bgLine, dashPaint);

        // Ticks 1 to 7 get labels 1 to 7, running from windowEnd at the top, through centerTime at
        // tick 4, to windowStart; with a pitch of 105, tick 4 is at y = 420.
        for (int i=1; i<defaultSection; ++i) {
            float yy = (sectionSize + gap) * i;
            // dateMarkerIndex is one past the label index, so the day name is drawn one text
            // height above the first tick that falls on a new day.
            if (dateMarkerIndex != -1 && (i == dateMarkerIndex-1)) {
                canvas.drawText(dateLabel, x + 40, yy - (timeTextSize * scale), markerPaint);
            }
            canvas.drawText(labels.get(i), x + 40, yy, headerPaint);
        }


        // Event types 256/257 use the motion icons, 512/513 the sound icons
        for (int i=0; i<blocks.size(); ++i) {
            TimelineSpot s = blocks.get(i);
            // If reading the first event's type throws, type stays 0 and the motion icon is used.
            int type = 0;
            try {
                type = s.items.get(0).getDevice().getEventType();
            } catch (Exception ex) {}
            // Groups of more than one event get a plus icon; every icon is placed at its group's
            // first event time.
            if (s.items.size() > 1) {
                Bitmap bitmap = !s.active ?
                        (type == 256 || type == 257 ? motionPlusBitmap : (type == 512 || type == 513 ? soundPlusBitmap : motionPlusBitmap)) :
                        (type == 256 || type == 257 ? motionPlusBitmapAlt : (type == 512 || type == 513 ? soundPlusBitmapAlt : motionPlusBitmapAlt));
                float pixel = timeToPixel(s.items.get(0).getDevice().getTime());
                canvas.drawBitmap(bitmap, x - hw, pixel - hh, null);
            } else {
                Bitmap bitmap = !s.active ?
                        (type == 256 || type == 257 ? motionBitmap : (type == 512 || type == 513 ? soundBitmap : motionBitmap)) :
                        (type == 256 || type == 257 ? motionBitmapAlt : (type == 512 || type == 513 ? soundBitmapAlt : motionBitmapAlt));
                float pixel = timeToPixel(s.items.get(0).getDevice().getTime());
                canvas.drawBitmap(bitmap, x - hw, pixel - hh, null);
            }
        }
    }

    /**
     * A null list leaves the previous entries in place. Otherwise the list is cleared and refilled
     * with the non-null elements, so later changes to the caller's list don't reach it.
     */
    public void setData(List<TimelineSegment> data) {
        if (data == null) return;
        if (entries != null)
            entries.clear();
        else entries = new ArrayList<>();

        for (int i=0; i<data.size(); ++i) {
            TimelineSegment d = data.get(i);
            if (d == null) continue;
            entries.add(d);
        }
    }

    /**
     * Works like setWindow but centers the window on ts. centerTime is left unchanged, so
     * timeToPixel and the labels still split at the old center.
     */
    public void setTime(long ts) {
        time = ts;
        long delta = loadTime;
        windowStart = time - delta;
        windowEnd  = time + delta;
    }

    public void setTimeLinePosChangeListener(TimeLinePosListener listener) {
        timeLinePosListener = listener;
    }

    /**
     * Sets a starting window around a fixed time until setWindow or setTime replaces it, and
     * prepares the stroke paints at unscaled width. onDraw later rescales the dash paint, and
     * updateBounds rescales the other two.
     */
    private void initPaints(Context context) {

        // Dark gray background
        setBackgroundColor(Color.DKGRAY);

        long delta = loadTime;
        long time  = -92546048;
        // set the initial time boundaries
        windowStart = time - delta;
        windowEnd   = time + delta;

        // Time Line (Gray)
        timelinePaint.setStyle(Paint.Style.STROKE);
        timelinePaint.setStrokeWidth(lineWidth);
        timelinePaint.setColor(grayColor);

        // Event Line (Blue)
        eventPaint.setStyle(Paint.Style.STROKE);
        eventPaint.setStrokeWidth(lineWidth);
        eventPaint.setColor(blueColor);

        // Gap/Dash (White)
        dashPaint.setStrokeWidth(lineWidth);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);

        // Load icons
        final Resources res = context.getResources();
        motionBitmap     = BitmapFactory.decodeResource(res, app.resources.DrawableRes.timeline_motion);
        motionPlusBitmap = BitmapFactory.decodeResource(res, app.resources.DrawableRes.timeline_motion_plus);
        soundBitmap      = BitmapFactory.decodeResource(res, app.resources.DrawableRes.timeline_sound);
        soundPlusBitmap  = BitmapFactory.decodeResource(res, app.resources.DrawableRes.timeline_sound_plus);

        motionBitmapAlt     = BitmapFactory.decodeResource(res, app.resources.DrawableRes.timeline_motion);
        motionPlusBitmapAlt = BitmapFactory.decodeResource(res, app.resources.DrawableRes.timeline_motion_plus);
        soundBitmapAlt      = BitmapFactory.decodeResource(res, app.resources.DrawableRes.timeline_sound);
        soundPlusBitmapAlt  = BitmapFactory.decodeResource(res, app.resources.DrawableRes.timeline_sound_plus);

        bounds = new Rect();
        if (dataStore != null) dataStore.close();
        dataStore = new EventDatabase(context.getApplicationContext());
    }

    public void refresh() {
        // invalidate only schedules a redraw, so when refresh runs on the UI thread, the lists
        // filled below are in place before onDraw reads them.
        invalidate();
        // Pads the query by a sixth of the window on each side; a 20-minute window loads events up
        // to 200,000 ms beyond each end.
        long delta = (windowEnd - windowStart) / 6;
        long startTime = windowStart - delta;
        long endTime   = windowEnd + delta;
        // The span query passes 0 and 0; only the event query uses the padded startTime and
        // endTime.
        segmentsCopy = dataStore.getTimelineList(deviceId, 0, 0, false);
        segments = segmentsCopy;
        records = dataStore.getEventList(deviceId, startTime, endTime, false);
        blocks = groupRecords(records);
        Logger.log(tag, "update", "start time => " + startTime + " end time => " + endTime + " size => " + segments.size());
    }

    // Grouping segment into subgroups by relative time distance
    private List<TimelineSpot> groupRecords(List<EventRecord> records) {
        List<TimelineSpot> result = new ArrayList<>();
        // An empty record list gives no groups.
        for (int i=0; i<records.size(); ++i) {
            EventRecord record = records.get(i);
            if (result.size() == 0) {
                TimelineSpot a = new TimelineSpot();
                a.items.add(record);
                result.add(a);
            } else {
                // Each group is created holding one record, and each new record is compared only
                // with the first record of the newest group. Example: with a first record at
                // 1,000,000 ms, a record at 950,000 joins because 910,000 < 950,000, while one at
                // 900,000 starts a new group.
                if (result.get(result.size()-1).items.size() > 0) {
                    // Join the last group if the record is later than 90 seconds before its first event
                    if (result.get(result.size()-1).items.get(0).getDevice().getTime() - (1000 * 10 * 9) < records.get(i).getDevice().getTime())
                        result.get(result.size()-1).items.add(record);
                    else {
                        TimelineSpot a = new TimelineSpot();
                        a.items.add(record);
                        result.add(a);
                    }
                } else {
                    TimelineSpot a = new TimelineSpot();
                    a.items.add(record);
                    result.add(a);
                }
            }
        }
        return result;
    }

    /**
     * Example: bounds 616 wide and 840 tall give scale 2, sectionSize 105 and a pitch of 110.
     */
    public void updateBounds(int x, int y, int right, int bottom) {
        bounds.left   = x;
        bounds.top    = y;
        bounds.right  = right;
        bounds.bottom = bottom;
        scale = (float)bounds.width() / 308.f;
        eventPaint.setStrokeWidth(lineWidth * scale);
        timelinePaint.setStrokeWidth(lineWidth * scale);
        viewHeight = bottom - y;
        viewWidth  = right  - x;
        sectionSize = (viewHeight) / defaultSection;

        markerPaint.setTextSize(timeTextSize * scale);
        markerPaint.setColor(blueColor);
        headerPaint.setTextSize(timeTextSize * scale);
        headerPaint.setColor(grayColor);

        // calculate the time boundaries
        long delta = loadTime;

        labels.clear();
        dateMarkerIndex = -1;
        DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        DateFormat tf = new SimpleDateFormat("MMM dd", Locale.getDefault());
        labels.add("Header");
        // Tick 1 is labelled with windowEnd.
        Date startDate = new Date(windowEnd);
        labels.add(df.format(startDate));

        // (int)(8 / 2 - 1) = 3 intervals on each side of centerTime.
        int markPoints = (int)(defaultSection/2 - 1);
        long remainder = windowEnd - centerTime;
        // With the 10-minute half-window, d is 200,000 ms, so ticks 2 to 4 read centerTime +
        // 400,000, centerTime + 200,000 and centerTime itself.
        long d = remainder / markPoints;
        // Day of the month of the last label checked; 0 means none has been checked yet, since
        // getDate returns 1 to 31.
        int compareValue = 0;
        for (int i=0; i<markPoints; ++i) {
            long segmentation = centerTime + d * (markPoints - i-1);
            Date date = new Date(segmentation);
            if (compareValue != date.getDate()) {
                if (compareValue != 0 && compareValue != date.getDate()) {
                    // labels.size() + 1 is one past the index the current label is about to take,
                    // which matches onDraw's i == dateMarkerIndex - 1 test; only the last day
                    // change found is kept.
                    dateMarkerIndex = labels.size() + 1;
                }
                compareValue = date.getDate();
                dateLabel = tf.format(date);
            }
            labels.add(df.format(date));
        }
        // Integer division can drop up to 2 ms, so lineEndTime may fall just short of windowEnd.
        lineEndTime = centerTime + (d * markPoints);

        long otherRemainder = centerTime - windowStart;
        long otherSegment = otherRemainder / markPoints;
        // Starts at 1 because centerTime was already added as tick 4; this loop adds ticks 5 and
        // 6.
        for (int j=1; j<markPoints; ++j) {
            long startSegmentation = centerTime - (otherSegment * j);
            Date otherDate = new Date(startSegmentation);
            if (compareValue != otherDate.getDate()) {
                if (compareValue != 0 && compareValue != otherDate.getDate()) {
                    dateMarkerIndex = labels.size() + 1;
                }
                compareValue = otherDate.getDate();
                dateLabel = tf.format(otherDate);
            }
            labels.add(df.format(otherDate));
        }

        lineStartTime = centerTime - (otherSegment * markPoints);

        // Tick 7 is windowStart; the footer entry after it brings the list to 9.
        Date di = new Date(windowStart);
        labels.add(df.format(di));
        labels.add("Footer");
        // Applies the new bounds so the view is laid out at them.
        layout(bounds.left,bounds.top,bounds.right,bounds.bottom);
    }

    /**
     * Always notifies the listener with the computed time.
     */
    public long pixelToTime(int y) {
        return pixelToTime(y, true);
    }

    public long pixelToTime(int y, boolean callback) {
        // Undoes the visibleSpan / 2 shift that timeToPixel applies, before finding the tick
        // interval.
        y += (visibleSpan/2);
        long time = 0;
        int di = (int)(defaultSection/2 - 1);

        // which section
        long sectorIndex = y / (int) (sectionSize+gap);
        // sectorIndex counts whole intervals from the top and index counts pixels into the current
        // interval, both using the pitch truncated to int.
        int index = y % (int) (sectionSize+gap);


        // Above the middle, time rises with distance above the interval's lower tick. Example with
        // pitch 105, d 200,000 and visibleSpan 0: y = 263 gives sectorIndex 2, index 53 and
        // pixelPerTime 1904, so time = center + 200,000 + 52 × 1904 = center + 299,008.
        if (y < viewHeight/2) {
            long remainder = windowEnd - centerTime;
            long d = remainder / di;

            // pixelPerTime is milliseconds per pixel, truncated: 200,000 / 105 gives 1904.
            long pixelPerTime = (long)( d / (sectionSize+gap) );
            time = centerTime + d * (di - sectorIndex) + ( (long)(sectionSize+gap - index) * pixelPerTime );
            if (callback) {
                if (timeLinePosListener != null)
                    timeLinePosListener.onPositionChanged(time);
            }
        } else if (y == viewHeight/2){
            time = 0;
        } else {
            long remainder = centerTime - windowStart;
            long d = remainder / di;

            long pixelPerTime = (long)( d / (sectionSize+gap) );
            time = centerTime - d * (sectorIndex - di - 1) - (index * pixelPerTime);
            if (callback) {
                if (timeLinePosListener != null)
                    timeLinePosListener.onPositionChanged(time);
            }
        }

        return time;
    }

    /**
     * height is tick 4's y, where centerTime sits. A time moves up or down from there by offset /
     * d whole pitches plus the remaining fraction. Example with pitch 105, d 200,000 and
     * visibleSpan 0: center + 300,000 gives 105 + 100,000 × 105 / 200,000 = 157.5, truncated to
     * 157, so y = 420 − 157 = 263. d must be nonzero, so each half-window needs at least 3 ms, or
     * the long division throws ArithmeticException.
     */
    public int timeToPixel(long time) {
        int height = (int) (4 * (sectionSize + gap));
        if (time - centerTime > 0) {
            int di = (int) (defaultSection/2 - 1);
            long remainder = windowEnd - centerTime;
            long d = remainder / di;
            long offset = time - centerTime;
            int y = (int) (offset / d * (sectionSize + gap) +
                    (offset % d) * ((sectionSize + gap) / d));
            return height - y - (visibleSpan / 2);
        } else if (time - centerTime < 0) {
            int di = (int) ((defaultSection/2 - 1));
            long remainder = centerTime - windowStart;
            long d = remainder / di;
            long offset = centerTime - time;
            int y = (int) (offset / d * (sectionSize + gap) +
                    (offset % d) * ((sectionSize + gap) / d));
            return height + y - (visibleSpan / 2);
        } else {
            return height;
        }

    }

}

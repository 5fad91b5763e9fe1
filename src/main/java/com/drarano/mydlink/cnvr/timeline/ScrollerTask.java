/*
 * Polls the timeline's scroll view until it stops, and then acts on where it stopped. It compares
 * the current scroll offset with the offset saved on the last poll, and treats an unchanged value
 * as a stop. On a stop it computes the play point time and then does one of two things. If the
 * point has left the loaded range, it requests data for a window around the point; otherwise it
 * refreshes the near spot and notifies the handler. While scrolling continues, it saves the offset
 * and reposts the view group's scrollRunnable. All state lives in the shared TimelineViewGroup
 * fields.
 */
package com.drarano.mydlink.cnvr.timeline;

import android.os.Bundle;
import android.os.Message;

import app.logging.Logger;

import java.util.Date;

class ScrollerTask implements Runnable {

    /**
     * Holds every value this task reads and writes; the task keeps no state of its own.
     */
    final TimelineViewGroup viewGroup;

    ScrollerTask(TimelineViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public void run() {

        int newPosition = this.viewGroup.scrollView.getScrollY();

        // Limits the number of polls while the view keeps moving. Starting from 20, runs 1 to 19
        // leave a count of 19 down to 1 and repost, and run 20 reaches 0 and stops.
        --this.viewGroup.scrollDelayCount;

        // An unchanged offset between two polls counts as a stop.
        if (this.viewGroup.savedScrollY - newPosition == 0) {
            long startMillis = this.viewGroup.startCalendar.getTimeInMillis();
            Date startTempDate = this.viewGroup.startCalendar.getTime();
            long endMillis = this.viewGroup.endCalendar.getTimeInMillis();
            Date endTempDate = this.viewGroup.endCalendar.getTime();

            // A pending update is used once. A stop off calcScrollY jumps there and returns before
            // the range check; the jump's own stop runs it.
            if (this.viewGroup.updated) {
                this.viewGroup.updated = false;
                int newYPos = this.viewGroup.calcScrollY();
                Logger.debug(this.viewGroup.TAG, "scrollerTask", ">>>>>>>>>>>>Scroller Stop at " + newPosition);
                if (newPosition != newYPos) {
                    Logger.debug(this.viewGroup.TAG, "scrollerTask", ">>>>>>>>>>>>newScrollYPosition() " + newYPos);
                    this.viewGroup.scrollView.scrollTo(0, newYPos);
                    // The counter is reset before returning so the stop after the jump starts with
                    // a full budget of polls.
                    this.viewGroup.scrollDelayCount = 20;
                    this.viewGroup.playPointTime = this.viewGroup.calcTimeAt(this.viewGroup.scaleType);
                    this.viewGroup.userScrolling = false;
                    return;
                }

            }
            this.viewGroup.scrollDelayCount = 20;

            Logger.debug(this.viewGroup.TAG, "scrollerTask",
                    "================>Scroller Stop at " + this.viewGroup.scrollView.getScrollY());
            // The play point time is derived from the current scroll position at the current
            // scale.
            this.viewGroup.playPointTime = this.viewGroup.calcTimeAt(this.viewGroup.scaleType);
            Logger.debug(this.viewGroup.TAG, "scrollerTask", this.viewGroup.shortTimeFormat.format(new Date(this.viewGroup.playPointTime)));

            // Request new data when the play point leaves the loaded range
            if (this.viewGroup.firstLoad && this.viewGroup.userScrolling
                    && (this.viewGroup.rangeStart > this.viewGroup.playPointTime
                    || this.viewGroup.rangeEnd < this.viewGroup.playPointTime)) {
                // A zero id skips the request, but userScrolling is still cleared below.
                if (this.viewGroup.getMydlinkID() != 0) {
                    long limitTime = this.viewGroup.enterTime;
                    long leftTime = 0;
                    long rightTime = 0;
                    // The window is centred on the play point. For example, scale 33 with a play
                    // point of 10,000,000 gives 5,200,000 to 14,800,000 before clamping.
                    if (this.viewGroup.scaleType == 32) {
                        leftTime = 28800000; // 8 hours
                        rightTime = this.viewGroup.playPointTime + leftTime;
                        leftTime = this.viewGroup.playPointTime - leftTime;
                    } else if (this.viewGroup.scaleType == 33) {
                        leftTime = this.viewGroup.playPointTime;
                        rightTime = this.viewGroup.playPointTime + 4800000; // 80 minutes
                        leftTime -= 4800000;
                    } else if (this.viewGroup.scaleType == 34) {
                        leftTime = this.viewGroup.playPointTime;
                        rightTime = this.viewGroup.playPointTime + 80000; // 80 seconds
                        leftTime -= 80000;
                    } else {
                        this.viewGroup.scaleType = 33;
                        leftTime = this.viewGroup.playPointTime;
                        rightTime = this.viewGroup.playPointTime + 4800000;
                        leftTime -= 4800000;
                    }

                    // Only the right edge is clamped, to enterTime; the left edge is never
                    // limited.
                    if (rightTime > limitTime)
                        rightTime = limitTime;

                    // The bundle carries the same id and window to the handler with message 105
                    // below.
                    Bundle sendData = new Bundle();
                    sendData.putString("MydlinkID", String.valueOf(this.viewGroup.getMydlinkID()));
                    sendData.putLong("StartTime", leftTime);
                    sendData.putLong("EndTime", rightTime);

                    this.viewGroup.timelineData.span.getTimelineList(String
                            .valueOf(this.viewGroup.getMydlinkID()), leftTime, rightTime, false);
                    this.viewGroup.timelineData.span.getEventList(String
                            .valueOf(this.viewGroup.getMydlinkID()), leftTime, rightTime, false);

                    // scaleChanged is flagged when the play point lies before the start of
                    // startCalendar.
                    if (this.viewGroup.playPointTime < this.viewGroup.startCalendar.getTimeInMillis()) {
                        this.viewGroup.scaleChanged = true;
                    }
                    // Recording the new window makes later stops inside it take the else branch
                    // instead of requesting again.
                    this.viewGroup.rangeStart = leftTime;
                    this.viewGroup.rangeEnd = rightTime;
                    this.viewGroup.userScrolled = false;

                    Message msg = Message.obtain(null, 105);
                    msg.setData(sendData);
                    this.viewGroup.messageHandler.sendMessage(msg);
                }
            } else {
                Logger.debug(this.viewGroup.TAG, "scrollerTask", "playpointtime (findNearSpot)"
                        + this.viewGroup.shortTimeFormat.format(new Date(this.viewGroup.playPointTime)));
                this.viewGroup.firstLoad = true;
                // The play point moved, so the tablet's inline player stops (107); a redraw alone leaves it.
                this.viewGroup.messageHandler.sendMessage(Message.obtain(null, 107));
                // Message 200 is sent after updateNearSpot and after 107, so handlers see the
                // refreshed near spot.
                this.viewGroup.updateNearSpot();
                Message msg = Message.obtain(null, 200);
                this.viewGroup.messageHandler.sendMessage(msg);
            }

            this.viewGroup.userScrolling = false;

        } else {
            // Polling continues only during a user scroll with polls left and no data pending.
            // Saving the offset here is what the next run compares against.
            if (this.viewGroup.userScrolling && this.viewGroup.scrollDelayCount > 0 && !this.viewGroup.dataPending) {
                this.viewGroup.savedScrollY = this.viewGroup.scrollView.getScrollY();
                this.viewGroup.postDelayed(this.viewGroup.scrollRunnable, this.viewGroup.scrollDelay);
            } else {
                // Giving up clears the scroll flag and restores the poll budget for the next
                // scroll.
                this.viewGroup.userScrolling = false;
                this.viewGroup.scrollDelayCount = 20;
            }
        }
    }
}

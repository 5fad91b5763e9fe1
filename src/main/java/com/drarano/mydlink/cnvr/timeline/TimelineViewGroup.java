/*
 * Builds and drives a vertically scrolling event timeline: a row of scale buttons (day, hour,
 * minute, second), a preview image, and a scroll view holding a canvas with a pointer marker laid
 * over it. Events read through timelineData.span become recorded-span bars (barList) and
 * per-interval spots (spotList), which are handed to timelineCanvas together with the start and
 * end calendars. Scrolling moves the pointer, and updateNearSpot snaps it to a nearby spot,
 * derives playPointTime from the scroll offset, and refreshes the preview, possibly starting a
 * snapshot request. uiHandler runs the internal messages 101, 102, 104 and 201, while messages
 * 103, 105 and 200 go out through messageHandler. setHandler must therefore be called before
 * anything that refreshes, and setData must supply the span before the methods that read events.
 */
package com.drarano.mydlink.cnvr.timeline;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.drarano.mydlink.cloudnvr.NvrShowClip;
import com.drarano.mydlink.cnvr.util.SnapshotCallback;
import com.drarano.mydlink.cnvr.util.SnapshotInfo;
import com.drarano.mydlink.cnvr.util.SnapshotRequester;
import com.drarano.mydlink.cnvr.event.EventRecord;
import com.drarano.mydlink.cnvr.event.TimelineEntry;

import app.logging.Logger;
import app.offline.model.FileEntry;
import com.drarano.mydlinkplus.R;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;
import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Custom View Group
 */
public class TimelineViewGroup extends RelativeLayout {
	String TAG = "TimelineViewGroup";
	final int tickLabelSize = 18;
	/**
	 * Pixel distance between the pointer and a spot center below which updateNearSpot treats the
	 * pointer as being on that spot; it is also the starting minimum for the search.
	 */
	final int nearSpotRange = 150;

	/**
	 * Upper limit for timeScaleCount on the hour, minute and second scales, and so for the number
	 * of rows the scroll height is sized for.
	 */
	final long maxTimeUnits = 1440;
	final long maxTimeUnitsAlt = 1440;
	final long maxSpan = 1440;
	final int spotSize = 153;
	/**
	 * Half the side of the square hit bounds that updateData and restoreVideoEventData give each
	 * spot around its center.
	 */
	final int spotHalfSize = 75;
	SimpleDateFormat timeFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.getDefault());
	SimpleDateFormat shortTimeFormat = new SimpleDateFormat("MM/dd HH:mm:ss a", Locale.getDefault());

	Context context;
	ScrollView scrollView;
	RelativeLayout timelineParent;
	TimelineLayout timelineContainer;
	TimelineView timelineCanvas;
	VideoTimeView videoPreview;
	OffsetImageView pointer;
	/**
	 * Set by updateNearSpot and valid only while nearSpot is true; message 102 reads its first
	 * item.
	 */
	TimelineSpot nearestSpot;
	boolean nearSpot;
	List<TimelineSpot> spotList;
	List<TimelineSegment> barList;
	public List<EventRecord> videoEvents;
	List<TimelineEntry> eventRecords;
	int previousScaleType;
	/**
	 * One of 31 (day), 32 (hour), 33 (minute) or 34 (second), equal to the id of the matching
	 * scale button, so a clicked view's id can be assigned to it directly.
	 */
	int scaleType;
	List<ImageView> scaleButtons;
	
	TimeValue timelineData;
	/**
	 * Total scrollable content height, (timeScaleCount + 11) * rowStride after any resize; 1500 is
	 * only the value used before the first refresh.
	 */
	int lineHeight;
	/**
	 * Pointer position inside timelineParent; y starts at 450 and is recomputed by LayoutHandler
	 * once the pointer and the preview have sizes. Scroll math adds it to scrollY to get the
	 * pointer's content coordinate.
	 */
	PointF indicatorPos;
	
	ImageView dayButton, hourButton, minButton, secButton;

	TimelineHandler uiHandler;

	ScaleClickListener scaleClickListener;
	ScrollListener scrollListener;
	
	/**
	 * External handler supplied by setHandler; receives 105 with a range bundle, 200 after
	 * refreshes and snaps, and 103 carrying a clip fragment.
	 */
	Handler messageHandler;
	/**
	 * Bitmap currently shown in the preview, kept so it can be recycled when the next one replaces
	 * it.
	 */
	Bitmap videoBitmap;
	View datePickerView;
	DatePicker datePicker;
	float scaleFactor;

	SnapshotRequester snapshotRequester;
	ThumbnailCallback thumbCallback;
	
	/**
	 * Number of timeline rows for the current scale and range, derived by updateTimeScaleCount; it
	 * sizes lineHeight and the bottom scroll bound.
	 */
	Long timeScaleCount;

	/**
	 * 1 means the next updateNearSpot call is the result of this class's own snap scroll and must
	 * not search again; 2 makes the next call return without doing anything; 0 means a normal
	 * search.
	 */
	int pendingAction;
	List<Object> pendingItems;

	Calendar startCalendar;
    Calendar endCalendar;

	int selectedSpotIndex;
	CustomDialog datePickerDialog;
	
	/**
	 * Scroll offset recorded by lockScroll, or restored from params.weight in applyParams, and
	 * returned by getScrollPos.
	 */
	int savedScrollY;
	Runnable scrollRunnable;
	
	boolean userScrolling;
	/**
	 * Set by release and cleared by setData and showTimeline; while set, scroll changes no longer
	 * call lockScroll.
	 */
	boolean dataPending;

	int scrollDelay = 50;
    /**
     * Reset to 20 by both lockScroll and unlockScroll, ahead of each scroll lock cycle run through
     * scrollRunnable.
     */
    int scrollDelayCount = 20;

	long subscribeTime;
	/**
	 * Reference "now" for the timeline: the latest time any range may end at and the date picker's
	 * maximum; initView sets it to the current time, and setEnterTime can replace it.
	 */
	long enterTime;

	/**
	 * Cleared only when the preview falls back to the purchase image; message 104 opens a clip
	 * only while it is true.
	 */
	boolean hasThumbnail = false;

	public AsyncTask<?, ?, ?> asyncTask = null;
	
	boolean updated;
	/**
	 * One-shot flag: the next scroll change smooth-scrolls to targetScrollY if the view is 2 px or
	 * more away from it.
	 */
	boolean needScroll;
	boolean userScrolled;
	int targetScrollY;
	boolean firstLoad = true;
	/**
	 * Start and end of the last range computed or requested, in milliseconds; updateData uses
	 * rangeStart as the lower edge on the second scale.
	 */
	long rangeStart = 0;
	long rangeEnd = 0;
	/**
	 * Time under the pointer in milliseconds; 0 means unset, and most entry points then replace it
	 * with enterTime.
	 */
	long playPointTime;
	/**
	 * Subscription plan code; plans 11, 13, 21 and 23 allow 30 days of history in the date picker,
	 * and all others allow 7.
	 */
	int plan = 0;
	List<Long> quotaFullTimes = new ArrayList<Long>();
	boolean scaleChanged = false;
	
    public TimelineViewGroup(Context context) {
        super(context);
        initView(context);
    }
    
    /**
     * After release the scroll listener is detached and dataPending stays true, so no further
     * scroll locks are taken until showTimeline or setData clears it.
     */
    public void release() {
        dataPending = true;
        unlockScroll();
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }
    
    /**
     * Converts the start-to-end duration into a row count for the current scale, using the days,
     * hours, minutes and seconds that DurationBreakdown returns. For example, a 30-day range on
     * the hour scale gives 30 * 24 = 720 rows, and a 3-hour range on the second scale gives 3 * 60
     * * 60 = 10800, which is capped to 1440. For any other scale value the previous count is kept.
     */
    private void updateTimeScaleCount() {
    	Map<TimeUnit,Long> breakdown =
				DurationBreakdown.splitDuration(startCalendar.getTime(), endCalendar.getTime());

		switch (scaleType) {
		case 32: // hour
			timeScaleCount = breakdown.get(TimeUnit.DAYS) * 24 + breakdown.get(TimeUnit.HOURS);
			if (timeScaleCount >= maxTimeUnits) {
				timeScaleCount = maxTimeUnits;
			}
			break;
		case 33: // minute
			// Minute scale: whole hours count 60 rows each and leftover minutes 10 each; a 5-day
			// range gives 7200, which is capped at 1440.
			timeScaleCount = (breakdown.get(TimeUnit.DAYS) * 24 + breakdown.get(TimeUnit.HOURS)) * 60 // hours to minutes
					+ breakdown.get(TimeUnit.MINUTES) * 10;
			if (timeScaleCount > maxTimeUnits) {
				timeScaleCount = maxTimeUnits;
			}
			break;
		case 34: // second
			timeScaleCount = ((breakdown.get(TimeUnit.DAYS) * 24 + breakdown.get(TimeUnit.HOURS)) * 60 // hours to minutes
							+ breakdown.get(TimeUnit.MINUTES)) * 60 // minutes to seconds
					+ breakdown.get(TimeUnit.SECONDS) * 10;
			if (timeScaleCount > maxTimeUnits) {
				timeScaleCount = maxTimeUnits;
			}
			break;
		case 31: // day
			// Day scale has no cap but never drops below one row, so a range under a day still
			// gets a row.
			timeScaleCount = breakdown.get(TimeUnit.DAYS);
			if (timeScaleCount == 0) {
				timeScaleCount += 1;
			}
			break;
		}
    }
    
    /**
     * Handles the view's own UI messages on the thread it was created on. It reaches the view
     * through a WeakReference so queued messages do not keep it alive; if the view is gone, get()
     * returns null, the first field access throws, and the outer catch absorbs it.
     */
    static class TimelineHandler extends Handler {
    	private final WeakReference<TimelineViewGroup> viewGroupRef; 

    	public TimelineHandler(TimelineViewGroup view) {
    		viewGroupRef = new WeakReference<TimelineViewGroup>(view); 
    	} 
    	
    	@Override
    	public void handleMessage(Message msg) {
    		try {
    			TimelineViewGroup viewGroup = viewGroupRef.get();
    			switch (msg.what) {
    			case 101: // spot touched
    				Logger.info(viewGroup.TAG, "MSGHandler", "------------MSGHandler---EVENT_SPOT_TOUCH--");
    				if (msg.obj instanceof TimelineSpot) {
						TimelineSpot spot = (TimelineSpot) msg.obj;
						// A spot holding several events zooms in one step (hour to minute, minute
						// to second) and rebuilds around the unchanged playPointTime; on the day
						// or second scale the scale stays as it is but the timeline is still
						// rebuilt.
						if (spot.items.size() > 1) {
							if (viewGroup.scaleType == 32) {
								viewGroup.scaleType = 33;
							} else if (viewGroup.scaleType == 33) {
								viewGroup.scaleType = 34;
							}
							viewGroup.refreshTimeline();
						} else {
							// A single event moves the play point to its getTime() value and
							// scrolls there.
							viewGroup.playPointTime = spot.items.get(0).getDevice().getTime();
							viewGroup.targetScrollY = viewGroup.calcScrollY();
							viewGroup.scrollView.smoothScrollTo(0, viewGroup.targetScrollY);
						}
					}
    				
    				break;
    			case 102: // update preview image
    				Logger.info(viewGroup.TAG, "MSGHandler", "------------MSGHandler---EVENT_UPDATE_IMAGE--");
    				// fileSize carries the time in milliseconds to print under the preview,
    				// starting with the nearest spot's first event.
    				long fileSize = 0L;
					boolean available = false;
    				Bitmap bitmap = null;
					// Only when the pointer is on a spot: take its first event's time and
					// availability, and decode its local image if that file exists.
					if (viewGroup.nearSpot) {
						EventRecord event = viewGroup.nearestSpot.items.get(0);
						fileSize = event.getDevice().getTime();
						available = event.isAvailable();
						if (event.getLocalPath().length() > 0 && (new File(event.getLocalPath()).exists())) {
							bitmap = BitmapFactory.decodeFile(event.getLocalPath());
						}
					}

					viewGroup.hasThumbnail = true;
					
					// A bitmap attached to the message, delivered by ThumbnailCallback, takes
					// precedence over the local file.
					if (msg.obj != null && msg.obj instanceof Bitmap) {
						bitmap = (Bitmap) msg.obj;
					}
					
					// With no image at all, an event marked available shows the purchase image,
					// clears hasThumbnail so a tap opens nothing, and flags the preview as over
					// recording; otherwise the default image is shown. Availability comes from
					// isQuotaFull in loadVideoEvents.
					if (bitmap == null) {
						if (!available) {
							bitmap = BitmapFactory.decodeResource(viewGroup.getResources(), DrawableRes.timeline_view_default);
						} else {
							bitmap = BitmapFactory.decodeResource(viewGroup.getResources(), DrawableRes.timeline_buy_img);
							viewGroup.hasThumbnail = false;
							viewGroup.videoPreview.setOverRecording(true);
						}
					}
					
					// Off a spot, or when the event time is 0, the preview shows the current play
					// point time instead.
					if (fileSize == 0) {
						fileSize = viewGroup.playPointTime;
					}
					
					if (bitmap != null) {
						// The new image is installed before the old bitmap is recycled, so the
						// preview never draws a recycled bitmap.
						viewGroup.videoPreview.setVideoImage(bitmap);
						viewGroup.recycleVideoBitmap();
						viewGroup.videoBitmap = bitmap;
						viewGroup.videoPreview.setVideoTime(fileSize);
					}
    				break;
					
    			case 201: // convert pointer position to nearest event
    				// Places the pointer at indicatorPos and shows it before searching for the
    				// nearest spot.
    				viewGroup.pointer.moveBy((int) viewGroup.indicatorPos.x, (int) viewGroup.indicatorPos.y);
    				viewGroup.pointer.setVisibility(View.VISIBLE);
    				viewGroup.updateNearSpot();
    				// The trim button follows the spot found, as when a scroll stops.
    				viewGroup.messageHandler.sendMessage(Message.obtain(null, 200));
    				break;
    			case 104: // preview image touched
    				Logger.info(viewGroup.TAG, "MSGHandler", "------------MSGHandler---EVENT_TOUCH_IMAGE--");
    				if (viewGroup != null) {
    					String id = String.valueOf(viewGroup.getMydlinkID());

    					// Opens a clip only when the preview shows a real thumbnail; the clip
    					// starts 5 seconds before the play point, sent as a decimal string of
    					// milliseconds, and the fragment is handed to messageHandler as message
    					// 103.
    					if (viewGroup.hasThumbnail) {
		    				try {
		    					Fragment fragment = new NvrShowClip();
				    			Bundle bundle = new Bundle();
				    			bundle.putString("mydlinkid", id);
			            		bundle.putString("starttime", "" + (viewGroup.getPlayPointTime() - (1000 * 5L)));
				    			fragment.setArguments(bundle);
				    			Message message = Message.obtain(null, 103);
				    			message.obj = fragment;
				    			viewGroup.messageHandler.sendMessage(message);
				    		} catch (Exception e) {
				    			e.printStackTrace();
				    		}
    					}
	    			}
    				break;
    			default:
    				Logger.info(viewGroup.TAG, "MSGHandler", "------------MSGHandler---EVENT_TEST--");
    				break;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			
    		}
    		
    		super.handleMessage(msg);
    	}
    }
    /**
     * Receives a snapshot bitmap from SnapshotRequester and reposts it to uiHandler as message
     * 102, so the preview is updated on the handler's thread rather than the callback's.
     */
    class ThumbnailCallback extends SnapshotCallback {
		
		@Override
		public void onBitmapReady(Bitmap jpegBitmap) {
			Message message = Message.obtain(null, 102);
			message.obj = jpegBitmap;
			uiHandler.sendMessage(message);
		}

	};
	
	/**
	 * Zeroes Calendar.HOUR (the 12-hour field), minutes, seconds and milliseconds in the default
	 * time zone, so the result is the start of the AM or PM half of that day; for example, 15:42
	 * maps to 12:00 of the same day and 09:10 to 00:00.
	 */
	private long truncateToHour(long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
    
    /**
     * Finds the spot closest to the pointer, sets playPointTime from the scroll position when one
     * is near, updates the preview (message 102), may start a snapshot request, and snaps the
     * scroll so the spot lines up with the pointer. The snap's own scroll triggers another call,
     * which pendingAction 1 turns into a pointer visibility update only.
     */
    public void updateNearSpot() {
    	if (pendingAction == 1) {
			if (nearSpot) {
				pointer.setVisibility(View.INVISIBLE);
			} else {
				pointer.setVisibility(View.VISIBLE);
			}
			pendingAction = 0;
    		return;
    	} else if (pendingAction == 2) {
    		pendingAction = 0;
    		return;
    	}
    	
    	if (spotList == null) {
    		return;
    	}
    	
    	Message message;
    	
    	// Compares each spot center with the pointer's content y (scrollY + indicatorPos.y); for
    	// example, a spot at y 1200 with scrollY 800 and a pointer at 450 is 50 px away, which is
    	// inside the 150 px range. The strict < keeps the first of equally distant spots.
    	nearSpot = false;
		float minDist = nearSpotRange;
		float dist;
		TimelineSpot spot;
		for (int i = 0; i < spotList.size(); i ++) {
			spot = spotList.get(i);
			dist = Math.abs(spot.center.y - scrollView.getScrollY() - indicatorPos.y);
			if (dist < minDist) {
				nearSpot = true;
				nearestSpot = spot;
				minDist = dist;
			}
		}
		
		// On a spot the pointer is hidden, because the spot itself marks the position.
		if (nearSpot) {
			pointer.setVisibility(View.INVISIBLE);
		} else {
			pointer.setVisibility(View.VISIBLE);
		}
		
		long fileSize = playPointTime;
		boolean requestSnapshot = false;
		// The play point comes from the scroll offset through calcTimeAt, not from the spot's
		// event time; the event time is used only for the snapshot request and the preview label.
		if (nearSpot) {
			fileSize = calcTimeAt(scaleType);
			playPointTime = fileSize; 
		}
		
		// Off any spot, a snapshot is wanted only if the play point lies inside some recorded
		// span, with both ends inclusive.
		if (!nearSpot) {
			if (eventRecords != null) {
				for (TimelineEntry entry : eventRecords) {
					if (entry.getStartTime() <= fileSize
							&& entry.getEndTime() >= fileSize) {
						requestSnapshot = true;
					}
				}
			}
		} else {
			// Near a spot, a snapshot is requested only when the first event has no local path.
			// The shown time becomes that event's getTime() value.
			EventRecord event = nearestSpot.items.get(0);
			if (event.getLocalPath().length() > 0) {
				new File(event.getLocalPath());
			} else {
				requestSnapshot = true;
			}
			fileSize = event.getDevice().getTime();
		}
		
		// Sent without a bitmap so the preview updates at once from a local file or a fallback; a
		// fetched snapshot arrives later as a second 102 through ThumbnailCallback.
		message = Message.obtain(null, 102);
		uiHandler.sendMessage(message);
		
		// The snapshot is described by event type, device text and the time as a decimal string.
		// An existing requester is stopped and given the new info and listener before it starts
		// again.
		if (requestSnapshot) {
			SnapshotInfo msg = new SnapshotInfo();
			msg.api = timelineData.eventType;
			msg.deviceId = timelineData.text;
			try {
				msg.timeText = String.valueOf(fileSize);
			
				if (thumbCallback == null) {
					thumbCallback = new ThumbnailCallback();
				}
				
				if (snapshotRequester == null) {
					snapshotRequester = new SnapshotRequester(msg, thumbCallback);
				} else {
					snapshotRequester.stop();
					snapshotRequester.setSnapshotInfo(msg);
					snapshotRequester.setListener(thumbCallback);
				}
				
				snapshotRequester.start();
			} catch (Exception e) {
				
			}
		}

		// Snaps only when a spot was found at a non-zero distance (off a spot minDist stays at 150
		// and fails the test); pendingAction 1 makes the resulting scroll's call skip the search.
		if (minDist > 0 && minDist < nearSpotRange) {
			pendingAction = 1;
			scrollView.smoothScrollTo((int) nearestSpot.center.x, (int) (nearestSpot.center.y - indicatorPos.y));
			Logger.info(TAG, "findNearSpot", "``````````smoothScrollTo x   " + (int) nearestSpot.center.x + "  y  " + (int) (nearestSpot.center.y - indicatorPos.y));
		}
    }
    
    
    private void recycleVideoBitmap() {
		if (videoBitmap != null) {
			videoBitmap.recycle();
			videoBitmap = null;
		}
	}

	// for Layout
	class LayoutHandler extends Handler {

		public LayoutHandler() {
			
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Measure
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointer.getLayoutParams();

			indicatorPos.x = (float) timelineParent.getWidth() * 0.2f - pointer.getWidth() / 2;
			Bitmap bitmap = videoPreview.getBackgroundBitmap();
			if (bitmap != null) {
				indicatorPos.y = videoPreview.getTop() + bitmap.getHeight() / 2
						- pointer.getHeight() / 2 - 5;
			}
			
			params.setMargins((int) indicatorPos.x, (int) indicatorPos.y, 0, 0);
			pointer.setLayoutParams(params);
			pointer.invalidate();
			
			super.handleMessage(msg);
		}
	}
	
	private LayoutHandler layoutHandler = new LayoutHandler();

    /**
     * Limits the date picker to the plan's history window ending at enterTime, but not earlier
     * than subscribeTime, and preselects enterTime's date. For example, with a 30-day plan and a
     * subscription 10 days before enterTime, the earliest date is the subscription time. The long
     * arithmetic keeps days * 86,400,000 from overflowing.
     */
    private void showDatePicker() {
    	long minDate = 0;
    	long days = 1;
    	switch (plan) {
    	case 11:
    	case 13:
    	case 21:
    	case 23:
    		days = 30;
    		break;
    		
    	default:
    		days = 7;
    	}
    	
    	minDate = enterTime - days * 24 * 60 * 60 * 1000;
    	if (minDate < subscribeTime) {
			minDate = subscribeTime;
		}
    	
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(enterTime);
        
        datePicker.setMinDate(minDate);
        datePicker.setMaxDate(enterTime);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)); 
        datePicker.setSpinnersShown(true);
    }

    /**
     * Handles the date dialog: the right button jumps to the picked date, and the left button only
     * closes the dialog.
     */
    private class DatePickerListener implements CustomDialog.EditTextListener {

        @Override
        public void onViewClick(View v) {
        	if (v.getId() == ResourceIds.buttonR) {
				// The picked day at local midnight becomes the play point; calendar.set with six
				// fields leaves milliseconds untouched, hence the separate zeroing.
				Calendar calendar = Calendar.getInstance();
        		int hour = 0;
        		int minute = 0;
        		int second = 0;
        		int msecond = 0;

        		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, second);
        		calendar.set(Calendar.MILLISECOND, msecond);
        		playPointTime = calendar.getTimeInMillis();
				
				if (getMydlinkID() != 0) {
					long endTime = enterTime;
					long startTime = 0L;
					
					// Requested window around the play point: ±8 h on the hour scale, ±80 min on
					// the minute scale, ±80 s on the second scale; the day scale and any other
					// value switch to the minute scale. For example, a date picked on the minute
					// scale asks for 22:40 of the previous day through 01:20.
					switch (scaleType) {
					case 32: // hour
						startTime = playPointTime - (1000 * 60 * 60 * 8L);
						endTime = playPointTime + (1000 * 60 * 60 * 8L);
						break;
					case 33: // minute
						startTime = playPointTime - (1000 * 60 * 80L);
						endTime = playPointTime + (1000 * 60 * 80L);
						break;
					case 34: // second
						startTime = playPointTime - (1000 * 80L);
						endTime = playPointTime + (1000 * 80L);
						break;
					default:
						scaleType = 33;
						
						startTime = playPointTime - (1000 * 60 * 80L);
						endTime = playPointTime + (1000 * 60 * 80L);
						break;
					}

					// The window never ends after enterTime.
					if (endTime > enterTime) {
						Calendar tempCalendar = Calendar.getInstance();
		        		tempCalendar.setTimeInMillis(enterTime);
		        		tempCalendar.set(Calendar.SECOND, 0);
		        		tempCalendar.set(Calendar.MILLISECOND, 0);
						
						endTime = enterTime;
					}
					
					Bundle bundle = new Bundle();
	    			bundle.putString("MydlinkID", String.valueOf(getMydlinkID()));
            		bundle.putLong("StartTime", startTime);
            		bundle.putLong("EndTime", endTime);
            		
            		rangeStart = startTime;
            		rangeEnd = endTime;
            		
            		// If the picked time is already inside the loaded range, only the scroll
            		// position moves; otherwise the range and data are rebuilt. In both cases
            		// message 105 then asks messageHandler for events in the new window.
            		if (playPointTime <= endCalendar.getTimeInMillis() 
            				&& playPointTime >= startCalendar.getTimeInMillis()) {
            			needScroll = true;
						targetScrollY = calcScrollY();
						scrollView.scrollTo(0, targetScrollY);
            		} else {
            			refreshTimeline();
    				}
            		
    				Message message = Message.obtain(null, 105);
    	    		message.setData(bundle);
    	    		messageHandler.sendMessage(message);
            	}
				
				// The dialog closes on confirm even when there is no device id and nothing was
				// requested.
				datePickerDialog.dismiss();
				
            } else if (v.getId() == ResourceIds.buttonL) {
            	datePickerDialog.dismiss();
            }
        }

		@Override
		public void onItemClick2(AdapterView<?> parent, View view, int position,long id) {}

		@Override
		public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {}

		@Override
		public void beforeTextChange(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChange(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChange(Editable s) {}
    };
	
    /**
     * Marks a user scroll in progress, records where it began, and posts scrollRunnable after
     * scrollDelay (50 ms). The scroll listener calls it only while no lock is held, so each lock
     * posts the runnable once.
     */
    private void lockScroll() {
    	userScrolling = true;
    	scrollDelayCount = 20;
    	savedScrollY = scrollView.getScrollY();
    	postDelayed(scrollRunnable, scrollDelay);
    }
    
    /**
     * Clearing the flag lets the next scroll change take a new lock.
     */
    private void unlockScroll() {
    	userScrolling = false;
    	scrollDelayCount = 20;
    }
    
    /**
     * Button ids double as scale types. A click on the current scale does nothing. For other
     * scales, the play point is read with the old scale before scaleType changes, because the
     * pixel-to-time conversion depends on it. The day button opens the date picker instead and
     * leaves the scale as it is.
     */
    private class ScaleClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (scaleType != v.getId()) {
				Logger.info(TAG, "TimeScaleListener", "mnScaleType:" + scaleType + "v.getId():" + v.getId());
				// Set for every real change, including the day button, so the next refreshTimeline
				// resizes through updateScrollSize and scrolls to the play point.
				scaleChanged  = true;
				if (v.getId() != 31) {
					playPointTime = calcTimeAt(scaleType);
					previousScaleType = scaleType;
					scaleType = v.getId();
					refreshTimeline();
        		} else {
                    showDatePicker(); 
					datePickerDialog.show();
                }

			}
		}
    	
    }
    
    /**
     * Runs on every scroll change: it marks that the user has scrolled, which stops
     * updateScrollSize from jumping, keeps the pointer placed, finishes a pending one-shot scroll,
     * clamps the view to the timeline bounds, and starts a scroll lock.
     */
    private class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

		@Override
		public void onScrollChanged() {
			userScrolled = true;
			
			// update pointer
			pointer.setVisibility(View.VISIBLE);
			pointer.moveBy((int) indicatorPos.x, (int) indicatorPos.y);
			
			if (needScroll) {
				needScroll = false;
				if (!(Math.abs(targetScrollY - scrollView.getScrollY()) < 2.0f)) {
					scrollView.smoothScrollTo(0, targetScrollY);
				}
			}
			
			// auto-scroll back inside the timeline bounds
			float scrollTop = scrollView.getScrollY();
			// The pointer's content y may not go above 4.5 rows or below timeScaleCount + 5.5
			// rows. For example, with rowStride 100, a pointer at 450 and 20 rows, scrollY must
			// stay within 0 to 2100, and the view smooth-scrolls back to the nearer limit
			// otherwise.
			double minPos = timelineCanvas.rowStride * 4.5;
			if (scrollTop + indicatorPos.y < timelineCanvas.rowStride * 4.5) {
				scrollView.smoothScrollTo(0, (int) (minPos - indicatorPos.y));
			} else if (scrollTop + indicatorPos.y > ((timeScaleCount + 5 + 0.5) * timelineCanvas.rowStride)) {
				scrollView.smoothScrollTo(0, (int) ((timeScaleCount + 5 + 0.5) * timelineCanvas.rowStride - indicatorPos.y));
			}
			
			if (!userScrolling && !dataPending) {
				lockScroll();
			}
		}
    }

    /**
     * Builds the view tree once: this layout holds a LinearLayout with rightTopLayout (scale
     * buttons and preview) and timelineParent (the scroll view with the canvas, and the pointer on
     * top). The preview's ALIGN_LEFT and BELOW rules name id 92, which among its siblings in
     * rightTopLayout belongs to linearScale, so the preview sits under the scale buttons. A null
     * context returns early and leaves every view field null.
     */
    private void initView(Context context) {
    	if (context == null) {
    		return;
    	}

    	timeScaleCount = 0L;
    	scrollListener = new ScrollListener();

    	needScroll = false;
    	targetScrollY = 0;
    	updated = false;
    	
    	scaleFactor = 0.0f;
    	
    	nearSpot = false;
    	dataPending = false;
    	
    	timelineData = new TimeValue();
    	
    	lineHeight = 1500;
    	
    	startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        pendingAction = 0;
        
        userScrolling = false;
        
    	selectedSpotIndex = -1;
    	
    	this.context = context;
    	pendingItems = new ArrayList<Object>();
        spotList = new ArrayList<TimelineSpot>();
        barList = new ArrayList<TimelineSegment>();
        indicatorPos = new PointF();
        indicatorPos.set(0, 450);
        
        scaleType = 33;
        
        scaleButtons = new ArrayList<ImageView>();
        
        uiHandler = new TimelineHandler(this);
        scaleClickListener = new ScaleClickListener();
        
        // Fields still hold their defaults during construction, so this always sets enterTime to
        // the current time here; setEnterTime can replace it later.
        if (enterTime == 0) {
    		enterTime = System.currentTimeMillis();
    	}
        
        scrollRunnable = new ScrollerTask(this);
        
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout linearlayout = new LinearLayout(context);
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearParams.addRule(RelativeLayout.BELOW, 99);
		linearlayout.setLayoutParams(linearParams);

		RelativeLayout rightTopLayout = new RelativeLayout(context);
		llParams.weight = 1.0f;
		rightTopLayout.setLayoutParams(llParams);
		rightTopLayout.setId(91);
        
		timelineCanvas = new TimelineView(context);
		// The canvas has a fixed 550 x 325000 px size; lineHeight and the viewport decide how much
		// of it is scrollable.
		RelativeLayout.LayoutParams canvasParam = new RelativeLayout.LayoutParams(550, 325000);
		timelineCanvas.setLayoutParams(canvasParam);

		llParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		timelineContainer = new TimelineLayout(context);
		timelineContainer.setLayoutParams(llParams);
		timelineContainer.addView(timelineCanvas);
		
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(scrollViewParams);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.addView(timelineContainer);
		scrollView.setId(11);
		scrollView.setFillViewport(true);
		
        RelativeLayout.LayoutParams pointerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		pointer = new OffsetImageView(context, null);
		pointer.setLayoutParams(pointerParams);
		pointer.setImageResource(DrawableRes.timeline_point);
        pointer.setVisibility(View.INVISIBLE);
        
        llParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.weight = 2.5f;
		
		timelineParent = new RelativeLayout(context);
		timelineParent.setLayoutParams(llParams);
		timelineParent.addView(scrollView);
		timelineParent.addView(pointer);
		timelineParent.setId(92);
		
		RelativeLayout.LayoutParams videoPreviewParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		videoPreviewParams.addRule(RelativeLayout.ALIGN_LEFT, 92);
		videoPreviewParams.addRule(RelativeLayout.BELOW, 92);
		videoPreviewParams.setMargins(10, 50, 0, 0);
		
		videoPreview = new VideoTimeView(context);
		videoPreview.setLayoutParams(videoPreviewParams);
		videoPreview.setId(22);
		videoPreview.setHandler(uiHandler);

		LinearLayout linearScale = new LinearLayout(context);
		RelativeLayout.LayoutParams linearParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		linearParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		linearParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		linearParam.setMargins(0, 150, 0, 0);
		linearScale.setLayoutParams(linearParam);
		linearScale.setId(92);
		
		llParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.weight = 1.0f;
		
		// scale button ids double as scale types: 31 day, 32 hour, 33 minute, 34 second
		dayButton = new ImageView(context);
		dayButton.setLayoutParams(llParams);
		dayButton.setId(31);
		dayButton.setOnClickListener(scaleClickListener);
		dayButton.setImageResource(DrawableRes.timeline_time_day_normal);
		
		hourButton = new ImageView(context);
		hourButton.setLayoutParams(llParams);
		hourButton.setId(32);
		hourButton.setOnClickListener(scaleClickListener);
		hourButton.setImageResource(DrawableRes.timeline_time_hour_normal);
		
		minButton = new ImageView(context);
		minButton.setLayoutParams(llParams);
		minButton.setId(33);
		minButton.setOnClickListener(scaleClickListener);
		// Minute starts in focus because scaleType defaults to 33.
		minButton.setImageResource(DrawableRes.timeline_time_min_focus);
		
		secButton = new ImageView(context);
		secButton.setLayoutParams(llParams);
		secButton.setId(34);
		secButton.setOnClickListener(scaleClickListener);
		secButton.setImageResource(DrawableRes.timeline_time_sec_normal);
		
		scaleButtons.add(dayButton);
		scaleButtons.add(hourButton);
		scaleButtons.add(minButton);
		scaleButtons.add(secButton);
		
		linearScale.addView(dayButton);
		linearScale.addView(hourButton);
		linearScale.addView(minButton);
		linearScale.addView(secButton);
		
		rightTopLayout.addView(linearScale);
		rightTopLayout.addView(videoPreview);
		
		linearlayout.addView(rightTopLayout);
		linearlayout.addView(timelineParent);
		
		// Any existing children are dropped, so the generated tree is the only content.
		removeAllViews();
		addView(linearlayout);
		
		rightTopLayout.setBackgroundColor(getResources().getColor(R.color.timeline_bg));
		timelineParent.setBackgroundColor(getResources().getColor(R.color.timeline_bg));
		
		timelineCanvas.setHandler(uiHandler);
		scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		datePickerView = inflater.inflate(LayoutIds.custom_datepicker, null);
		
		datePicker = (DatePicker) datePickerView.findViewById(ResourceIds.datePicker);
        datePicker.setCalendarViewShown(false);
		
		// The context must be a BaseActivity or this cast throws; the dialog is built once and
		// reused by the day button.
		datePickerDialog = ((BaseActivity) this.context).createItemFromView(datePickerView,
				getResources().getString(StringResources.timeline),
				getResources().getString(StringResources.cancel),
				getResources().getString(StringResources.ok),
				new DatePickerListener(), true);
    }
    
    /**
     * Restores a saved timeline: columnIndex gives the scale (0 means minute), weight the scroll
     * offset (0 or less means five rows), startTime the play point, and rowIndex the device text.
     * Bars and spots are then rebuilt for params.endTime and params.duration and pushed to the
     * canvas before the scroll size is updated.
     */
    public void applyParams(TimelineLayoutInfo params) {
     	if (params.columnIndex == 0) {
     		params.columnIndex = 33;
     	}
    	
    	if (params.weight <= 0) {
    		params.weight = timelineCanvas.rowStride * 5;
    	}
		
		if (params.startTime > 0) {
			playPointTime = params.startTime;
			videoPreview.setVideoTime(playPointTime);
		}
		
		timelineData.setText(String.valueOf(params.rowIndex));
		// Reads happen between span.open and span.close; supplied items replace the events that
		// would otherwise be loaded from the span.
		timelineData.span.open(timelineData.text, timelineData.selected);
		eventRecords = timelineData.span.getTimelineList(timelineData.text, 0, 0, false);
		if (params.items != null && params.items.size() > 0) {
			videoEvents = params.items;
		} else {
			videoEvents = loadVideoEvents(timelineData.text);
		}
		timelineData.span.close();
		
		scaleType = params.columnIndex;
		previousScaleType = scaleType;
		
		savedScrollY = (int) params.weight;
		updateScaleIcons();
		
		restoreVideoEventData(params.endTime, params.duration);
		timelineCanvas.setData(spotList, barList);
        timelineCanvas.setTimeRange(startCalendar, endCalendar, scaleType);
        timelineCanvas.startIndex = timeScaleCount;
        updateScrollSize();
    }
    
    /**
     * Loads the events for signData from the span and shows them at the given scale (0 means
     * minute). With no bars and no events, it resets to the default window and asks messageHandler
     * for data; otherwise it rebuilds from playPointTime. It also clears dataPending, so scroll
     * locking works again after release.
     */
    public void showTimeline(String signData, int type, float offsetY, long startTime) {
		if (type == 0) {
			type = 33;
		}
		
		if (offsetY <= 0) {
			offsetY = timelineCanvas.rowStride * 5 - indicatorPos.y;
		}
		
		if (startTime > 0) {
			playPointTime = startTime;
			videoPreview.setVideoTime(playPointTime);
		}
		
	    dataPending = false;
	    
	    this.timelineData.setText(signData);
	    timelineData.span.open(timelineData.text, timelineData.selected);
		eventRecords = timelineData.span.getTimelineList(timelineData.text, 0, 0, false);
		videoEvents = loadVideoEvents(timelineData.text);
		timelineData.span.close();
		
		scaleType = type;
		previousScaleType = scaleType;
		
		if (eventRecords.size() == 0 && videoEvents.size() == 0) {
			resetTimeline2();
			requestRefresh();
		} else {
			pointer.setVisibility(INVISIBLE);
			refreshTimeline();
		}
	}
	
	public TimelineViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TimelineViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);  
        initView(context);
    }
    
    /**
     * Usable only with a non-null event type and span; the selection may be null.
     */
    private boolean isValidData(TimeValue data) {
    	if (data != null && data.eventType != null && data.span != null) {
    		return true;
    	}
    	
    	return false;
    }

    /**
     * Copies event type, span and selection but not the device text, which showTimeline or
     * applyParams set later. Invalid data is ignored and leaves dataPending as it was.
     */
    public void setData(TimeValue data) {
        if (isValidData(data)) {
            timelineData.eventType = data.eventType;
            timelineData.span = data.span;
            timelineData.selected = data.selected;
            Logger.info(TAG, "setData", "----------------setData(TLData ctrl) ");
            dataPending = false;
        }
    }

    /**
     * Returns 0 when there is no timeline data; callers treat 0 as "no device" and then skip
     * requests.
     */
    public int getMydlinkID(){
    	if (this.timelineData != null) {
    		return this.timelineData.getValue();
    	}
    	
    	return 0;
    }
    
    /**
     * Sets startCalendar and endCalendar to a window around the play point that never passes
     * enterTime: 5 days on the minute scale, 30 days on the hour scale, 3 hours on the second
     * scale, and 0 on the day scale. The e and s parameters are not read; the fields are written
     * directly, and the playPointTime parameter shadows the field.
     */
    public void computeRange(Calendar e, Calendar s, long playPointTime) {
    	long endTime = enterTime;
		if (playPointTime == 0) {
			playPointTime = enterTime;
		}
		
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		
		long diff = endTime - playPointTime;
		long intervalTime = 0;
		
		switch (scaleType) {
		case 33:
			intervalTime = 1000L * 60 * 60 * 24 * 5;
			break;
		case 32:
			intervalTime = 1000L * 60 * 60 * 24 * 30;
			break;
		case 34:
			intervalTime = 1000L * 60 * 60 * 3;
			break;
		default:
			intervalTime = 0;
			break;
		}
		
		Boolean bCurrent = false;
		// Far enough back, the window is centered on the play point. Closer than half a window, it
		// is shifted so it ends exactly at enterTime: start = play - (interval - diff), end =
		// start + interval = enterTime. For example, on the minute scale a play point 1 day before
		// enterTime gives a start 4 days before the play point. At or after enterTime, the window
		// is the last interval before enterTime.
		if (diff >= intervalTime / 2) {
			endTime = playPointTime + (intervalTime / 2);
			playPointTime = playPointTime - (intervalTime / 2);
		} else if (diff > 0) {
			playPointTime = playPointTime - (intervalTime - diff);
			endTime = playPointTime + intervalTime;
			bCurrent = true;
		} else {
			playPointTime = endTime - intervalTime;
			bCurrent = true;
		}
		
		endCalendar.setTimeInMillis(endTime);
		startCalendar.setTimeInMillis(playPointTime);
		
		// Only windows pinned to enterTime scroll immediately, using the calendars just set.
		if (bCurrent) {
			int y = calcScrollY();
			scrollView.scrollTo(0, y);
		}
		
		// The request range uses the field play point, not the shifted local one: ±8 h on the hour
		// scale, ±80 min on the minute scale (1000 * 60 * 10 * 8 ms), ±80 s on the second scale;
		// the day scale and others fall back to minute and switch scaleType to 33.
		long datePlayTime = this.playPointTime;
		long dateEndTime = endTime;
		switch (scaleType) {
		case 32:
			datePlayTime = this.playPointTime;
			datePlayTime = this.playPointTime - (1000 * 60 * 60 * 8);
			dateEndTime = this.playPointTime + (1000 * 60 * 60 * 8);
			break;
		case 33:
			datePlayTime = this.playPointTime;
			datePlayTime = this.playPointTime - (1000 * 60 * 10 * 8);
			dateEndTime = this.playPointTime + (1000 * 60 * 10 * 8);
			break;
		case 34:
			datePlayTime = this.playPointTime;
			datePlayTime = this.playPointTime - (1000 * 80);
			dateEndTime = this.playPointTime + (1000 * 80);
			break;
		default:
			scaleType = 33;
			datePlayTime = this.playPointTime;
			datePlayTime = this.playPointTime - (1000 * 60 * 10 * 8);
			dateEndTime = this.playPointTime + (1000 * 60 * 10 * 8);
			break;					
		}
		
		rangeStart = datePlayTime;
		rangeEnd = dateEndTime;
    }
    
    public void setEnterTime(long time) {
    	this.enterTime = time;
    }
    
    public void setPlan(int plan) {
    	this.plan = plan;
    }
    
    public void setSubscribTime(long subscribeTime) {
    	this.subscribeTime = subscribeTime;
    }
    
    /**
     * Must be set before refreshTimeline, requestRefresh, message 201 or a date confirmation,
     * since all of them send to this handler.
     */
    public void setHandler(Handler handler) {
    	this.messageHandler = handler;
    }

	public long getPlayPointTime(){
		return this.playPointTime;
	}
	
	/**
	 * Returns the offset recorded at the last scroll lock or restored by applyParams, not the live
	 * scroll position.
	 */
	public float getScrollPos() {
		return savedScrollY;
	}
	
	/**
	 * On an unchanged layout, the container and viewport are resized to lineHeight. On a changed
	 * layout, only the viewport is set, and LayoutHandler is queued so the pointer is positioned
	 * after this pass, when sizes are final.
	 */
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (!changed) {
			timelineContainer.setBounds(0, 0, scrollView.getWidth(), lineHeight);
			timelineCanvas.setViewport(0, 0, scrollView.getWidth(), lineHeight, scrollView.getHeight());
			Logger.info(TAG, "onLayout", "scrollTimeline   w=" + scrollView.getWidth() + "   h=" + scrollView.getHeight());
		} else {
			timelineCanvas.setViewport(0, 0, scrollView.getWidth(), lineHeight, scrollView.getHeight());
			Logger.info(TAG, "onLayout", "mLineHeight   w=" + lineHeight + "   h=" + scrollView.getHeight());
			layoutHandler.obtainMessage(1, null).sendToTarget();
		}
	}
	
	/**
	 * Rebuild order matters: the range must be computed before updateData buckets events into it,
	 * and updateData must set timeScaleCount before the canvas and scroll height use it. For
	 * example, 1440 rows with rowStride 100 give lineHeight (1440 + 11) * 100 = 145100 px.
	 */
	public void refreshTimeline() {
		if (playPointTime == 0) {
			playPointTime = enterTime;
		}
		
		computeRange(endCalendar, startCalendar, playPointTime);
        updateScaleIcons();
		updateData();
		
		timelineCanvas.setData(spotList, barList);
        timelineCanvas.setTimeRange(startCalendar, endCalendar, scaleType);
		timelineCanvas.startIndex = timeScaleCount;
		
		Message msg = Message.obtain(null, 200);
		messageHandler.sendMessage(msg);
		
		// After a scale change, updateScrollSize also scrolls to the play point; otherwise the
		// height is resized in place and scrolled only when the window ends before enterTime.
		if (timeScaleCount != null) {
			if (scaleChanged) {
				updateScrollSize();
				scaleChanged = false;
			} else {
				lineHeight = (timeScaleCount.intValue() + 11) * timelineCanvas.rowStride;
				
				timelineContainer.setBounds(0, 0, scrollView.getWidth(), lineHeight);
				timelineCanvas.setViewport(0, 0, scrollView.getWidth(), lineHeight, scrollView.getHeight());
				
				timelineCanvas.invalidate();
				
				if (endCalendar.getTimeInMillis() < enterTime) {
					updateScrollSize();
				}
			}
		}
	}

	/**
	 * Adds only quota times not already stored; already loaded events keep their availability
	 * until the next loadVideoEvents call re-evaluates them.
	 */
	public void setEventQuotaFullTime(long[] quotaTimes) {
		if (quotaTimes != null) {
			if (quotaFullTimes == null) {
				quotaFullTimes = new ArrayList<Long>();
			}
			List<Long> tmpList = new ArrayList<Long>();
			for (int i = 0; i < quotaTimes.length; i++) {
				tmpList.add(quotaTimes[i]);
			}
			
			filterQuotaTimes(tmpList);
		}
	}
	
	/**
	 * The button whose id equals scaleType gets its focus drawable and the others their normal
	 * drawable.
	 */
	private void updateScaleIcons() {
		if (scaleButtons == null) {
			return;
		}
		
		ImageView imageView;
		int id = DrawableRes.timeline_time_day_normal;
		for (int i = 0; i < scaleButtons.size(); i ++) {
			imageView = scaleButtons.get(i);
			if (scaleType == imageView.getId()) {
				switch (imageView.getId()) {
				case 31:
					id = DrawableRes.timeline_time_day_focus;
					break;
				case 32:
					id = DrawableRes.timeline_time_hour_focus;
					break;
				case 33:
					id = DrawableRes.timeline_time_min_focus;
					break;
				case 34:
					id = DrawableRes.timeline_time_sec_focus;
					break;
				default:
					id = DrawableRes.timeline_time_day_normal;
					break;
				}
			} else {
				switch (imageView.getId()) {
				case 31:
					id = DrawableRes.timeline_time_day_normal;
					break;
				case 32:
					id = DrawableRes.timeline_time_hour_normal;
					break;
				case 33:
					id = DrawableRes.timeline_time_min_normal;
					break;
				case 34:
					id = DrawableRes.timeline_time_sec_normal;
					break;
				default:
					id = DrawableRes.timeline_time_day_normal;
					break;
				}
			}
			
			imageView.setImageResource(id);
		}
	}
	
	/**
	 * Asks messageHandler (message 105) for the 160 minutes before enterTime, without rebuilding
	 * anything locally.
	 */
	public void requestRefresh() {
		Logger.info(TAG, "refresh", "----------TimelineViewGroup------refresh() ");
		long startTime = 0;
		long endTime = enterTime;

		startTime = enterTime - (1000 * 60 * 160);
		Bundle bundle = new Bundle();
		bundle.putString("MydlinkID", String.valueOf(getMydlinkID()));
		bundle.putLong("StartTime", startTime);
		bundle.putLong("EndTime", endTime);
		
		rangeStart = startTime;
		rangeEnd = endTime;
		if (playPointTime == 0) {
			playPointTime = enterTime;
		}

		Message message = Message.obtain(null, 105);
		message.setData(bundle);
		messageHandler.sendMessage(message);
	}

	/**
	 * Clears spots and recorded spans, sets the count to 0, rebuilds the default 160-minute
	 * window, then runs refreshTimeline, which recomputes the range and reloads spans from the
	 * span source. The height is recomputed afterwards from the resulting count.
	 */
	public void resetTimeline2() {
		Logger.info(TAG, "resetTimeline", "----------TimelineViewGroup------resetTimeline() ");
		timeScaleCount = 0L;
		pointer.setVisibility(INVISIBLE);
		videoPreview.setVideoImage(null);
		
		if (spotList != null) {
			spotList.clear();
		}
		
		if (eventRecords != null) {
			eventRecords.clear();
		}
        
		restoreEventData();
		
		timelineCanvas.setData(spotList, barList);
        timelineCanvas.setTimeRange(startCalendar, endCalendar, scaleType);
        timelineCanvas.startIndex = timeScaleCount;
        
        rangeStart = startCalendar.getTimeInMillis();
        rangeEnd = endCalendar.getTimeInMillis();
        
        refreshTimeline();
        lineHeight = (timeScaleCount.intValue() + 11) * timelineCanvas.rowStride;
        timelineContainer.setBounds(0, 0, scrollView.getWidth(), lineHeight);
        timelineCanvas.setViewport(0, 0, scrollView.getWidth(), lineHeight, scrollView.getHeight());
        timelineCanvas.invalidate();
	}
	
	/**
	 * Resizes the scroll content to (timeScaleCount + 11) rows and targets the play point. The
	 * immediate jump happens only before the user first scrolls; needScroll lets the next scroll
	 * change finish the move.
	 */
	private void updateScrollSize() {
		lineHeight = (timeScaleCount.intValue() + 11) * timelineCanvas.rowStride;
		timelineContainer.setBounds(0, 0, scrollView.getWidth(), lineHeight);
		timelineCanvas.setViewport(0, 0, scrollView.getWidth(), lineHeight, scrollView.getHeight());
		timelineCanvas.invalidate();
		updated = true;
		
		needScroll = true;
		targetScrollY = calcScrollY();
		if (!userScrolled) {
			scrollView.scrollTo(0, targetScrollY);
		}
		Logger.info(TAG, "updateScrollSize", "----------------updateScrollSize   w=" + scrollView.getWidth() + "  H=" + lineHeight);
	}

	/**
	 * Rebuilds bars and spots for the current calendars. Buckets of 12 h, 30 min, 5 min or 5 s per
	 * scale are walked back from the end time, each bucket covering half a row and two buckets one
	 * row. It returns early with no event list, and it reloads the recorded spans from the span
	 * source.
	 */
	private void updateData() {
		// 1. record info. 2. event info
		if (videoEvents == null) {
			return;
		}
		
		if (spotList != null) {
			spotList.clear();
		} else {
			spotList = new ArrayList<TimelineSpot>();
		}
		
		long interval = 0;
		
		switch (scaleType) {
		case 31:
			interval = (1000 * 60 * 60 * 12L);
			break;
		case 32:
			interval = (1000 * 60 * 30L);
			break;
		case 33:
			interval = (1000 * 60 * 5L);
			break;
		case 34:
			interval = (1000 * 5L);
			break;
		}
		
		TimelineSpot spot;
		long timeMark = endCalendar.getTimeInMillis();
		long startTime = startCalendar.getTimeInMillis();
		
		// On the second scale, the lower edge is the last requested rangeStart rather than
		// startCalendar.
		if (scaleType == 34) {
			timeMark = endCalendar.getTimeInMillis();
			startTime = rangeStart;
		}
		timelineData.span.open(timelineData.text, timelineData.selected);
		eventRecords = timelineData.span.getTimelineList(timelineData.text, 0, 0, false);
		timelineData.span.close();
		updateTimeScaleCount();
		long timeDiff = timeMark - startTime;
		int nCount = (int) (timeDiff / interval) + 1;

		Logger.info(TAG, "updateData", "================================================================================");
		Logger.info(TAG, "updateData", "nCount " + nCount + "  mTimeScalecount " + timeScaleCount);
		Logger.info(TAG, "updateData", "================================================================================");
		
		// Spans entirely outside [startTime, timeMark] are skipped; the rest are drawn downward
		// from the newest time.
		if (eventRecords != null) {
			// Bar info.
			TimelineSegment segment;
			if (barList == null) {
				barList = new ArrayList<TimelineSegment>();
			} else {
				barList.clear();
			}
			
			TimelineEntry entry;
			for (int i = 0; i < eventRecords.size(); i++) {
				entry = eventRecords.get(i);
				if (entry.getStartTime() > timeMark || entry.getEndTime() < startTime) {
					continue;
				}

				segment = new TimelineSegment();
				segment.setStartTime(entry.getStartTime());
				segment.setEndTime(entry.getEndTime());

				long offset;
				if (entry.getEndTime() > timeMark) {
					offset = 0L;
				} else {
					offset = timeMark - entry.getEndTime();
				}
				// A row spans two buckets. Each offset becomes whole rows times rowStride plus the
				// fraction of a row times rowHeight; for example, on the minute scale an end 25
				// min before timeMark gives 2 rows plus half of rowHeight. barStart comes from the
				// span's end and barEnd from its start, clipped to the window, and both are
				// shifted down five header rows.
				long blocks = interval * 2;
				long quotient = offset / blocks;
				long remain = offset % blocks;
				segment.barStart = quotient * timelineCanvas.rowStride +
						(long) (((double) remain / (double) (blocks)) * (double) timelineCanvas.rowHeight);

				if (entry.getStartTime() < startTime) {
					offset = timeDiff;
				} else {
					offset = timeMark - entry.getStartTime();
				}

				quotient = offset / blocks;
				remain = offset % blocks;
				segment.barEnd = quotient * timelineCanvas.rowStride +
						(long) (((double) remain / (double) (blocks)) * (double) timelineCanvas.rowHeight);
				segment.barStart += timelineCanvas.rowStride * 5;
				segment.barEnd += timelineCanvas.rowStride * 5;
				
				barList.add(segment);
			}
		}
		
		float maxHeight = timelineCanvas.rowStride * 5;
		float centerY = maxHeight;
		float leftX = timelineCanvas.leftX;
		// Each bucket gathers the events whose time lies in [timeMark - interval, timeMark];
		// active follows the last matching event. Empty buckets add no spot but still advance y by
		// half a row, so positions stay proportional to time.
		for (int i = 0; i < nCount; i ++) {
			spot = new TimelineSpot();
			
			EventRecord event;
			for (int j = 0; j < videoEvents.size(); j++) {
				event = videoEvents.get(j);
				FileEntry device = event.getDevice();
				if (device != null) {
					long fileTime = device.getTime();
					if (fileTime <= timeMark && fileTime >= (timeMark - interval)) {
						spot.items.add(videoEvents.get(j));
						spot.active = videoEvents.get(j).isAvailable();
					}					
				}
			}
			
			timeMark -= interval;

			if (spot.items.size() > 0) {
				spot.center.x = leftX;
				spot.center.y = centerY;
				spot.bounds.set(spot.center.x - spotHalfSize, spot.center.y - spotHalfSize,
						spot.center.x + spotHalfSize, spot.center.y + spotHalfSize);
				spotList.add(spot);
			}

            centerY += timelineCanvas.rowStride / 2;
		}
	}
	
	/**
	 * Maps playPointTime to a scroll offset that puts it under the pointer. The interval here is
	 * one full row (24 h, 1 h, 10 min or 10 s), that is, two of updateData's buckets. Rows are
	 * stepped back from the end until the one holding the play point is found, and 5 header rows
	 * are added. For example, on the minute scale a play point 25 min before the end lands in row
	 * 2, giving 7 * rowStride - indicatorPos.y, which is 250 with rowStride 100 and the pointer at
	 * 450. If no row matches, the result is 0.
	 */
	final int calcScrollY() {
		long endPos = endCalendar.getTimeInMillis();
		long startPos = startCalendar.getTimeInMillis();
		long startPlayTime = playPointTime;
		long interval = 1;
		int posy = 0;

		switch (scaleType) {
		case 31:
			interval = 1000 * 60 * 60 * 24L;
			break;
		case 32:
			interval = 1000 * 60 * 60L;
			break;
		case 33:
			interval = 1000 * 60 * 10L;
			break;
		case 34:
			interval = 1000 * 10L;
			break;
		}
		
		int nCount = (int) ((endPos - startPos) / interval) + 1;
		int index = 0;
		
		while (index < nCount) {
			if (startPlayTime > endPos || startPlayTime < (endPos - interval)) {
				index++;
				endPos = endPos - interval;
				continue;
			}
			
			Logger.debug(TAG, "newScrollYPosition", "playpointtime " + shortTimeFormat.format(new Date(startPlayTime)));
			Logger.debug(TAG, "newScrollYPosition", "endTime " + shortTimeFormat.format(new Date(endPos)));
			Logger.debug(TAG, "newScrollYPosition", "endTime-interval " + shortTimeFormat.format(new Date(endPos - interval)));
			posy = (int) (((index + 5) * timelineCanvas.rowStride) + ((endPos - startPlayTime) / interval) * timelineCanvas.rowStride);
			posy -= indicatorPos.y;
			
			break;
		}
		if (index >= nCount) {
			index = 0;
		}

		Logger.info(TAG, "newScrollYPosition", " playPointTime " + shortTimeFormat.format(new Date(playPointTime)) + " posy " + posy + " interval " + index);
		
		return posy;
	}

	/**
	 * Rebuilds bars and spots for the 160 minutes ending at enterTime.
	 */
	public void restoreEventData() {
		long endTime = enterTime;
		long startTime = 0;
		startTime = endTime - (1000 * 60 * 160);
		
		restoreVideoEventData(startTime, endTime);
	}
	
	/**
	 * Sets the calendars to the given range and rebuilds bars and spots at the current scale.
	 * Unlike updateData, bars here hold row indices (the two-bucket block holding each end, plus 5
	 * header rows) rather than pixels, and spots do not set active.
	 */
	private void restoreVideoEventData(long startTime, long endTime) {
		long interval = 0;
		
		switch (scaleType) {
		case 31:
			interval = (1000 * 60 * 60 * 12L);
			break;
		case 32:
			interval = (1000 * 60 * 30L);
			break;
		case 33:
			interval = (1000 * 60 * 5L);
			break;
		case 34:
			interval = (1000 * 5L);
			break;
		}

		startCalendar.setTimeInMillis(startTime);
		endCalendar.setTimeInMillis(endTime);

		updateTimeScaleCount();
		
		long timeDiff = endTime - startTime;
		int nCount = (int) (timeDiff / interval) + 1;
 
		Logger.info(TAG, "restoreVideoEventData", "==================restoreVideoEventData=========================================");
		Logger.info(TAG, "restoreVideoEventData", "nCount " + nCount + "  mTimeScalecount " + timeScaleCount);
		Logger.info(TAG, "restoreVideoEventData", "================================================================================");
		
		if (eventRecords != null) {
			// Bar info.
			TimelineSegment segment;
			if (barList == null) {
				barList = new ArrayList<TimelineSegment>();
			} else {
				barList.clear();
			}
			
			TimelineEntry entry;
			for (int j = 0; j < eventRecords.size(); j++) {
				segment = new TimelineSegment();
				entry = eventRecords.get(j);
				segment.setStartTime(entry.getStartTime());
				segment.setEndTime(entry.getEndTime());
				long timeMark = endTime;
				for (int i = 0; i < nCount; i++) {
					// start time
					if (entry.getStartTime() <= timeMark && entry.getStartTime() >= (timeMark - (interval * 2))) {
						segment.barStart = i;
					}
					
					// end time
					if (entry.getEndTime() <= timeMark && entry.getEndTime() >= (timeMark - (interval * 2))) {
						segment.barEnd = i;
					}
					
					timeMark = timeMark - (2 * interval);
				}
				
				segment.barStart += 5;
				segment.barEnd += 5;
				
				barList.add(segment);
			}
		}
		
		spotList.clear();
		TimelineSpot spot;
		long timeMark = endTime;
		float leftX = timelineCanvas.leftX;
		float maxHeight = timelineCanvas.rowStride * 5;
		float centerY = maxHeight;
		
		EventRecord event;
		
		for (int i = 0; i < nCount; i ++) {
			spot = new TimelineSpot();
			
			for (int j = 0; j < videoEvents.size(); j++) {
				event = videoEvents.get(j);
				FileEntry device = event.getDevice();
				if (device != null) {
					long fileTime = device.getTime();
					if (fileTime <= timeMark && fileTime >= (timeMark - interval)) {
						spot.items.add(videoEvents.get(j));
					}
				}
			}
			
			timeMark -= interval;

			if (spot.items.size() > 0) {
				spot.center.x = leftX;
				spot.center.y = centerY;
				spot.bounds.set(spot.center.x - spotHalfSize, spot.center.y - spotHalfSize,
						spot.center.x + spotHalfSize, spot.center.y + spotHalfSize);
				spotList.add(spot);
			}
            centerY += timelineCanvas.rowStride / 2;
		}
	}

	/**
	 * Loads the device's events from the span, which the caller must have opened, and sets each
	 * event's availability to isQuotaFull of its time. The span's list itself is returned; an
	 * empty new list is returned when the span gives null.
	 */
	private List<EventRecord> loadVideoEvents(String mydlinkID) {
		List<EventRecord> events = new ArrayList<EventRecord>();

		List<EventRecord> items = timelineData.span.getEventList(mydlinkID, 0, 0, false);
		if (items != null) {
			for (EventRecord record : items) {
				long fileTime = record.getDevice().getTime();
				record.setAvailable(isQuotaFull(fileTime));
			}
			
			return items;
		}

		return events;
	}

	/**
	 * Appends each time not already stored; the contains check makes this linear in the stored
	 * list for every new time.
	 */
	private void filterQuotaTimes(List<Long> list) {
		for (Long time : list) {
			if (!quotaFullTimes.contains(time)) {
				Logger.debug(TAG, "filterTheSameData", "<mEventQuotaFullTime>" + timeFormat.format(time));
				quotaFullTimes.add(time);
			}
		}
	}

	/**
	 * True when some quota-full time falls in the same half day as fileTime (per truncateToHour)
	 * and fileTime is strictly later. For example, a quota time of 14:10 and a file at 15:00 on
	 * the same day give true, while a file at 11:00 falls in the other half and does not match.
	 */
	private boolean isQuotaFull(long fileTime) {
		for (Long t : quotaFullTimes) {
			if (truncateToHour(t) != truncateToHour(fileTime)) {
				continue;
			}
			
			if (fileTime > t) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Reloads events and rebuilds bars and spots for the given range; it neither reloads recorded
	 * spans nor pushes the result to the canvas.
	 */
	public void setRange(long start, long end) {
		timelineData.span.open(timelineData.text, timelineData.selected);
		videoEvents = loadVideoEvents(timelineData.text);
		timelineData.span.close();
		restoreVideoEventData(start, end);
	}
	
	// Calculate playPointTime from current view
	public long calcTimeAt(int scaleType) {
		long timeMark = endCalendar.getTimeInMillis();
		int y = (scrollView.getScrollY() - timelineCanvas.rowStride * 5) + pointer.getHeight() / 2;
		long diff = 0L;
		
		switch(scaleType) {
		case 34:
			diff = (long) ((indicatorPos.y + y) / timelineCanvas.rowStride * 10.0f * 1000.0f);
			break;
		case 33:
			diff = (long) ((indicatorPos.y + y) / timelineCanvas.rowStride * 10.0f * 60.0f * 1000.0f);
			break;
		case 32:
			diff = (long) ((indicatorPos.y + y) / timelineCanvas.rowStride * 60.0f * 60.0f * 1000.0f);
			break;
		case 31:
			diff = (long) ((indicatorPos.y + y) / timelineCanvas.rowStride * 24.0f * 60.0f * 60.0f * 1000.0f);
			break;
		default:
			diff = timeMark;
			break;
		}
		
		timeMark -= diff;

		return timeMark;
	}
}

/*
 * Runs a vertical trim control for choosing a clip range on a timeline. An upper and a lower drag
 * handle sit over a TrimLineView, with a selection bar between them and a transparent touch
 * overlay on top. Touches on the overlay move one handle or the whole band. Pixel positions become
 * times through the timeline, and TimelineChangeHandler writes those times into the bound text
 * views, recomputes the duration and stops playback. validateLength enables the confirm button
 * only for selections within the clip quota and at least 15 seconds long. Releasing a handle
 * requests a thumbnail that reaches the UI through ImageHandler.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.openapi.EventListener2;
import app.openapi.OpenApiHelper;
import app.openapi.OpenApiUtils;
import app.offline.model.ClipQuota;
import app.offline.model.Reminder;
import app.ui.base.BaseActivity;
import app.ui.dialog.CustomDialog;
import app.logging.Logger;
import com.drarano.mydlinkplus.R;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.resources.StringResources;

import com.drarano.media.ui.MediaConfig;
import com.drarano.media.ui.MediaView;
import com.drarano.mydlink.cnvr.util.SnapshotCallback;
import com.drarano.mydlink.cnvr.util.SnapshotInfo;
import com.drarano.mydlink.cnvr.util.SnapshotRequester;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TrimModeViewGroup extends RelativeLayout {

	/**
	 * Selects which number pickers updateTimePicker rebuilds: MODE_ALL rebuilds hours, minutes and
	 * a plain 0–59 second list, while SECOND rebuilds only the bounded second list.
	 */
	static class PickerMode {
		static int HOUR = 1;
		static int MINUTE = 2;
		static int SECOND = 3;
		static int MODE_ALL = 0;
	}

	/**
	 * Each constructor keeps the context, which initViews later casts to BaseActivity to build
	 * dialogs, so a view created with any other kind of context throws ClassCastException.
	 */
	public TrimModeViewGroup(Context context) {
		super(context);
		context_ = context;
		initViews();
	}

	public TrimModeViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		context_ = context;
		initViews();
	}

	public TrimModeViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		context_ = context;
		initViews();
	}

	/**
	 * Children are added bottom to top, so the timeline draws first and the ArrowView overlay
	 * added last receives touches. getWidth and getHeight are still zero while the constructor
	 * runs, so the zero-size params here are replaced by the bounds set in onLayout. The overlay
	 * stays disabled until the opening handle animation has finished.
	 */
	private void initViews() {
		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		startImgView_ = new TrimImageView(getContext());
		startImgView_.setLayoutParams(lay);
		startImgView_.setBackgroundResource(DrawableRes.trim_drag_axis_a_button_normal);
		endImgView_ = new TrimImageView(getContext());
		endImgView_.setLayoutParams(lay);
		endImgView_.setBackgroundResource(DrawableRes.trim_drag_axis_a_button_normal);
		selctionView_ = new View(getContext());
		selctionView_.setLayoutParams(lay);
		selctionView_.setBackgroundColor(this.getResources().getColor(R.color.timelineColor));
		timeLineView_ = new TrimLineView(getContext(), 100, baseTime_);
		timeLineView_.setLayoutParams(new LayoutParams(getWidth(), getHeight()));
		posChangeHandler_ = new TimelineChangeHandler();
		timeLineView_.setTimeLinePosChangeListener(posChangeHandler_);
		// Fixed pixel span used for the opening spread: each handle later travels one fifth of
		// this value away from the centre.
		sectionLength_ = (timeLineView_.getLineSectionLength() * timeLineView_.getDefSection()) + 47;
		topView_ = new ArrowView(getContext());
		topView_.setLayoutParams(new LayoutParams(getWidth(), getHeight()));
		topView_.setOnTouchListener(new TrimTouchListener());
		topView_.setEnabled(false);
		progressView_ = new View(getContext());
		progressView_.setLayoutParams(lay);
		progressView_.setBackgroundColor(Color.WHITE);
		// layoutHeight_ is still zero here, so this first placement puts the bar at the top;
		// onLayout moves it below the lower handle once handles are anchored.
		progressView_.layout(25, layoutHeight_ / 2, 100, layoutHeight_ / 2 + 5);
		progressView_.setVisibility(View.INVISIBLE);

		addView(timeLineView_);
		addView(selctionView_);
		addView(startImgView_);
		addView(endImgView_);
		addView(progressView_);
		addView(topView_);

		startImgRect_ = new Rect();
		endImgRect_ = new Rect();
		selectionRect_ = new Rect();

		// Start and end begin equal, so the selected duration is zero until the opening animation
		// places the handles.
		startTime_ = endTime_ = baseTime_;

		LayoutInflater inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		timerView_ = inflater.inflate(LayoutIds.custom_timepicker, null);
		numberPickerHr_ = (NumberPicker) timerView_.findViewById(ResourceIds.numberPickerHr);
		numberPickerMin_ = (NumberPicker) timerView_.findViewById(ResourceIds.numberPickerMin);
		numberPickerSec_ = (NumberPicker) timerView_.findViewById(ResourceIds.numberPickerSec);

		imageHandler = new ImageHandler(this);
		// Built once and reused for every time edit; its button clicks reach TimePickerListener.
		timePickerDialog_ = ((BaseActivity) context_).createItemFromView(timerView_, "title", getResources().getString(StringResources.cancel),
				getResources().getString(StringResources.ok), new TimePickerListener(), true);

		dateTextView_ = (TextView) timePickerDialog_.findViewByTag(CustomDialog.sixthViewId);

		lengthAlert_ = ((BaseActivity) context_).createItem(getResources().getString(StringResources.ok), getResources().getString(StringResources.CNVR_TRIM_LENGTH_ALERT_TITLE),
				getResources().getString(StringResources.CNVR_TRIM_LENGTH_ALERT_15SEC), new AlertDismissListener(), true);
	}

	/**
	 * Two phases. Until anchorSet_ is true, both handles are stacked at the vertical centre and
	 * animated apart. Afterwards the handles, selection bar and playhead are laid out from the
	 * stored rects, which the touch and picker code keep updated.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		timeLineView_.updateBounds(0, -50, getWidth(), getHeight() + 50);
		topView_.place(0, 0, getWidth() / 2, getHeight());

		layoutHeight_ = bottom - top;
		layoutWidth_ = right - left;

		// Worked example with height 800 and sectionLength_ 500: the selection bar spans 280 to
		// 520, the upper handle 360–400 and the lower handle 400–440, and the animations then move
		// each handle 100 px outward.
		if (!anchorSet_) {
			timeLineView_.updateBounds(0, -50, getWidth(), getHeight() + 50);
			topView_.place(0, 0, getWidth() / 2, getHeight());

			selctionView_.layout(25, (int) (layoutHeight_ / 2 - (sectionLength_ / 5) - 20), 100, (int) (layoutHeight_ / 2 + (sectionLength_ / 5) + 20));
			bottomY_ = layoutHeight_ + 100;
			lineTopTime_ = timeLineView_.getLineStartTime();
			lineBottomTime_ = timeLineView_.getLineEndTime();

			startImgRect_.set(0, layoutHeight_ / 2 - 40, 100, layoutHeight_ / 2);
			startImgView_.layout(0, layoutHeight_ / 2 - 40, 100, layoutHeight_ / 2);
			startImgView_.setPosTop((layoutHeight_ / 2 - 40));
			startImgView_.setPosLeft(0);

			endImgRect_.set(0, layoutHeight_ / 2, 100, (layoutHeight_ / 2) + 40);
			endImgView_.layout(0, layoutHeight_ / 2, 100, (layoutHeight_ / 2) + 40);
			endImgView_.setPosTop((layoutHeight_ / 2));
			endImgView_.setPosLeft(0);

			Animation startLeft2TopAnimation = new TranslateAnimation(0, 0, 0, ((0 - sectionLength_) / 5));
			startLeft2TopAnimation.setDuration(1000);
			startLeft2TopAnimation.setFillAfter(true);
			startLeft2TopAnimation.setAnimationListener(new HandleAnimationListener());
			Animation endLeft2TopAnimation = new TranslateAnimation(0, 0, 0, (sectionLength_ / 5));
			endLeft2TopAnimation.setDuration(1000);
			endLeft2TopAnimation.setFillAfter(true);
			endLeft2TopAnimation.setAnimationListener(new HandleAnimationListener());
			ScaleAnimation expandAnimation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5F);
			expandAnimation.setDuration(900);

			// onLayout can run many times before the animation-end callback sets anchorSet_, and
			// this flag keeps the opening animation from restarting on each pass.
			if (!animationPlayFlag_) {
				animationPlayFlag_ = true;
				startImgView_.startAnimation(startLeft2TopAnimation);
				endImgView_.startAnimation(endLeft2TopAnimation);
				selctionView_.setAnimation(expandAnimation);
			}

		} else {
			// The fill-after translate animations stay applied to both handles, moving the upper
			// one up by y and the lower one down by y. Shifting the layout the opposite way makes
			// the drawn handle match the stored rect.
			int y = (int) (sectionLength_ / 5);
			startImgView_.layout(startImgRect_.left, startImgRect_.top + y, startImgRect_.right, startImgRect_.bottom + y);
			endImgView_.layout(endImgRect_.left, endImgRect_.top - y, endImgRect_.right, endImgRect_.bottom - y);

			selctionView_.layout(selectionRect_.left, selectionRect_.top, selectionRect_.right, selectionRect_.bottom);
			// A 5 px bar starting at the centre of the lower handle, which is where showPlayhead
			// begins its upward travel.
			progressView_.layout(25, endImgRect_.top + 20, endImgRect_.right, endImgRect_.top + 5 + 20);
		}
	}

	/**
	 * Only the button click matters here; it closes the 15-second alert.
	 */
	private class AlertDismissListener implements CustomDialog.EditTextListener {

		@Override
		public void onTextChange(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void onItemClick2(AdapterView<?> l, View v, int position, long id) {
		}

		@Override
		public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		}

		@Override
		public void beforeTextChange(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onViewClick(View v) {
			lengthAlert_.dismiss();
		}

		@Override
		public void afterTextChange(Editable s) {
		}

	}

	/**
	 * Turns the handles' final animated positions into stored rects and times, then unlocks the
	 * overlay. Each of the two animations has its own instance, so this runs twice and stores the
	 * same values both times.
	 */
	private class HandleAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			// With height 800 and sectionLength_ 500, top is 300 and bottom is 500, giving an
			// upper rect of 260–300 and a lower rect of 500–540.
			int top = (int) (layoutHeight_ / 2 - (sectionLength_ / 5));
			int bottom = (int) (layoutHeight_ / 2 + (sectionLength_ / 5));

			startImgView_.setPosTop(top - 40);
			endImgView_.setPosTop(bottom);

			startImgRect_.set(0, top - 40, 100, top);
			endImgRect_.set(0, bottom, 100, bottom + 40);

			// Times are read at each handle's centre, 20 px inside its 40 px height. The upper
			// handle's time goes to endTime_ and the lower handle's time goes to startTime_.
			endTime_ = timeLineView_.pixelToTime(top - 20);
			startTime_ = timeLineView_.pixelToTime(bottom + 20);

			anchorSet_ = true;

			setSelectionBounds(startImgView_.getPosTop() + 40, endImgView_.getPosTop());
			topView_.setEnabled(true);
			validateLength();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Reflects a time change in the labels. dragTarget_ chooses which label takes the new time: 1
	 * is the upper handle and end time, 2 is the lower handle and start time, and 3 or 0 rewrite
	 * both labels from the stored times.
	 */
	class TimelineChangeHandler implements TrimLineView.TimeLinePosListener {

		@Override
		public void onPositionChanged(Long timeChanged) {
			// No time zone is set, so the clock labels use the device's default zone.
			DateFormat df = new SimpleDateFormat("HH:mm:ss");
			String t = df.format(new Date(timeChanged));
			if (dragTarget_ == 1) {
				if (startTimeView_ != null) {
					anchorSet_ = true;
					endTimeView_.setText(t);
					startTimeView_.setBackgroundResource(DrawableRes.shape_time_unselect);
					endTimeView_.setBackgroundResource(DrawableRes.shape_time_select);
					endTime_ = timeChanged;
					validateLength();
				}
			} else if (dragTarget_ == 2) {
				if (endTimeView_ != null) {
					anchorSet_ = true;
					startTimeView_.setText(t);
					startTimeView_.setBackgroundResource(DrawableRes.shape_time_select);
					endTimeView_.setBackgroundResource(DrawableRes.shape_time_unselect);
					startTime_ = timeChanged;
					validateLength();
				}
			} else if (dragTarget_ == 3) {
				startTimeView_.setBackgroundResource(DrawableRes.shape_time_select);
				endTimeView_.setBackgroundResource(DrawableRes.shape_time_select);
				t = df.format(new Date(startTime_));
				startTimeView_.setText(t);
				t = df.format(new Date(endTime_));
				endTimeView_.setText(t);
			} else if (dragTarget_ == 0) {
				t = df.format(new Date(startTime_));
				startTimeView_.setText(t);
				t = df.format(new Date(endTime_));
				endTimeView_.setText(t);
			}
			// A zero argument is what the band drag sends, so the stored duration is kept and the
			// band slides without changing its length.
			if (timeChanged != 0) {
				selected_duration_ = endTime_ - startTime_;
			}
			// The duration is formatted in UTC so the millisecond count reads as elapsed time.
			// Leftover milliseconds round the seconds up: 90,500 ms reads as 1 minute 31 seconds,
			// and 59,500 ms sets SECOND to 60, which the lenient calendar carries into 1 minute 0
			// seconds. Hours do not appear in the text.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.setTimeInMillis(selected_duration_);

			if (calendar.get(Calendar.MILLISECOND) > 0) {
				calendar.set(Calendar.SECOND, (calendar.get(Calendar.SECOND) + 1));
			}
			// Any change to the range stops a running preview and restores the thumbnail and play
			// button.
			if (videoShow_ != null) {
				videoShow_.stopVideo();
				setVideoPlayStatus(false);
			}

			String times = calendar.get(Calendar.MINUTE) + " " + getResources().getString(StringResources.CNVR_TRIM_MIN) + calendar.get(Calendar.SECOND) + " "
					+ getResources().getString(StringResources.CNVR_TRIM_SEC);

			durationTxt_.setText(times);
		}
	}

	/**
	 * Adds a 20 px margin above and below the handle edges. The rect only reaches selctionView_ on
	 * the next onLayout pass.
	 */
	private void setSelectionBounds(float top, float bottom) {
		selectionRect_.set(25, (int) top - 20, 100, (int) bottom + 20);
	}

	/**
	 * editTarget_ 0 edits the start through editStartTime_, and any other value edits the end
	 * through editEndTime_; the pickers and the date label are refilled from that time.
	 */
	final void updateDateText() {
		Calendar calendar = Calendar.getInstance();
		long timeMillis = editTarget_ == 0 ? editStartTime_ : editEndTime_;
		calendar.setTimeInMillis(timeMillis);
		if (editTarget_ == 0) {
			updateTimePicker(timeMillis, true, PickerMode.MODE_ALL);
		} else
			updateTimePicker(timeMillis, false, PickerMode.MODE_ALL);

		DateFormat dateF = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
		String currentDayText = dateF.format(new Date(timeMillis));
		dateTextView_.setText(currentDayText);
	}

	private class TimePickerListener implements CustomDialog.EditTextListener {

		@Override
		public void onTextChange(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void onItemClick2(AdapterView<?> l, View v, int position, long id) {
		}

		@Override
		public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
		}

		@Override
		public void beforeTextChange(CharSequence s, int start, int count, int after) {
		}

		/**
		 * For the buttonR id, the new time is the base time with its seconds replaced by the
		 * second picker's value and its minutes advanced by the minute picker's index. For
		 * example, base 10:05:30 with minute index 3 and second 12 gives 10:08:12. Any click
		 * closes the dialog.
		 */
		@Override
		public void onViewClick(View v) {
			if (v.getId() == ResourceIds.buttonR) {
				Calendar c = Calendar.getInstance();
				numberPickerHr_.getValue();
				int mins = numberPickerMin_.getValue();
				int secs = numberPickerSec_.getValue();
				// Editing target 1 moves the upper handle and stores endTime_, using startTime_ as
				// its base; every other target moves the lower handle and stores startTime_.
				if (editTarget_ == 1) {
					c.setTimeInMillis(startTime_);
					c.set(Calendar.SECOND, secs);
					c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) + mins);
					long newTime = c.getTimeInMillis();
					endTime_ = newTime;
					int pos = timeLineView_.timeToPixel(newTime);
					// The handle rect is centred on the new pixel, covering 20 px on each side.
					int top = (startImgRect_.top = pos - 20);
					startImgRect_.bottom = pos + 20;
					timeLineView_.pixelToTime(pos, false);

					// dragTarget_ is set before the callback so the handler writes the new time
					// into the matching label.
					dragTarget_ = 1;
					posChangeHandler_.onPositionChanged(newTime);

					startImgView_.setPosTop(top);
					setSelectionBounds(startImgRect_.bottom, endImgView_.getPosTop());
					validateLength();
				} else {
					c.setTimeInMillis(editStartTime_);
					c.set(Calendar.SECOND, secs);
					c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) + mins);
					long newTime = c.getTimeInMillis();
					startTime_ = newTime;
					int pos = timeLineView_.timeToPixel(newTime);
					int top = (endImgRect_.top = pos - 20);
					endImgRect_.bottom = pos + 20;
					timeLineView_.pixelToTime(pos, false);
					dragTarget_ = 2;
					posChangeHandler_.onPositionChanged(newTime);
					endImgView_.setPosTop(top);
					setSelectionBounds(startImgView_.getPosTop() + 40, endImgRect_.top);
					validateLength();
				}
			}
			timePickerDialog_.dismiss();
		}

		@Override
		public void afterTextChange(Editable s) {
		}

	}

	/**
	 * Fills the pickers so that each index counts up from a lower bound and each shown label is
	 * the wrapped clock value. When isStart is true, min holds endTime_ and max holds startTime_;
	 * otherwise min holds startTime_ and max holds endTime_. val is the time passed in.
	 */
	private void updateTimePicker(long timeMillis, boolean isStart, int pickMode) {
		Calendar val = Calendar.getInstance();
		Calendar min = Calendar.getInstance();
		Calendar max = Calendar.getInstance();
		long timeMillisDisplay = timeMillis;
		if (!isStart) {
			timeMillisDisplay = endTime_;
			min.setTimeInMillis(startTime_);
			val.setTimeInMillis(timeMillis);
			max.setTimeInMillis(timeMillisDisplay);
		} else {
			timeMillisDisplay = startTime_;
			min.setTimeInMillis(endTime_);
			val.setTimeInMillis(timeMillis);
			max.setTimeInMillis(timeMillisDisplay);
			System.out.println("Current start time: " + max.get(Calendar.HOUR_OF_DAY) + ":" + max.get(Calendar.MINUTE) + ":" + max.get(Calendar.SECOND));
			System.out.println("Current limit time: " + val.get(Calendar.HOUR_OF_DAY) + ":" + val.get(Calendar.MINUTE) + ":" + val.get(Calendar.SECOND));
			System.out.println("Current end time: " + min.get(Calendar.HOUR_OF_DAY) + ":" + min.get(Calendar.MINUTE) + ":" + min.get(Calendar.SECOND));
		}

		if (pickMode == PickerMode.MODE_ALL || pickMode == PickerMode.HOUR) {
			int maxVal_ = (max.get(Calendar.HOUR_OF_DAY));
			int minVal_ = 0;
			if (!isStart) {
				minVal_ = min.get(Calendar.HOUR_OF_DAY);
				int min_ = val.get(Calendar.HOUR_OF_DAY);
				// If the picked hour is below the lower bound, the range wraps past midnight by
				// adding 24 minus the bound.
				if (min_ >= minVal_) {
					maxVal_ = min_ - minVal_;
				} else {
					maxVal_ = (24 - minVal_) + max.get(Calendar.HOUR_OF_DAY);
				}
			} else {
				int max_ = min.get(Calendar.HOUR_OF_DAY);
				minVal_ = val.get(Calendar.HOUR_OF_DAY);
				// Worked example: a base hour of 12 with an end hour of 14 gives maxVal_ 2 and
				// labels 12, 13, 14. A base hour of 23 with startTime_ at hour 1 wraps to 1 + 1 =
				// 2, giving labels 23, 00, 01.
				if (max_ >= minVal_) {
					maxVal_ = max_ - minVal_;
				} else {
					maxVal_ = max.get(Calendar.HOUR_OF_DAY) + (24 - minVal_);
				}
			}

			numberPickerHr_.setMaxValue(maxVal_);
			numberPickerHr_.setMinValue(0);
			String[] hrList_ = new String[maxVal_ + 1];
			for (int i = 0; i < hrList_.length; i++) {
				int val_ = minVal_ + i;
				if (val_ >= 24)
					val_ = val_ - 24;
				String hr = String.format("%02d", val_);
				hrList_[i] = hr;
			}

			numberPickerHr_.setDisplayedValues(hrList_);
			numberPickerHr_.setOnValueChangedListener(new PickerChangeListener(PickerMode.HOUR));
			// The picker starts on its last index, which is the bound hour.
			numberPickerHr_.setValue(Math.abs(maxVal_));
		}

		if (pickMode == PickerMode.MODE_ALL || pickMode == PickerMode.MINUTE) {
			int max_ = max.get(Calendar.MINUTE);
			int minVal_ = 0;
			int valVal_ = 0;
			int bound_ = 0;
			if (!isStart) {
				valVal_ = max_;
				minVal_ = min.get(Calendar.MINUTE);
				bound_ = val.get(Calendar.MINUTE);
				if (valVal_ >= minVal_) {
					valVal_ = valVal_ - minVal_;
				} else {
					valVal_ = valVal_ + (60 - minVal_);
				}
			} else {
				bound_ = min.get(Calendar.MINUTE);
				int max_min = val.get(Calendar.MINUTE);
				// Worked example: start minute 50, base minute 45 and end minute 55 give valVal_ 5
				// and minVal_ 45. max_ then becomes 10, so the labels run 45 to 55 and the picker
				// starts on 50.
				if (max_ >= max_min) {
					valVal_ = max_ - max_min;
					minVal_ = max_min;
				} else {
					valVal_ = max_ + (60 - max_min);
					minVal_ = max_min;
				}
			}
			max_ = Math.abs(bound_ - minVal_);

			// Clearing the old labels first keeps a possibly shorter array from being checked
			// against the new range.
			numberPickerMin_.setDisplayedValues(null);
			numberPickerMin_.setMaxValue(max_);
			numberPickerMin_.setMinValue(0);
			String[] minList_ = new String[max_ + 1];
			for (int i = 0; i < minList_.length; i++) {
				int val_ = minVal_ + i;
				if (val_ >= 60)
					val_ = val_ - 60;
				String minute = String.format("%02d", val_);
				minList_[i] = minute;
			}

			numberPickerMin_.setDisplayedValues(minList_);
			numberPickerMin_.setOnValueChangedListener(new PickerChangeListener(PickerMode.MINUTE));
			numberPickerMin_.setValue(Math.abs(valVal_));
		}

		if (pickMode == PickerMode.SECOND) {
			int max_ = max.get(Calendar.SECOND);
			int minVal_ = 0;
			int valVal_ = 0;
			int bound_ = 0;
			if (!isStart) {
				valVal_ = max_;
				minVal_ = min.get(Calendar.SECOND);
				bound_ = val.get(Calendar.SECOND);
				if (valVal_ >= minVal_) {
					valVal_ = valVal_ - minVal_;
				} else {
					valVal_ = valVal_ + (60 - minVal_);
				}
			} else {
				bound_ = min.get(Calendar.SECOND);
				int max_min = val.get(Calendar.SECOND);
				if (max_ >= max_min) {
					valVal_ = max_ - max_min;
					minVal_ = max_min;
				} else {
					valVal_ = max_ + (60 - max_min);
					minVal_ = max_min;
				}
			}

			max_ = Math.abs(bound_ - minVal_);
			numberPickerSec_.setMaxValue(max_);
			numberPickerSec_.setMinValue(0);
			String[] secList_ = new String[max_ + 1 + 1];
			for (int i = 0; i < max_ + 1; i++) {
				int val_ = minVal_ + i;
				if (val_ >= 60)
					val_ = val_ - 60;
				String sec = String.format("%02d", val_);
				secList_[i] = sec;
			}

			numberPickerSec_.setDisplayedValues(secList_);
			numberPickerSec_.setOnValueChangedListener(new PickerChangeListener(PickerMode.SECOND));
			numberPickerSec_.setValue(Math.abs(valVal_));
		}

		// In MODE_ALL the second picker is not bounded; it shows 00–59 and starts at the second of
		// the max time.
		if (pickMode == PickerMode.MODE_ALL) {
			String[] secList_ = new String[61];
			for (int i = 0; i < secList_.length; i++) {
				String sec = String.format("%02d", i);
				secList_[i] = sec;
			}

			numberPickerSec_.setMaxValue(59);
			numberPickerSec_.setMinValue(0);
			numberPickerSec_.setDisplayedValues(secList_);
			numberPickerSec_.setOnValueChangedListener(new PickerChangeListener(PickerMode.SECOND));
			numberPickerSec_.setValue(max.get(Calendar.SECOND));
		}
		// The date label follows the stored start or end time, not the time that was passed in.
		DateFormat dateF = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
		String currentDayText = dateF.format(new Date(timeMillisDisplay));
		dateTextView_.setText(currentDayText);
	}

	/**
	 * Keeps the hour picker in step with the minute picker.
	 */
	private class PickerChangeListener implements NumberPicker.OnValueChangeListener {
		int mode_ = 0;

		public PickerChangeListener(int mode) {
			mode_ = mode;
		}

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			if (mode_ == PickerMode.HOUR) {
				// Turning the hour down sets minutes to 0, and turning it up sets minutes to their
				// maximum.
				if (oldVal > newVal) {
					numberPickerMin_.setValue(0);
				} else {
					numberPickerMin_.setValue(numberPickerMin_.getMaxValue());
				}
			} else if (mode_ == PickerMode.MINUTE) {
				if (editTarget_ == 0) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(editStartTime_);
					int tmpNum = calendar.get(Calendar.HOUR_OF_DAY);
					// If adding the minute index rolls into the next hour, the hour index becomes
					// 1. For example, 10:55 plus 7 gives 11:02, so the hour becomes 1. A roll past
					// midnight, such as 23:55 to 00:02, matches neither branch and leaves the hour
					// as it was.
					calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + newVal);
					if (calendar.get(Calendar.HOUR_OF_DAY) > (tmpNum)) {
						numberPickerHr_.setValue(1);
					} else if (calendar.get(Calendar.HOUR_OF_DAY) == (tmpNum)) {
						numberPickerHr_.setValue(0);
					}

				} else {
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(startTime_);
					int tmpNum = calendar.get(Calendar.HOUR_OF_DAY);
					calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + newVal);
					if (calendar.get(Calendar.HOUR_OF_DAY) > (tmpNum)) {
						numberPickerHr_.setValue(1);
					} else if (calendar.get(Calendar.HOUR_OF_DAY) == (tmpNum)) {
						numberPickerHr_.setValue(0);
					}
				}
			}
		}
	}

	/**
	 * The playhead rises by the pixel distance between the handle tops, over a time equal to the
	 * clip length in milliseconds, so it moves at playback speed. For example, 200 px over 60,000
	 * ms is one pixel every 300 ms.
	 */
	final void showPlayhead() {
		float top = endImgView_.getPosTop() - startImgView_.getPosTop();
		Animation bottom2Top = new TranslateAnimation(0, 0, 0, 0 - top);
		bottom2Top.setDuration(endTime_ - startTime_);
		bottom2Top.setFillAfter(true);
		bottom2Top.setAnimationListener(new NoopAnimationListener());

		progressView_.setVisibility(View.VISIBLE);

		progressView_.setAnimation(bottom2Top);
	}

	/**
	 * Needs bindVideoViews first, because every view touched here comes from it. With isOn, the
	 * thumbnail stays visible only when isTable is set. Turning off also hides the playhead and
	 * drops its animation.
	 */
	final void setVideoPlayStatus(boolean isOn) {
		if (isOn) {
			playImgButton_.setVisibility(View.INVISIBLE);
			if (isTable)
				thumbImgView_.setVisibility(View.VISIBLE);
			else {
				thumbImgView_.setVisibility(View.INVISIBLE);
			}
			videoShow_.setVisibility(View.VISIBLE);
			progressWait_.setVisibility(View.VISIBLE);
		} else {
			playImgButton_.setVisibility(View.VISIBLE);
			thumbImgView_.setVisibility(View.VISIBLE);
			videoShow_.setVisibility(View.INVISIBLE);
			progressWait_.setVisibility(View.INVISIBLE);
			progressView_.setVisibility(View.INVISIBLE);
			progressView_.clearAnimation();
		}
	}

	public void setIsTable(boolean isTable) {
		this.isTable = isTable;
	}

	/**
	 * Registers a new callback on the helper; release removes it again.
	 */
	public void setOpenApi(OpenApiHelper api) {
		openApi_ = api;
		apiListener_ = new ApiCallback();
		openApi_.addListener(apiListener_);
	}

	private class NoopAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	/**
	 * Ensures the selection does not exceed the allowed quota or below 15 sec
	 */
	private void validateLength() {
		// The quota is counted in whole seconds, and integer division truncates: 90,999 ms counts
		// as 90. While clipQuota_ is still -1, every selection exceeds it, so confirm stays
		// disabled until a quota arrives. The quota check comes first, so an over-quota range
		// never shows the 15-second alert. In the short branch, the quota notice keeps whatever
		// visibility it already had.
		if (((endTime_ - startTime_) / 1000) > clipQuota_) {
			quotaLayout_.setVisibility(View.VISIBLE);
			confirmBtn_.setEnabled(false);
		} else if ((endTime_ - startTime_) < (15 * 1000)) {
			lengthAlert_.show();
			confirmBtn_.setEnabled(false);
		} else {
			quotaLayout_.setVisibility(View.INVISIBLE);
			confirmBtn_.setEnabled(true);
		}
	}

	public void release() {
		if (null != openApi_)
			openApi_.removeListener(apiListener_);
	}

	private class ApiCallback implements EventListener2 {

		/**
		 * Chains playback: a 200 result on 1200 yields a Reminder whose session is passed to
		 * fetchNvrPlayList along with 1208, the id the next branch handles. A 200 on 1208 carries
		 * the stream address in the result's error-message field. Any status other than 200 on
		 * 1200 or 1208 resets the play UI.
		 */
		@Override
		public void onEvent(int id, Object obj) {
			OpenApiUtils.ApiResult res = (OpenApiUtils.ApiResult) obj;
			if (id == 1200) {
				if (res.getStatus() != 200) {
					setVideoPlayStatus(false);
				} else {
					Reminder reminder = (Reminder) res.getData();
					openApi_.fetchNvrPlayList(reminder.getSession(), 1208);
				}
			} else if (id == 1208) {
				if (res.getStatus() != 200) {
					setVideoPlayStatus(false);
				} else {
					String url = res.getErrorMessage();
					if (null == url || url.isEmpty()) {
						setVideoPlayStatus(false);
						return;
					}
					Log.i("tag", "URL " + url);

					MediaConfig config = new MediaConfig();
					config.setStreamType(MediaConfig.StreamType.FILE);
					videoShow_.setConfig(config);
					videoShow_.playVideo(url);
				}
			} else if (id == 1209) {
				if (res.getStatus() == 200) {
					try {
						ClipQuota clipQuota = (ClipQuota) res.getData();
						// The remaining quota is total minus used. The range is only rechecked
						// once handles are anchored, because before that start and end are both
						// the base time.
						clipQuota_ = clipQuota.getTotal() - clipQuota.getUsed();
						quotaTextView_.setText(formatDuration(clipQuota_));
						if (anchorSet_)
							validateLength();
					} catch (Exception e) {
						Logger.error("TrimModeViewGroup", "OnRcvOpenApi", "id_queryClipQuota error:" + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Splits seconds into minutes and remainder; 125 becomes 2, the minute word, 5, then the
	 * second word. Zero or negative input yields only 0 followed by the second word.
	 */
	public String formatDuration(int seconds) {
		String timeString = "";
		String minStr = getResources().getString(StringResources.CNVR_TRIM_MIN);
		String secStr = getResources().getString(StringResources.CNVR_TRIM_SEC);
		if (seconds > 0) {
			timeString += seconds / 60 + minStr + seconds % 60 + secStr;
		} else
			timeString += 0 + secStr;
		return timeString;
	}

	public void stopPlayback() {
		if (videoShow_ != null)
			videoShow_.stopVideo();
	}

	/**
	 * A null group is ignored. Otherwise the play button and the media view both get listeners
	 * that hold this view.
	 */
	public void bindVideoViews(RelativeLayout videoViewGroup, MediaController controller) {
		if (videoViewGroup == null)
			return;
		videoShow_ = (MediaView) videoViewGroup.findViewById(ResourceIds.videoShow);
		mediaController_ = controller;
		progressWait_ = (ProgressBar) videoViewGroup.findViewById(ResourceIds.prog_wait);
		thumbImgView_ = (ImageView) videoViewGroup.findViewById(ResourceIds.default_pic);
		playImgButton_ = (ImageView) videoViewGroup.findViewById(ResourceIds.default_pic_play);
		playImgButton_.setOnClickListener(new PlayClickListener(this));
		videoShow_.setListener(new MediaEventListener(this));
	}

	/**
	 * Call this before setData and before any touch, because both dereference these views without
	 * checks.
	 */
	public void bindTimeViews(TextView startTimeTextView, TextView endTimeTextView, TextView durationTextView, LinearLayout quotaLayout, Button confirmBtn, Button cancelBtn) {
		startTimeView_ = startTimeTextView;
		endTimeView_ = endTimeTextView;
		durationTxt_ = durationTextView;
		quotaLayout_ = quotaLayout;
		quotaTextView_ = (TextView) quotaLayout_.findViewById(ResourceIds.cap_length_text);
		confirmBtn_ = confirmBtn;
		cancelBtn_ = cancelBtn;

		startTimeView_.setOnClickListener(new StartTimeClickListener(this));
		endTimeView_.setOnClickListener(new EndTimeClickListener(this));
	}

	/**
	 * Moves the timeline window to the new base time and collapses the range onto it. A negative
	 * quota means it is unknown, so it is requested through openApi_, which therefore must already
	 * be set; otherwise it is shown directly, which needs bindTimeViews first.
	 */
	public void setData(long selectedTimeStamp, String device, int quota) {
		deviceId_ = device;
		baseTime_ = selectedTimeStamp;
		startTime_ = endTime_ = baseTime_;

		timeLineView_.setWindow(baseTime_, deviceId_);
		timeLineView_.refresh();

		Logger.debug("TrimModeViewGroup", "setData", "<==Quota==>" + quota);
		if (quota < 0) {
			openApi_.queryClipQuota(deviceId_, 2);
		} else {
			clipQuota_ = quota;
			quotaTextView_.setText(formatDuration(clipQuota_));
		}
	}

	/**
	 * Holds only a weak reference, so queued messages do not keep the view alive. Once the view is
	 * collected, delegate is null and the resulting exception is absorbed by the catch.
	 */
	static class ImageHandler extends Handler {

		private final WeakReference<TrimModeViewGroup> delegate_;

		public ImageHandler(TrimModeViewGroup t) {
			delegate_ = new WeakReference<TrimModeViewGroup>(t);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				TrimModeViewGroup delegate = delegate_.get();
				Bitmap bitmap = null;
				switch (msg.what) {
					default:
						Log.i("TrimModeViewGroup", "------------MSGHandler---EVENT_TEST--");
						break;
					// Sets the thumbnail from a Bitmap in msg.obj, and falls back to the default
					// timeline image when no bitmap is attached.
					case 102:
						Log.i("TrimModeViewGroup", "------------MSGHandler---EVENT_UPDATE_IMAGE--");
						if (msg.obj != null && msg.obj instanceof Bitmap) {
							bitmap = (Bitmap) msg.obj;
						}
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(delegate.getResources(), DrawableRes.timeline_view_default);
						}
						if (bitmap != null)
							delegate.thumbImgView_.setImageBitmap(bitmap);
						break;
					case 104:
						Log.i("TrimModeViewGroup", "------------MSGHandler---EVENT_TOUCH_IMAGE--");
						break;
				}
			} catch (Exception e) {
				// ignore
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Always posts a message without a bitmap first, so the thumbnail shows the default image
	 * while a new snapshot is pending.
	 */
	private void uploadClip(long startTime) {
		Message msg = Message.obtain(null, 102);
		imageHandler.sendMessage(msg);
		// uploadStart is only ever set to true, so after the first handle release every later
		// release that passes a handle time requests a snapshot.
		if (uploadStart && startTime != 0) {
			SnapshotInfo info = new SnapshotInfo();
			info.api = openApi_;
			info.deviceId = deviceId_;
			try {
				info.timeText = String.valueOf(startTime);
				if (uploadCallback == null) {
					uploadCallback = new ThumbnailCallback();
				}
				// One requester is reused: a running request is stopped and given the new time and
				// callback before it starts again.
				if (uploadTask == null) {
					uploadTask = new SnapshotRequester(info, uploadCallback);
				} else {
					uploadTask.stop();
					uploadTask.setListener(uploadCallback);
					uploadTask.setSnapshotInfo(info);
				}
				uploadTask.start();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Only single-pointer gestures move anything, yet every event is consumed so the views
	 * underneath never see touches.
	 */
	private class TrimTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int touchCount = event.getPointerCount();
			if (touchCount == 1) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// hitTestHandle returns -1 on a miss, and no move branch handles that
						// value, so the gesture does nothing.
						dragTarget_ = hitTestHandle(event.getY());
						if (dragTarget_ == 3) {
							lastY_ = (int) event.getY();
						}
						break;
					case MotionEvent.ACTION_UP:
						startImgView_.setBackgroundResource(DrawableRes.trim_drag_axis_a_button_normal);
						endImgView_.setBackgroundResource(DrawableRes.trim_drag_axis_a_button_normal);
						startTimeView_.setBackgroundResource(DrawableRes.shape_time_unselect);
						endTimeView_.setBackgroundResource(DrawableRes.shape_time_unselect);
						// Only a handle release passes a time to uploadClip. A band or missed
						// gesture passes 0, so only the default thumbnail is posted.
						long time = 0;
						if (dragTarget_ == 1) {
							time = endTime_;
							uploadStart = true;
						} else if (dragTarget_ == 2) {
							time = startTime_;
							uploadStart = true;
						}
						dragTarget_ = 0;
						uploadClip(time);
						break;
					case MotionEvent.ACTION_MOVE:
						if (dragTarget_ == 1) {
							int top = 0;
							float add = event.getY() + 40;
							// The upper handle is kept from overlapping the lower one and from
							// going above 0.
							if (add >= endImgView_.getPosTop()) {
								startImgRect_.set(0, (int) endImgView_.getPosTop() - 40, 100, (int) endImgView_.getPosTop());
								top = (int) endImgView_.getPosTop() - 40;
							} else if (event.getY() <= 0) {
								startImgRect_.set(0, 0, 100, 40);
							} else {
								startImgRect_.set(0, (int) event.getY(), 100, (int) event.getY() + 40);
								top = (int) event.getY();
							}
							startImgView_.setPosTop(top);
							startImgView_.setBackgroundResource(DrawableRes.trim_drag_axis_a_button_focus);
							long pointTime = timeLineView_.pixelToTime(top + 20);
							// The upper handle may reach at most 10 minutes past the start time.
							// For example, with a start of 10:00:00, a drag to 10:12 snaps back to
							// the pixel for 10:10:00 and reports that time.
							long maxTime = startTime_ + (10 * 60 * 1000);
							if (pointTime > maxTime) {
								int pixel = timeLineView_.timeToPixel(maxTime);
								startImgRect_.bottom = pixel + 20;
								startImgRect_.top = pixel - 20;
								timeLineView_.pixelToTime(pixel);
								posChangeHandler_.onPositionChanged(maxTime);
								startImgView_.setPosTop(pixel - 20);
							}
							setSelectionBounds(startImgRect_.bottom, endImgView_.getPosTop());
						} else if (dragTarget_ == 2) {
							int top = 0;
							// The lower handle stays below the upper one and above the bottom
							// edge.
							if (event.getY() <= startImgView_.getPosTop() + 40) {
								endImgRect_.set(0, (int) startImgView_.getPosTop() + 40, 100, (int) startImgView_.getPosTop() + 80);
								top = (int) startImgView_.getPosTop() + 40;
							} else if ((event.getY() + 40) >= layoutHeight_) {
								endImgRect_.set(0, layoutHeight_ - 40, 100, layoutHeight_);
								top = layoutHeight_ - 40;
							} else {
								endImgRect_.set(0, (int) event.getY(), 100, (int) event.getY() + 40);
								top = (int) event.getY();
							}

							endImgView_.setPosTop(top);
							endImgView_.setBackgroundResource(DrawableRes.trim_drag_axis_a_button_focus);
							long pointTime = timeLineView_.pixelToTime(top + 20);
							// The lower handle may fall at most 10 minutes before the end time;
							// beyond that it snaps to the limit.
							long minTime = endTime_ - (10 * 60 * 1000);
							if (pointTime < minTime) {
								int pixel = timeLineView_.timeToPixel(minTime);
								endImgRect_.bottom = pixel + 20;
								endImgRect_.top = (pixel - 20);
								timeLineView_.pixelToTime(pixel);
								posChangeHandler_.onPositionChanged(minTime);
								endImgView_.setPosTop(pixel - 20);
							}
							setSelectionBounds(startImgView_.getPosTop() + 40, endImgRect_.top);
						} else if (dragTarget_ == 3) {
							// The band follows the finger's change since the last event. For
							// example, moving from Y 300 to 280 gives a dY of 20 and lifts the
							// upper handle by 20 px.
							float dY = (lastY_ - event.getY());

							lastY_ = event.getY();
							float pos = startImgView_.getPosTop();
							pos -= dY;
							startImgRect_.set(0, (int) pos, 100, (int) pos + 40);
							startImgView_.setPosTop(pos);

							endTime_ = timeLineView_.pixelToTime((int) pos + 20, false);
							// The start time is derived from the new end time and the stored
							// duration, so the band keeps its length, and the lower handle is then
							// placed at that time's pixel.
							startTime_ = endTime_ - selected_duration_;
							float posBottom = timeLineView_.timeToPixel(startTime_);

							endImgRect_.set(0, (int) posBottom - 20, 100, (int) posBottom + 20);
							endImgView_.setPosTop(posBottom - 20);

							startImgView_.setBackgroundResource(DrawableRes.trim_drag_axis_a_button_focus);
							endImgView_.setBackgroundResource(DrawableRes.trim_drag_axis_a_button_focus);
							// Zero tells the handler to refresh both labels without recomputing
							// the duration.
							posChangeHandler_.onPositionChanged((long) (0));

							setSelectionBounds(startImgView_.getPosTop() + 40, endImgRect_.top);
						}
						break;
				}
			}
			return true;
		}
	}

	/**
	 * Handles are tested before the selection bar because the bar reaches 20 px into each handle.
	 * Bounds are exclusive: an upper handle with top 260 claims only y values strictly between 260
	 * and 300.
	 */
	private int hitTestHandle(float y) {
		if (y > startImgView_.getPosTop() && y < startImgView_.getPosTop() + 40) {
			return 1;
		} else if (y > endImgView_.getPosTop() && y < endImgView_.getPosTop() + 40) {
			return 2;
		} else if (y > selctionView_.getTop() && y < selctionView_.getBottom()) {
			return 3;
		}
		return -1;
	}

	/**
	 * Hands the bitmap to imageHandler, which runs on the looper of the thread that built this
	 * view, so the ImageView is updated there rather than on the snapshot thread.
	 */
	class ThumbnailCallback extends SnapshotCallback {

		@Override
		public void onBitmapReady(Bitmap bitmap) {
			Message msg = Message.obtain(null, 102);
			msg.obj = bitmap;
			imageHandler.sendMessage(msg);
		}
	}

	ImageHandler imageHandler;
	SnapshotRequester uploadTask;
	ThumbnailCallback uploadCallback;

	TrimLineView timeLineView_;
	/**
	 * The upper handle, whose centre time is stored in endTime_.
	 */
	TrimImageView startImgView_;
	/**
	 * The lower handle, whose centre time is stored in startTime_.
	 */
	TrimImageView endImgView_;
	View selctionView_;
	View progressView_;
	ArrowView topView_;
	TimelineChangeHandler posChangeHandler_;
	ImageView playImgButton_;
	ImageView thumbImgView_;
	ProgressBar progressWait_;
	LinearLayout quotaLayout_;
	TextView quotaTextView_;
	TextView dateTextView_;
	TextView startTimeView_;
	TextView endTimeView_;
	TextView durationTxt_;
	/**
	 * Each handle rect is 100 px wide and 40 px tall and is the source for the anchored layout in
	 * onLayout.
	 */
	Rect startImgRect_;
	Rect endImgRect_;
	Rect selectionRect_;
	Button confirmBtn_;
	Button cancelBtn_;
	NumberPicker numberPickerHr_;
	NumberPicker numberPickerMin_;
	NumberPicker numberPickerSec_;
	MediaController mediaController_;
	CustomDialog timePickerDialog_;
	CustomDialog lengthAlert_;
	View timerView_;

	OpenApiHelper openApi_;
	ApiCallback apiListener_;
	MediaView videoShow_;

	String deviceId_;
	long baseTime_ = 1451606400;
	/**
	 * 0 means no drag, 1 the upper handle, 2 the lower handle, 3 the whole band, and -1 a miss.
	 */
	int dragTarget_ = 0;
	float dragOffsetY_ = 0f;
	/**
	 * Becomes true once the opening animation or a drag has placed the handles, which switches
	 * onLayout to the stored rects.
	 */
	boolean anchorSet_;
	int layoutHeight_ = 0;
	int layoutWidth_ = 0;
	float lastY_ = 0;
	float bottomY_ = 0;
	long dragTime_ = 0;
	long lineTopTime_;
	long lineBottomTime_;
	long startTime_ = 0;
	long endTime_ = 0;
	/**
	 * Clip length in milliseconds, recomputed on every non-zero position change and kept fixed
	 * during band drags.
	 */
	long selected_duration_ = 0;

	int editTarget_ = 0;
	long editStartTime_ = 0;
	long editEndTime_ = 0;
	long tmpTime_ = 0;
	boolean uploadStart = false;
	/**
	 * Remaining quota in seconds; -1 means it is not yet known.
	 */
	int clipQuota_ = -1;
	Context context_;
	boolean animationPlayFlag_ = false;
	float sectionLength_ = 0;
	boolean isTable = false;

}

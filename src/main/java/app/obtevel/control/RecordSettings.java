/*
 * Holds one recording configuration, filled in by RecordXmlHandler. It starts from defaults:
 * recording off, 00:00 to 23:59, no weekdays, and every detection value "0". toQueryString
 * serialises part of it for a request, and equals compares part of it so callers can tell whether
 * edited settings differ.
 */
package app.obtevel.control;

import java.util.Arrays;

public class RecordSettings {
	private boolean recordEnabled = false;
	private String startHour = "00";
	private String startMinute = "00";
	private String endHour = "23";
	private String endMinute = "59";
	/**
	 * One flag per weekday index from 0 to 6. setWeekday sets a flag to 1 and this class never
	 * clears it, so marks from several schedule entries accumulate.
	 */
	private byte[] weekdays = new byte[7];
	private String motionValue = "0";
	private String soundValue = "0";
	private String continuousValue = "0";
	private boolean scheduled = false;
	private String alarmValue = "0";
	private boolean alarmEnabled = false;

	public String getMotionValue() {
		return motionValue;
	}

	public String getSoundValue() {
		return soundValue;
	}

	public String getContinuousValue() {
		return continuousValue;
	}

	/**
	 * Only the exact strings "0" through "6" mark a day; anything else, such as "7" or null, is
	 * ignored.
	 */
	public void setWeekday(String value) {
		if ("0".equals(value))
			weekdays[0] = 1;
		else if ("1".equals(value))
			weekdays[1] = 1;
		else if ("2".equals(value))
			weekdays[2] = 1;
		else if ("3".equals(value))
			weekdays[3] = 1;
		else if ("4".equals(value))
			weekdays[4] = 1;
		else if ("5".equals(value))
			weekdays[5] = 1;
		else if ("6".equals(value))
			weekdays[6] = 1;
	}

	public void setEndHour(String endHour) {
		this.endHour = endHour;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the enable, schedule, time, weekday and detection fields but not alarmValue or
		// alarmEnabled, so settings that differ only in alarm fields count as equal.
		RecordSettings setting = (RecordSettings)obj;
		return (recordEnabled == setting.isRecordEnabled() &&
				Arrays.equals(weekdays, setting.getWeekdays()) &&
				startHour.equals(setting.getStartHour()) &&
				endHour.equals(setting.getEndHour()) &&
				startMinute.equals(setting.getStartMinute()) &&
				endMinute.equals(setting.getEndMinute()) &&
				motionValue.equals(setting.getMotionValue()) &&
				soundValue.equals(setting.getSoundValue()) &&
				continuousValue.equals(setting.getContinuousValue()) &&
				scheduled == setting.isScheduled());
	}

	public void setEndMinute(String endMinute) {
		this.endMinute = endMinute;
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public String getStartHour() {
		return startHour;
	}

	public String getStartMinute() {
		return startMinute;
	}

	public boolean isRecordEnabled() {
		return recordEnabled;
	}

	/**
	 * With the defaults this yields byMotion=0&bySound=0&continuous=0&schedule=0&recordEnable=0. A
	 * null motion or sound value drops that pair, and times, weekdays and alarm fields are never
	 * included.
	 */
	public String toQueryString() {
		StringBuffer result = new StringBuffer();
		try {
			if (motionValue != null) {
    			result.append("byMotion");
    			result.append("=");
    			result.append(motionValue);
    			result.append("&");
			}
			if (soundValue != null) {
    			result.append("bySound");
    			result.append("=");
    			result.append(soundValue);
    			result.append("&");
			}
			// A null continuousValue is appended as the text "null" rather than skipped.
			result.append("continuous");
			result.append("=");
			result.append(continuousValue);
			result.append("&");
			result.append("schedule");
			result.append("=");
			result.append(scheduled ? "1" : "0");
			result.append("&");
			result.append("recordEnable");
			result.append("=");
			result.append(recordEnabled ? "1" : "0");
		} catch (Exception e) {
			result = new StringBuffer();
		}
		return result.toString();
	}

	public void setMotionValue(String motionValue) {
		this.motionValue = motionValue;
	}

	public void setSoundValue(String soundValue) {
		this.soundValue = soundValue;
	}

	public void setContinuousValue(String continuousValue) {
		this.continuousValue = continuousValue;
	}

	public String getEndHour() {
		return endHour;
	}

	public String getEndMinute() {
		return endMinute;
	}

	public void setStartHour(String startHour) {
		this.startHour = startHour;
	}

	public void setStartMinute(String startMinute) {
		this.startMinute = startMinute;
	}

	public void setRecordEnabled(boolean recordEnabled) {
		this.recordEnabled = recordEnabled;
	}

	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}

	/**
	 * Returns the internal array itself, so changes made by the caller alter this object and its
	 * equals result.
	 */
	public byte[] getWeekdays() {
		return weekdays;
	}

	public void setAlarmRecord(String alarmValue) {
		this.alarmValue = alarmValue;
	}

	public void setAlarmEnabled(boolean alarmEnabled) {
		this.alarmEnabled = alarmEnabled;
	}
}

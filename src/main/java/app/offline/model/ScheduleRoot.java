/*
 * Root settings object exposing two public fields, a ScheduleMeta and an EventSettings, each built
 * with defaults when the root is created. The nested classes are inner, not static, so each
 * instance is bound to an enclosing ScheduleRoot. ScheduleMeta creates a SectionState, which
 * creates ItemFlags, all tied to the same root, and building any of them from outside needs an
 * existing ScheduleRoot.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

public class ScheduleRoot {
  /**
   * ItemFlags and SectionState have package-private fields and no accessors, so only code in this
   * package can read or change them.
   */
  public class ItemFlags {
    boolean hidden = false;
    boolean locked = false;
    List<Integer> ids = new ArrayList<>();
  }

  public class SectionState {
    boolean active = false;
    ItemFlags flags = new ItemFlags();
  }

  public class ScheduleMeta {
    String name = "";
    String code = "";
    int count = 0;
    String label = "";
    SectionState section = new SectionState();

    public void setName(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    /**
     * The push-token pair reads and writes the code field.
     */
    public void setPushToken(String code) {
      this.code = code;
    }

    public String getPushToken() {
      return code;
    }

    public int getCount() {
      return count;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    public String getLabel() {
      return label;
    }

    public void setCount(int count) {
      this.count = count;
    }
  }

  public class EventSettings {
    String eventName = "";
    /**
     * eventType starts as a preset type string, limit as 7 and retries as 0, and the setters
     * change them with no checks.
     */
    String eventType = "cnvr-event-free";
    int limit = 7;
    long startTime = 0L;
    long endTime = 0L;
    int retries = 0;

    public void setEventName(String eventName) {
      this.eventName = eventName;
    }

    public String getEventName() {
      return eventName;
    }

    public String getEventType() {
      return eventType;
    }

    public int getLimit() {
      return limit;
    }

    public int getRetries() {
      return retries;
    }

    public long getEndTime() {
      return endTime;
    }

    public void setLimit(int value) {
      limit = value;
    }

    public void setEventType(String value) {
      eventType = value;
    }

    public long getStartTime() {
      return startTime;
    }

    public void setEndTime(long endTime) {
      this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
      this.startTime = startTime;
    }

    public void setRetries(int value) {
      retries = value;
    }
  }

  /**
   * Both fields are public and non-final, so callers can replace either object outright, not only
   * edit it.
   */
  public ScheduleMeta courseSchedule = new ScheduleMeta();

  public EventSettings preferences = new EventSettings();
}

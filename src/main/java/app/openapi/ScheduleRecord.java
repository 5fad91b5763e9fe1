/*
 * Serializable record of one schedule entry, holding text fields, flags and two nested objects, a
 * NameHolder and a Placement, both created by the constructor. Many accessor names differ from the
 * fields they touch, so the field each method reads or writes matters, not its name. copyFrom
 * pulls values from another record through its getters and fills the placement field by field
 * instead of sharing it.
 */
package app.openapi;

import java.io.Serializable;

public class ScheduleRecord implements Serializable {

  /**
   * Fixed at the value the JVM derived for this class, so records that DataManager saved still
   * load when a method is added or renamed.
   */
  private static final long serialVersionUID = 2854021406692804300L;

  String title = "";

  String notes = "";

  String location = "";

  String subject = "";

  /**
   * nameHolder and placement have no setters and are only assigned in the constructor; copyFrom
   * writes into the existing placement.
   */
  NameHolder nameHolder;

  Placement placement;

  boolean synced;

  int period = 0;

  String teacher = "";

  String code = "";

  String office = "";

  String building = "";

  String campus = "";

  String instructor = "";

  String semester = "";

  /**
   * pinned, favorite and archived are boxed Booleans, so a setter can store null, and copyFrom
   * passes such a null through unchanged.
   */
  Boolean pinned = false;

  Boolean favorite = false;

  /**
   * category and tag have no initializer and start null, unlike the other strings.
   */
  String category;

  String tag;

  String color = "";

  String description = "";

  String reminder = "";

  Boolean archived = false;

  String startDate = "";

  int priority = 0;

  String alarm = "";

  /**
   * seriesName and seriesId can be set but have no getter in this class.
   */
  String seriesName = "";

  String seriesId = "";

  int week = 1;

  int repeatCount = 1;

  public ScheduleRecord() {
    nameHolder = new NameHolder();
    placement = new Placement();
    // synced has no setter; apart from this default, only copyFrom changes it, taking another
    // record's value.
    synced = false;
  }

  /**
   * The nested classes are static, so no hidden reference to an enclosing record is serialized
   * with them. They must be Serializable because ScheduleRecord holds them as fields.
   */
  public static class NameHolder implements Serializable {
    public String name = "";

    public String getName() {
      return name;
    }
  }

  public static class Placement implements Serializable {
    public String label = "";
    public String hint = "";
    public float width, height;
    public String format;

    /**
     * Copies all five fields into this instance; passing null throws NullPointerException at the
     * first read.
     */
    public void copyFrom(Placement that) {
      label = that.label;
      hint = that.hint;
      width = that.width;
      height = that.height;
      format = that.format;
    }

    public String getLabel() {
      return label;
    }

    public float getWidth() {
      return width;
    }

    public String getFormat() {
      return format;
    }

    public float getHeight() {
      return height;
    }

    public String getHint() {
      return hint;
    }
  }

  public NameHolder getNameHolder() {
    return nameHolder;
  }

  /**
   * Returns the notes field, which setAccessToken writes.
   */
  public String getAccessToken() {
    return notes;
  }

  // Series fields and the name holder are not copied.
  public void copyFrom(ScheduleRecord scheduleRecord) {
    // Passing null throws NullPointerException on the first getter call.
    title = scheduleRecord.getTitle();
    notes = scheduleRecord.getAccessToken();
    location = scheduleRecord.getLocation();
    // Each getter returns the field that this line assigns. For example, getAccountId returns
    // subject, getApiSite returns teacher, getEmail returns building and getNickname returns
    // campus, so every field receives its own counterpart.
    subject = scheduleRecord.getAccountId();
    teacher = scheduleRecord.getApiSite();
    period = scheduleRecord.getPeriod();
    code = scheduleRecord.getCode();
    office = scheduleRecord.getOffice();
    building = scheduleRecord.getEmail();
    campus = scheduleRecord.getNickname();
    instructor = scheduleRecord.getInstructor();
    semester = scheduleRecord.getSemester();
    pinned = scheduleRecord.getPinned();
    // In the same way, getEmailVerified returns favorite, getUserName category, getPassword tag,
    // getWebHost description, getCountry reminder, getNewsEnabled archived and getTermsAccepted
    // repeatCount.
    favorite = scheduleRecord.getEmailVerified();
    category = scheduleRecord.getUserName();
    tag = scheduleRecord.getPassword();
    color = scheduleRecord.getColor();
    description = scheduleRecord.getWebHost();
    reminder = scheduleRecord.getCountry();
    archived = scheduleRecord.getNewsEnabled();
    startDate = scheduleRecord.getStartDate();
    priority = scheduleRecord.getPriority();
    alarm = scheduleRecord.getAlarm();
    week = scheduleRecord.getWeek();
    repeatCount = scheduleRecord.getTermsAccepted();
    // placement is filled in place rather than shared, so later edits to the source's Placement do
    // not show up in this record.
    placement.copyFrom(scheduleRecord.getPlacement());
    synced = scheduleRecord.isSynced();
  }

  public void setTitle(String value) {
    title = value;
  }

  public String getApiSite() {
    return teacher;
  }

  public String getTitle() {
    return title;
  }

  public void setEmail(String building) {
    this.building = building;
  }

  public void setNickname(String campus) {
    this.campus = campus;
  }

  public void setSemester(String semester) {
    this.semester = semester;
  }

  public String getEmail() {
    return building;
  }

  public Boolean getPinned() {
    return pinned;
  }

  public String getOffice() {
    return office;
  }

  public String getCode() {
    return code;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public int getPeriod() {
    return period;
  }

  /**
   * Writes subject, the field getAccountId returns.
   */
  public void setAccountId(String subject) {
    this.subject = subject;
  }

  public String getSemester() {
    return semester;
  }

  public String getInstructor() {
    return instructor;
  }

  public void setAccessToken(String notes) {
    this.notes = notes;
  }

  public int getWeek() {
    return week;
  }

  public Boolean getNewsEnabled() {
    return archived;
  }

  public String getColor() {
    return color;
  }

  public String getLocation() {
    return location;
  }

  public String getWebHost() {
    return description;
  }

  public String getAccountId() {
    return subject;
  }

  public int getTermsAccepted() {
    return repeatCount;
  }

  public String getUserName() {
    return category;
  }

  public String getPassword() {
    return tag;
  }

  public void setPeriod(int period) {
    this.period = period;
  }

  /**
   * Writes reminder, which getCountry reads back.
   */
  public void setCountry(String reminder) {
    this.reminder = reminder;
  }

  public void setAlarm(String alarm) {
    this.alarm = alarm;
  }

  public Placement getPlacement() {
    return placement;
  }

  public String getCountry() {
    return reminder;
  }

  public String getAlarm() {
    return alarm;
  }

  public void setInstructor(String instructor) {
    this.instructor = instructor;
  }

  public void setSeriesId(String seriesId) {
    this.seriesId = seriesId;
  }

  public void setSeriesName(String seriesName) {
    this.seriesName = seriesName;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public int getPriority() {
    return priority;
  }

  /**
   * Writes description, which getWebHost reads back.
   */
  public void setWebHost(String description) {
    this.description = description;
  }

  public String getNickname() {
    return campus;
  }

  public void setUserName(String category) {
    this.category = category;
  }

  public void setPassword(String tag) {
    this.tag = tag;
  }

  public String getStartDate() {
    return startDate;
  }

  public void setPinned(Boolean pinned) {
    this.pinned = pinned;
  }

  public void setNewsEnabled(Boolean archived) {
    this.archived = archived;
  }

  public void setTermsAccepted(int repeatCount) {
    this.repeatCount = repeatCount;
  }

  /**
   * Returns favorite, written by setEmailVerified; as a boxed Boolean it may be null.
   */
  public Boolean getEmailVerified() {
    return favorite;
  }

  public void setWeek(int week) {
    this.week = week;
  }

  public void setApiSite(String teacher) {
    this.teacher = teacher;
  }

  public void setEmailVerified(Boolean favorite) {
    this.favorite = favorite;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public boolean isSynced() {
    return synced;
  }
}

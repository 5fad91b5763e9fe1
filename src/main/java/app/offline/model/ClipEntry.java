/*
 * Mutable record of one clip: identifiers, a list of Long time values, level, duration, active
 * flag, sequence, timestamp, URL and campus. Every field has a non-null default, so a fresh entry
 * can be read without null checks, but setTimeRange stores whatever list the caller passes, null
 * included.
 */
package app.offline.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved clip of a clip-list page.
 */
public class ClipEntry {
  String name = "";
  /**
   * getTimeRange returns this same list, so changes made through it alter the entry.
   */
  List<Long> timeRange = new ArrayList<>();
  String title = "";
  String id = "";
  /**
   * level has a setter but no getter, so outside the package it can be written but not read.
   */
  int level = 0;
  int duration = 0;
  boolean active = false;
  int sequence = 0;

  long timestamp = 0;
  String url = "";
  String campus = "";

  public void setTitle(String value) {
    title = value;
  }

  public void setName(String value) {
    name = value;
  }

  public String getName() {
    return name;
  }

  public String getTitle() {
    return title;
  }

  public List<Long> getTimeRange() {
    return timeRange;
  }

  public void setTimeRange(List<Long> value) {
    timeRange = value;
  }

  public void setId(String s) {
    id = s;
  }

  public String getId() {
    return id;
  }

  public int getDuration() {
    return duration;
  }

  /**
   * The level field is set only through setLevel.
   */
  public void setDuration(int level) {
    // The value lands in duration and is read back by getDuration.
    this.duration = level;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public int getSequence() {
    return sequence;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public boolean isActive() {
    return active;
  }

  /**
   * The argument is stored as url and read back by getUrl.
   */
  public void setUrl(String semester) {
    this.url = semester;
  }

  public String getUrl() {
    return url;
  }

  public void setCampus(String campus) {
    this.campus = campus;
  }

  public String getCampus() {
    return campus;
  }

  public void setLevel(int level) {
    this.level = level;
  }
}

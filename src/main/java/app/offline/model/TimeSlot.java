/*
 * A labelled slot with a long start value, writable only.
 */
package app.offline.model;

public class TimeSlot {
  long start = 0;
  String label = "";

  public void setStart(long start) {
    this.start = start;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}

/*
 * Two schedule modes, tagged with the int values 0 and 1.
 */
package app.offline.model;

public enum ScheduleMode {
  standrad(0),
  timelapse(1);

  private final int value;

  ScheduleMode(int value) {
    this.value = value;
  }
}

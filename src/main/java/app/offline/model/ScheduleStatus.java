/*
 * Status record for one schedule: a name, a ScheduleMode defaulting to standrad, a SyncStatus
 * defaulting to failed and a message. Setters replace each value without validation.
 */
package app.offline.model;

public class ScheduleStatus {
  String name = "";
  ScheduleMode mode = ScheduleMode.standrad;
  SyncStatus status = SyncStatus.failed;//Syncing = 0, Done = 1, Failed = -1
  String message = "";

  public void setName(String name) {
    this.name = name;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setMode(ScheduleMode scheduleMode) {
    this.mode = scheduleMode;
  }

  public void setStatus(SyncStatus syncStatus) {
    status = syncStatus;
  }
}

/*
 * Three sync states, each tagged with an int code: 0, 1 or -1.
 */
package app.offline.model;

public enum SyncStatus {
  inProgress(0),
  done(1),
  failed(-1);

  private final int code;

  SyncStatus(int code) {
    this.code = code;
  }
}

package app.offline.model;

/**
 * Only message has a getter (getSession). title and time are set but not read in this class.
 */
public class Reminder {
  String title = "";
  String message = "";
  long time = 0L;

  public String getSession() {
    return message;
  }

  public void setSession(String message) {
    this.message = message;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
